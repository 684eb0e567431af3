/*
 * Header view for a pull-to-refresh frame. It inflates a layout holding a tip text, an arrow and a
 * progress bar, and the frame drives it through the PtrUIHandler callbacks. onUIPositionChange
 * flips the arrow and the tip each time the pulled distance crosses the refresh offset while the
 * finger is down. onUIRefreshBegin swaps the arrow for the spinner, and onUIReset restores the
 * idle state through resetView. The two rotate animations are built once in initView and reused on
 * every crossing, and setUpdateTimeKey stores a key that decides whether the last-time text is
 * hidden.
 */
package com.dalrizo.foracar.appcontainer.android.common.view.baseview.pullrefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrizo.foracar.appcontainer.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PtrClassicHeader extends LinearLayout implements PtrUIHandler {

    /**
     * Length in ms of both arrow rotations. It is read only in initView, so changing it after
     * construction has no effect.
     */
    private int refreshDuration = 150;

    private RelativeLayout contentLayout;
    private TextView tipsText;
    private TextView lastTimeText;
    private ImageView arrowImage;
    private ProgressBar progressBar;

    /**
     * rotateUp turns the arrow half a turn about its centre when the pull passes the refresh
     * offset, and rotateDown turns it back; setFillAfter keeps the end angle until clearAnimation
     * is called.
     */
    private RotateAnimation rotateUp;
    private RotateAnimation rotateDown;

    private String updateTimeKey;

    public PtrClassicHeader(Context context) {
        super(context);
        initView(context);
    }

    public PtrClassicHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Idle state: spinner hidden, arrow shown unrotated, pull tip shown. It is shared by
     * construction, onUIReset and both setUpdateTimeKey overloads.
     */
    private void resetView() {
        progressBar.setVisibility(View.INVISIBLE);
        arrowImage.clearAnimation();
        arrowImage.setVisibility(View.VISIBLE);
        tipsText.setText("下拉刷新");
        if (TextUtils.isEmpty(updateTimeKey)) {
            lastTimeText.setVisibility(View.GONE);
        }

    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ptr_refresh_header, this);
        contentLayout = findViewById(R.id.head_contentLayout);
        tipsText = findViewById(R.id.head_tips_tv);
        lastTimeText = findViewById(R.id.head_last_time_tv);
        arrowImage = findViewById(R.id.head_arrow);
        progressBar = findViewById(R.id.head_progress_bar);

        rotateUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setInterpolator(new LinearInterpolator());
        rotateUp.setDuration(refreshDuration);
        rotateUp.setFillAfter(true);

        rotateDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setInterpolator(new LinearInterpolator());
        rotateDown.setDuration(refreshDuration);
        rotateDown.setFillAfter(true);

        resetView();
    }

    /**
     * The release tip is only set when frame.isPullToRefresh() is false.
     */
    private void showReleaseTip(PtrFrameLayout frame) {
        if (!frame.isPullToRefresh()) {
            tipsText.setText("释放立即刷新");
        }
    }

    /**
     * In pull-to-refresh mode the refresh starts as soon as the offset is reached, without a
     * release, so the tip differs.
     */
    private void showPullTip(PtrFrameLayout frame) {
        if (!frame.isPullToRefresh()) {
            tipsText.setText("下拉刷新");
        } else {
            tipsText.setText("下拉立即刷新");
        }
    }


    @Override
    public void onUIReset(PtrFrameLayout frame) {
        resetView();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // Called once a refresh starts. The arrow's fill-after rotation is cleared so that it is
        // upright when resetView shows it again.
        progressBar.setVisibility(View.VISIBLE);
        arrowImage.clearAnimation();
        arrowImage.setVisibility(View.INVISIBLE);
        tipsText.setText("正在刷新");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        if (!TextUtils.isEmpty(updateTimeKey)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date date = new Date();
            String timestamp = format.format(date);
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = indicator.getCurrentPosY();
        final int lastPos = indicator.getLastPosY();

        // Only crossings of the refresh offset change the UI, judged from the last and the current
        // position. For example, with an offset of 100, a move from 120 to 90 turns the arrow back
        // down and a move from 95 to 101 turns it up; a move that lands exactly on 100 from below
        // matches neither branch.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            // 回退到刷新位置以内
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                showPullTip(frame);
                if (arrowImage == null) {
                    return;
                }
                arrowImage.clearAnimation();
                arrowImage.startAnimation(rotateDown);
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            // 越过刷新位置，松手即可刷新
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                showReleaseTip(frame);
                if (arrowImage == null) {
                    return;
                }
                arrowImage.clearAnimation();
                arrowImage.startAnimation(rotateUp);
            }
        }
    }

    /**
     * Uses the simple class name of obj as the key, so obj must not be null. An anonymous class
     * gives an empty name and hides the last-time text, just as an empty key does.
     */
    public void setUpdateTimeKey(Object obj) {
        updateTimeKey = obj.getClass().getSimpleName();
        resetView();
    }

    public void setUpdateTimeKey(String key) {
        updateTimeKey = key;
        resetView();
    }

}
