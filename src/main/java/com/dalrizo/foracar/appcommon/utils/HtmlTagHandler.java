/*
 * Tag handler for HtmlParser that turns <del> into strikethrough and <font size> into an absolute
 * text size. On an opening tag it records where the tag's text starts in the output. On the
 * closing tag it pops that position and spans from it to the current end. Both tags share
 * startIndex, so positions pair up correctly only when tags are properly nested.
 */
package com.dalrizo.foracar.appcommon.utils;

import android.content.res.Resources;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;

import java.util.Stack;

import org.xml.sax.Attributes;

class HtmlTagHandler implements HtmlParser.TagHandler {

    private Stack<Integer> startIndex;// 开始下标
    private Stack<String> propertyValue;// 属性值
    /**
     * Screen density read once when the handler is built; dp2px uses it for every font size.
     */
    private float density = Resources.getSystem().getDisplayMetrics().density;
    /**
     * dp转px
     */
    private int dp2px(float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
        return (int) (dpValue * density + 0.5f);
    }

    private boolean handlerBYDefault(String tag) {
        return tag.equalsIgnoreCase("del");
    }

    private void handlerEndDEL(Editable output) {
        StrikethroughSpan span = new StrikethroughSpan();
        int index = startIndex.pop();
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge out of the
        // strikethrough.
        output.setSpan(span, index, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void handlerEndFONT(Editable output) {
        if (propertyValue.isEmpty()) return;
        // Both stacks are popped first, so a font without a numeric size leaves nothing behind.
        int index = startIndex.pop();
        String value = propertyValue.pop();
        try {
            int size = Integer.parseInt(value);
            // size / 2 is integer division, so size 15 becomes 7 dp before scaling; a missing or
            // non-numeric size throws and is ignored.
            size = dp2px(size / 2);
            // AbsoluteSizeSpan(int) takes pixels. For size 16 at density 3, the value is 16 / 2 =
            // 8 dp, then (int)(8 * 3 + 0.5) = 24.
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(size);
            output.setSpan(span, index, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception ignored) {
        }
    }

    private void handlerEndTAG(String tag, Editable output, Attributes attributes) {
        if (tag.equalsIgnoreCase("font"))
            handlerEndFONT(output);
        else if (tag.equalsIgnoreCase("del"))
            handlerEndDEL(output);
    }

    private void handlerStartDEL(Editable output) {
        if (startIndex == null) startIndex = new Stack<>();
        startIndex.push(output.length());
    }

    private void handlerStartFONT(Editable output, Attributes attributes) {
        if (startIndex == null) startIndex = new Stack<>();
        startIndex.push(output.length());

        if (propertyValue == null) propertyValue = new Stack<>();
        // Pushed for every font tag, so each closing font pops the value of its own opening tag.
        propertyValue.push(HtmlParser.getValue(attributes, "size"));
    }

    private void handlerStartTAG(String tag, Editable output, Attributes attributes) {
        if (tag.equalsIgnoreCase("font"))
            handlerStartFONT(output, attributes);
        else if (tag.equalsIgnoreCase("del")) {
            handlerStartDEL(output);
        }
    }

    @Override
    public boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes) {
        if (opening)
            handlerStartTAG(tag, output, attributes);
        else
            handlerEndTAG(tag, output, attributes);

        // Returns true for del in any letter case and false for every other tag, font included.
        return handlerBYDefault(tag);
    }
}
