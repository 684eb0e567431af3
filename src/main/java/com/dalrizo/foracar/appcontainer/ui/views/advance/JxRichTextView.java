/*
 * Shows an HTML string in a TextView with inline images that Glide loads asynchronously.
 * setRichText first parses the HTML with Jsoup to record the width and height given for each img
 * src, converted from dp to px, and then passes the HTML to Html.fromHtml with an ImageGetter. The
 * getter returns an empty placeholder at once and starts a load. When the bitmap arrives, the
 * getter sizes and fills the placeholder and then resets the text, so the layout is recomputed
 * with the image's bounds.
 */
package com.dalrizo.foracar.appcontainer.ui.views.advance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dalrizo.foracar.appcontainer.util.JsBridge;
import com.dalrizo.foracar.appcontainer.util.Logger;
import com.dalrizo.foracar.appcontainer.util.UrlUtil;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class JxRichTextView extends TextView {

    /**
     * Size of one img in px; -1 means that it was not given.
     */
    private static final class ImageInfo {
        public String url;
        public int width = -1;
        public int height = -1;
    }

    /**
     * Rebuilt on each setRichText and keyed by the raw src, so two images with the same src share
     * the size parsed last.
     */
    private ArrayMap<String, JxRichTextView.ImageInfo> imageInfos;
    private String baseUrl = null;

    /**
     * Returned to Html.fromHtml before the image exists; it has empty bounds and draws nothing
     * until the load supplies its inner drawable.
     */
    private static final class PlaceholderDrawable extends BitmapDrawable {

        private Drawable drawable;

        public void setDrawable(Drawable dr) {
            this.drawable = dr;
        }

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }

    public JxRichTextView(Context context) {
        super(context);
    }

    private void parseImages(String html) {
        if (html == null) return;
            imageInfos = new ArrayMap<>();
            Document doc = Jsoup.parse("<html><body>" + html + "</body></html>");
            Elements elements = doc.getElementsByTag("img");
            for (int i = 0; i < elements.size(); i++) {
                Element img = elements.get(i);
                String url = img.attr("src");
                if (StringUtils.isNotEmpty(url)) {
                    JxRichTextView.ImageInfo info = new JxRichTextView.ImageInfo();
                    info.url = url;
                    // A missing or non-numeric width or height throws and skips only this image,
                    // which then keeps its own size.
                    try {
                    // Both attributes go through JsBridge.dpToPx, so they are read as dp.
                    info.width = JsBridge.dpToPx(getContext(), Integer.parseInt(img.attr("width")));
                    info.height = JsBridge.dpToPx(getContext(), Integer.parseInt(img.attr("height")));
                    imageInfos.put(info.url, info);
                    } catch (Exception e) {}
                }
            }
            Logger.debug("richtext-2 " + imageInfos.size());
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String url) {
            // The map is keyed by the raw src, so the size is looked up before relative URLs are
            // prefixed with baseUrl.
            final JxRichTextView.ImageInfo info = imageInfos.get(url);
            if (baseUrl != null && !UrlUtil.isHttpUrl(url)) {
                url = baseUrl + url;
            }
            final JxRichTextView.PlaceholderDrawable placeholder = new JxRichTextView.PlaceholderDrawable();
            BitmapTypeRequest<String> builder = Glide.with(getContext())
                    .load(url)
                    .asBitmap();
            // With a known size, Glide decodes to that size; otherwise the bitmap's own size is
            // used for the bounds below.
            if (info != null && info.width > 0 && info.height > 0) {
                builder.override(info.width, info.height);
            }
            builder.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    int width = info != null && info.width > 0 ? info.width : resource.getWidth();
                    int height = info != null && info.height > 0 ? info.height : resource.getHeight();
                    Drawable drawable = new BitmapDrawable(getContext().getResources(), resource);
                    drawable.setBounds(0, 0, width, height);
                    placeholder.setBounds(0, 0, width, height);
                    placeholder.setDrawable(drawable);
                    // Resetting the current Spanned text makes the TextView lay out again with the
                    // placeholder's new bounds, without calling fromHtml again, so no new loads
                    // start.
                    setText(getText());
                }
            });
            return placeholder;
        }
    };

    @SuppressWarnings("deprecation")
	public void setRichText(String text) {
        Logger.debug("richtext-1");
        parseImages(text);
        // parseImages has to run first, because fromHtml calls imageGetter synchronously for each
        // img and the getter reads imageInfos.
        super.setText(android.text.Html.fromHtml(text, imageGetter, null));
    }
}
