// Stand-in for XRefreshView (com.andview.refreshview, not served): a vertical container for its content.
// The app turns both pull-to-refresh and pull-to-load off, so there is no header/footer or gesture
// handling here; the two switches are only kept.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class XRefreshView extends LinearLayout {

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }
}
