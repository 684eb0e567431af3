/*
 * Turns an HTML string into styled text whose links report taps to a callback, and builds font-tag
 * snippets in the form that parser reads. fromHtml converts newlines to <br> and parses with
 * HtmlParser and HtmlTagHandler. It then swaps each URLSpan for a ClickableSpan that debounces
 * taps and colors the link. setLinkForTextView applies the result to a TextView and installs the
 * movement method those spans need in order to receive taps.
 */
package com.dalrizo.foracar.appcommon.utils;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

public class HtmlUtils {

    public interface OnHtmlUrlClickListener {
        void onClick(String url);
    }

    public interface OnDrawStateListener {
        void onDrawState(TextPaint paint);
    }

    /**
     * 解析html内容
     *
     * @param html
     */
    public static Spanned fromHtml(final String html) {
        return fromHtml(html, null);
    }

    /**
     * 解析html内容
     */
    public static Spanned fromHtml(final String html, final OnHtmlUrlClickListener onHtmlUrlClickListener) {
        return fromHtml(html, onHtmlUrlClickListener, null);
    }

    /**
     * 解析html内容
     *
     * @param html                  待解析的内容
     * @param onHtmlUrlClickListener url点击返回
     * @param onDrawStateListener   urlStyle修改回掉
     */
    public static Spanned fromHtml(final String html, final OnHtmlUrlClickListener onHtmlUrlClickListener, final OnDrawStateListener onDrawStateListener) {
        // Null or empty input returns an empty Spanned without reaching the parser.
        if (TextUtils.isEmpty(html))
            return new SpannedString("");

        String text = html;
        try {
            // Because \n is replaced first and the remaining \r afterwards, a "\r\n" pair turns
            // into "<br><br>".
            text = text.replaceAll("\\n", "<br>").replaceAll("\\r", "<br>");
            Spanned spanned = HtmlParser.buildSpannedText(text, new HtmlTagHandler());
            SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
            int length = spanned.length();
            // Spans are read from the builder, a mutable copy, so each URLSpan can be replaced in
            // place. The replacement keeps the original start, end and flags.
            URLSpan[] urlSpans = builder.getSpans(0, length, URLSpan.class);
            for (final URLSpan span : urlSpans) {
                final String url = span.getURL();
                int spanStart = builder.getSpanStart(span);
                int spanEnd = builder.getSpanEnd(span);
                int spanFlags = builder.getSpanFlags(span);
                ClickableSpan clickableSpan = new ClickableSpan() {

                    // Debounce state kept per link: mId is the view last tapped and mMillis the
                    // time its callback last fired. Both start at zero.
                    private int mId;
                    private long mMillis;
                    private int mInterval = 1000;// 两次可点击最小间隔时间


                    @Override
                    public void onClick(@NonNull View v) {
                        if (onHtmlUrlClickListener != null) {
                            //double click 处理
                            if (v.getId() == mId) {
                                if (System.currentTimeMillis() - mMillis > mInterval) {
                                    onHtmlUrlClickListener.onClick(url);
                                    mMillis = System.currentTimeMillis();
                                    mId = v.getId();
                                }
                            } else {
                                mMillis = System.currentTimeMillis();
                                mId = v.getId();
                                onHtmlUrlClickListener.onClick(url);
                            }
                        }
                    }

                    @Override
                    public CharacterStyle getUnderlying() {
                        return super.getUnderlying();
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // super.updateDrawState is not called, so neither branch underlines the
                        // link. When a listener is given, it takes over the paint entirely in
                        // place of the fixed default color.
                        if (onDrawStateListener != null) {
                            onDrawStateListener.onDrawState(ds);
                        } else {
                            ds.setColor(Color.parseColor("#7375FC"));
                        }
                    }
                };
                // Removing the URLSpan before adding leaves one span per link range, so only the
                // ClickableSpan reacts to the tap.
                builder.removeSpan(span);
                builder.setSpan(clickableSpan, spanStart, spanEnd, spanFlags);
            }
            return builder;


        } catch (Exception e) {
            // On any failure the <br>-substituted markup is returned as plain text, tags included.
            return new SpannedString(text);

        }
    }

    /**
     * 自定义字符串颜色
     *
     * @param color 如"#f552fa"
     */
    public static String setHtmlColor(String txt, String color) {
        // Empty text gives "" rather than an empty font tag. Markup inside txt stays markup:
        // "a\nb" with "#f552fa" gives <font color='#f552fa'>a<br>b</font>.
        if (TextUtils.isEmpty(txt))
            return "";
        txt = txt.replaceAll("\\n", "<br>").replaceAll("\\r", "<br>");
        return String.format("<font color='%s'>%s</font>", color, txt);
    }

    /**
     * 自定义字符串颜色
     *
     * @param html
     * @param color 如"#f552fa"
     */
    public static String setHtmlColor(String html, String color, int fontSize) {
        return setHtmlColor(html, color, fontSize, false);
    }

    /**
     * 自定义字符串颜色
     *
     * @param html
     * @param color 如"#f552fa"
     */
    public static String setHtmlColor(String html, String color, int fontSize, boolean isBold) {
        if (TextUtils.isEmpty(html))
            return "";
        html = html.replaceAll("\\n", "<br>").replaceAll("\\r", "<br>");
        // The size is written unquoted. When the result goes through fromHtml, HtmlTagHandler
        // halves it into dp, so fontSize 28 renders at 14 dp.
        return isBold ? String.format("<font color='%s' size=%s><b>%s</b></font>", color, fontSize, html) : String.format("<font color='%s' size=%s>%s</font>", color, fontSize, html);
    }

    /**
     * 填充目标文本框，使其内容支持点击
     */
    public static void setLinkForTextView(TextView targetTV, String html, OnHtmlUrlClickListener onHtmlUrlClickListener) {
        if (targetTV == null) return;
        targetTV.setText(fromHtml(html, onHtmlUrlClickListener));
        // LinkMovementMethod routes taps on the TextView to the ClickableSpans. The transparent
        // highlight stops a tapped link from showing a colored background.
        targetTV.setMovementMethod(LinkMovementMethod.getInstance());
        targetTV.setHighlightColor(0x00000000);
    }

    /**
     * 填充目标文本框，使其内容支持点击
     *
     * @param targetTV
     * @param html
     */
    public static void setLinkForTextView(TextView targetTV, String html, OnHtmlUrlClickListener onHtmlUrlClickListener, OnDrawStateListener onDrawStateListener) {
        if (targetTV == null) return;
        targetTV.setText(fromHtml(html, onHtmlUrlClickListener, onDrawStateListener));
        targetTV.setMovementMethod(LinkMovementMethod.getInstance());
        targetTV.setHighlightColor(0x00000000);
    }
}
