/*
 * Can force its height to a fixed ratio of its measured width, and forwards drawable-state and
 * enabled-state changes to optional listeners.
 */
package com.dalrizo.foracar.appcontainer.ui.views.advance;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class JxFrameLayout extends FrameLayout {

    private JxFrameLayout.OnDrawableStateChangedListener drawableStateListener;
    private JxFrameLayout.OnEnableStateListener enableStateListener;
    /**
     * Height as a fraction of width; 0 or a negative value leaves the parent's height spec
     * unchanged.
     */
    private float ratio = 0;

    public JxFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (drawableStateListener != null) {
            drawableStateListener.onStateChanged();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a width spec size of 1000 with a ratio of 0.5 gives an EXACTLY height of 500,
        // whatever height was requested. setRatio requests no layout, so a new ratio only applies
        // at the next measure.
        super.onMeasure(widthMeasureSpec, ratio > 0 ? View.MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec.getSize(widthMeasureSpec) * ratio), View.MeasureSpec.EXACTLY) : heightMeasureSpec);
    }

    public void setDrawableStateChangedListener(JxFrameLayout.OnDrawableStateChangedListener li) {
        drawableStateListener = li;
    }

    public void setEnableStateListener(JxFrameLayout.OnEnableStateListener li) {
        enableStateListener = li;
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        // Called on every setEnabled, after the superclass, even when the value does not change.
        if (enableStateListener != null) enableStateListener.onEnabledChanged(isEnabled);
    }

    public void setRatio(float r) {
        ratio = r;
    }

    public interface OnDrawableStateChangedListener {
        void onStateChanged();
    }

    public interface OnEnableStateListener {
        void onEnabledChanged(boolean isEnabled);
    }
}
