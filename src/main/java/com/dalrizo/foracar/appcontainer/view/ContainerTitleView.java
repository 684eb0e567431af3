/*
 * Builds a title bar by inflating a shared header layout into this RelativeLayout. It exposes
 * setters for the title, the left image, a cross-back icon and a right slot that shows either a
 * text button or an icon. Every constructor runs initView, which looks up the child views, so the
 * setters work only after construction has inflated the layout. The two right-menu setters keep
 * the slot's text and icon mutually exclusive, while enableRightMenu shows or hides both at once.
 */
package com.dalrizo.foracar.appcontainer.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrizo.foracar.appcommon.utils.AppUtil;
import com.dalrizo.foracar.appcommon.utils.GlideUtil;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.appcontainer.R;

public class ContainerTitleView extends RelativeLayout {

    private Context mContext;
    private ImageView leftImg;
    private TextView title;
    private TextView tv_right;
    private ImageView rightImg;
    private ImageView icon_cross_back;

    public ContainerTitleView(Context context) {
        super(context);
        this.mContext = context;
        initView(context);
    }

    public ContainerTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(context);
    }

    public ContainerTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView(context);
    }

    public void enableCrossBack(boolean enable) {
        icon_cross_back.setVisibility(enable ? VISIBLE : GONE);
    }

    public void enableLeftMenu(boolean enable) {
        leftImg.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * Toggles the text and the icon together, so enabling shows both even if a right-menu setter
     * had hidden one of them.
     */
    public void enableRightMenu(boolean enable) {
        tv_right.setVisibility(enable ? VISIBLE : GONE);
        rightImg.setVisibility(enable ? VISIBLE : GONE);
    }

    public ImageView getLeftImg() {
        return leftImg;
    }

    /**
     * Inflation attaches the layout to this view, so findViewById searches the new children;
     * calling it again would add a second copy of the header, and lookups would return the first
     * match.
     */
    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_common_header, this);
        leftImg = (ImageView) findViewById(R.id.img_left);
        title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        rightImg = (ImageView) findViewById(R.id.img_right);
        icon_cross_back = (ImageView) findViewById(R.id.icon_cross_back);
    }

    /**
     * Wraps the single-method listener in a click listener that forwards the clicked view
     * unchanged.
     */
    public void setLeftCrossListener(final OnMultiClickListener listener) {
        icon_cross_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.doClick(v);
            }
        });
    }

    /**
     * Has the same effect as enableLeftMenu.
     */
    public void setLeftImgVisibility(boolean visibility) {
        leftImg.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setLeftMenuListener(final OnMultiClickListener listener) {
        leftImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.doClick(v);
            }
        });
    }

    /**
     * Switches the right slot to icon mode: the text button is hidden, and the icon is loaded from
     * the image AppUtil.generateImage resolves for the icon string and wired to the listener.
     */
    public void setRightIconMenuFrom(String icon, OnClickListener listener) {
        rightImg.setVisibility(VISIBLE);
        tv_right.setVisibility(GONE);
        GlideUtil.loadLocalImg(rightImg, AppUtil.getInstance().generateImage(icon));
        rightImg.setOnClickListener(listener);
    }

    /**
     * Shows the text button and hides the icon; color is hex digits, with or without the leading '#'.
     */
    public void setRightMenu(String text, OnClickListener listener, String color) {
        rightImg.setVisibility(GONE);
        tv_right.setVisibility(VISIBLE);
        tv_right.setText(text);
        if (!StringUtil.isEmpty(color)) {
            // Prefixes '#' only when it is missing, so "FF8800" and "#FF8800" parse to the same
            // color; an empty color keeps the current text color, and a string Color.parseColor
            // cannot read throws IllegalArgumentException.
            tv_right.setTextColor(Color.parseColor(color.startsWith("#") ? color : "#" + color));
        }
        tv_right.setOnClickListener(listener);
    }

    public void setTitle(int strId) {
        title.setText(strId);
    }

    public void setTitle(String Title) {
        title.setText(Title);
    }

    /**
     * Also makes the title itself clickable; the other setTitle overloads leave any earlier title
     * listener in place.
     */
    public void setTitle(String Title, OnClickListener listener) {
        title.setText(Title);
        title.setOnClickListener(listener);
    }

    /**
     * Callback used by the left image and the cross-back icon instead of a plain OnClickListener.
     */
    public interface OnMultiClickListener {
        public void doClick(View v);
    }
}
