/*
 * Uses a bare Activity to check what common views, a dialog and HTML helpers produce. It covers
 * AutoTextView's text size and colour, both by default and from an attribute, and that
 * RingProgressView paints its centre text filled. It also checks that BtnTwoRowsDialog shows its
 * title and message after an earlier empty show, and that a strikethrough covers coloured text
 * nested inside it.
 */
package com.dalrizo.foracar.appcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import com.dalrizo.foracar.AppTestBase;
import com.dalrizo.foracar.R;
import com.dalrizo.foracar.appcommon.customView.AutoTextView;
import com.dalrizo.foracar.appcommon.customView.RingProgressView;
import com.dalrizo.foracar.appcommon.customView.dialog.BtnTwoRowsDialog;
import com.dalrizo.foracar.appcommon.utils.HtmlUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Common views, dialogs and text helpers that no screen of the app shows today, each used as a screen would. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonViewsTest extends AppTestBase {
    /**
     * JUnit creates a new test instance for each test method, so every test gets its own Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * xhdpi has density 2, so at font scale 1 12sp is 24 px and 14sp is 28 px, the values the
     * asserts expect.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void autoTextViewDrawsTextAtItsSize() {
        AutoTextView inCode = new AutoTextView(activity); // no attributes: the defaults, 12sp grey
        inCode.setTagText("新", "奥迪A4L");
        TextView line = (TextView) inCode.findViewById(R.id.tv_line_one);
        assertEquals(activity.getResources().getColor(R.color.app_gray_font_color), line.getCurrentTextColor());
        assertEquals(24f, line.getTextSize(), 0.5f);
        AutoTextView fromXml = new AutoTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.normalTextSize, "14sp").build());
        fromXml.setTagText("新", "奥迪A4L");
        assertEquals(28f, ((TextView) fromXml.findViewById(R.id.tv_line_one)).getTextSize(), 0.5f);
    }

    @Test
    public void ringCentreTextIsFilled() {
        // A size in px lets the reference bitmap draw the same text at exactly 60 px.
        RingProgressView ring = new RingProgressView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.text, "88").addAttribute(R.attr.textSize, "60px").build());
        ring.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        ring.layout(0, 0, 200, 200);
        Bitmap shown = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(shown));
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setTextSize(60);
        Bitmap filled = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // The reference draws "88" in the default black paint at x 60, baseline 120. The ring must
        // have more than 80% as many pure-black pixels: with 1000 in the reference it needs at
        // least 801, which outlined text would not reach.
        new Canvas(filled).drawText("88", 60, 120, fill);
        assertTrue(black(shown) > black(filled) * 8 / 10);
    }

    private static int black(Bitmap b) {
        // Only exactly opaque black pixels count, so anti-aliased edge pixels are ignored.
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++) if (b.getPixel(x, y) == Color.BLACK) n++;
        return n;
    }

    @Test
    public void twoRowsDialogShownAgainShowsTitleAndMessage() {
        BtnTwoRowsDialog dialog = new BtnTwoRowsDialog(activity);
        // The empty show comes first so that the second show must make the title and message
        // visible regardless of the state the first call left.
        dialog.show("", "", null, "", null, "");
        dialog.dismiss();
        dialog.show("温馨提示", "确定删除这张银行卡吗？", null, "", null, "");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_title).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_dialog_content).getVisibility());
    }

    @Test
    public void strikeCoversColouredTextInside() {
        // The colour helper's markup sits inside del. The strikethrough must run from 0 to the
        // end, covering "原价", the coloured price and "元".
        Spanned s = HtmlUtils.fromHtml("<del>原价" + HtmlUtils.setHtmlColor("¥99", "#999999") + "元</del>");
        StrikethroughSpan strike = s.getSpans(0, s.length(), StrikethroughSpan.class)[0];
        assertEquals(0, s.getSpanStart(strike));
        assertEquals(s.length(), s.getSpanEnd(strike));
    }
}
