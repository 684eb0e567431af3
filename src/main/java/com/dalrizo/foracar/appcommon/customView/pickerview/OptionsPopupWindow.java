/*
 * Builds, in code, a full-width popup with a cancel/confirm bar above up to three NumberPicker
 * columns. setPicker stores each column's data and fills the columns. With linkage on, the lists
 * shown in columns two and three are chosen by the values above them, and a change in column one
 * or two refreshes the columns below it. Confirm sends the three picker values to the listener and
 * closes the popup; cancel only closes it.
 */
package com.dalrizo.foracar.appcommon.customView.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项选择器 (最多三列滚轮，linkage 为 true 时后一列随前一列联动)；点"确定"回调选中的下标
 */
public class OptionsPopupWindow extends PopupWindow {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    /**
     * The column pickers stay hidden until setColumn gives them items. Column three has no change
     * listener because no other column depends on it.
     */
    private final NumberPicker[] pickers = new NumberPicker[3];
    private ArrayList<String> options1Items;
    private ArrayList<ArrayList<String>> options2Items;
    /**
     * Indexed [option1][option2] when linked. When not linked, only index 0 of each outer level is
     * used.
     */
    private ArrayList<ArrayList<ArrayList<String>>> options3Items;
    private boolean linkage;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPopupWindow(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        TextView cancel = newButton(context, "取消", Gravity.LEFT | Gravity.CENTER_VERTICAL);
        TextView submit = newButton(context, "确定", Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        for (int i = 0; i < pickers.length; i++) {
            pickers[i] = new NumberPicker(context);
            // Blocking descendant focus keeps the pickers' inner text fields from taking focus for
            // typed input.
            pickers[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            pickers[i].setVisibility(View.GONE);
            wheels.addView(pickers[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        pickers[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Changing column one resets columns two and three to index 0 under the new
                // parent.
                if (linkage) refreshColumns(newVal, 0, 0);
            }
        });
        pickers[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Changing column two keeps column one as it is and resets column three to index
                // 0.
                if (linkage) refreshColumns(pickers[0].getValue(), newVal, 0);
            }
        });
        root.addView(wheels);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionsSelectListener != null) {
                    // Hidden columns still report their current value: 0 if never filled,
                    // otherwise whatever they last held.
                    optionsSelectListener.onOptionsSelect(pickers[0].getValue(), pickers[1].getValue(), pickers[2].getValue());
                }
                dismiss();
            }
        });

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is focusable, takes outside touches and has a background, so a touch outside
        // it closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private static TextView newButton(Context context, String text, int gravity) {
        TextView tv = new TextView(context);
        // 15 dp of padding scaled by density, e.g. 45 px at density 3.
        int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setText(text);
        tv.setTextColor(Color.parseColor("#037BFF"));
        tv.setGravity(gravity);
        return tv;
    }

    /** 设置各列数据，不用的列传 null */
    public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items,
                          ArrayList<ArrayList<ArrayList<String>>> options3Items, boolean linkage) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        this.linkage = linkage;
        // Starts every column at index 0.
        refreshColumns(0, 0, 0);
    }

    /** 设置默认选中的下标 */
    public void setSelectOptions(int option1, int option2, int option3) {
        // The indices go through the same linked lookups as a user selection, and setColumn clamps
        // each one to its column's range.
        refreshColumns(option1, option2, option3);
    }

    private void refreshColumns(int option1, int option2, int option3) {
        setColumn(pickers[0], options1Items, option1);
        if (options2Items != null) {
            // With linkage, options1 [A, B] and options2 [[a1, a2], [b1]], option1 1 puts [b1] in
            // column two. Without linkage, column two always shows options2Items[0].
            setColumn(pickers[1], linkage ? get(options2Items, option1) : get(options2Items, 0), option2);
        }
        // When a list level is null, its column is not touched, so a column that was never filled
        // stays hidden.
        if (options3Items != null) {
            ArrayList<ArrayList<String>> third = linkage ? get(options3Items, option1) : get(options3Items, 0);
            // A missing or out-of-range parent list gives null, which hides column three.
            setColumn(pickers[2], third == null ? null : get(third, linkage ? option2 : 0), option3);
        }
    }

    private static <T> T get(List<T> list, int index) {
        // Returns null instead of throwing for a null list or an out-of-range index, so a failed
        // linked lookup just hides a column.
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private static void setColumn(NumberPicker picker, List<String> items, int selected) {
        // A null or empty list hides the column while keeping its old range and value.
        if (items == null || items.isEmpty()) {
            picker.setVisibility(View.GONE);
            return;
        }
        // Clearing the labels first lets the range change without the old label array being
        // checked against it. NumberPicker rejects a label array that is shorter than its range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(items.size() - 1);
        picker.setDisplayedValues(items.toArray(new String[0]));
        // Clamps the selection: with 3 items, 5 becomes 2 and -1 becomes 0.
        picker.setValue(Math.max(0, Math.min(selected, items.size() - 1)));
        picker.setVisibility(View.VISIBLE);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }
}
