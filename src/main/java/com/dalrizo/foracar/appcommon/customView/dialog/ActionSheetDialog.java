/*
 * Builds a full-width menu of tappable rows at the bottom of the screen, entirely in code. The
 * constructor only stores the context. builder() creates the dialog and its vertical container, so
 * it must run before setCancelable, setCanceledOnTouchOutside or show. addSheetItem only records
 * items, and show() turns them into rows, adds a cancel row and shows the dialog.
 */
package com.dalrizo.foracar.appcommon.customView.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 仿 iOS 底部操作菜单：new ActionSheetDialog(ctx).builder().addSheetItem(...).show()；
 * 条目序号 which 从 1 开始，最后一项固定为"取消"
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        /**
         * Each constant holds a hex colour string, which addRow passes to Color.parseColor.
         */
        Blue("#037BFF"), Red("#FD4A2E");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * One recorded menu entry; its listener may be null.
     */
    private static class SheetItem {
        String name;
        SheetItemColor color;
        OnSheetItemClickListener listener;
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout content;
    /**
     * Kept apart from the views so that every show() rebuilds the rows from this list.
     */
    private final List<SheetItem> sheetItems = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // This background shows through the row margins, so the 1 dp gaps between items and the 8
        // dp gap above the cancel row look like separators.
        content.setBackgroundColor(Color.parseColor("#EFEFF4"));
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        // Bottom gravity together with match_parent width places the dialog along the bottom edge
        // at full width.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        SheetItem item = new SheetItem();
        item.name = name;
        item.color = color;
        item.listener = listener;
        sheetItems.add(item);
        return this;
    }

    /**
     * Adds a white, centred 18 sp row, 50 dp tall, with the given top margin. Sizes in dp are
     * scaled by the current density, so 50 dp at density 3 is 150 px. The row is returned so the
     * caller can attach a click listener.
     */
    private TextView addRow(String text, String color, int topMarginDp) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.parseColor(color));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.WHITE);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density));
        lp.topMargin = (int) (topMarginDp * density);
        content.addView(tv, lp);
        return tv;
    }

    public void show() {
        // Clearing the container first keeps a second show() from adding a duplicate set of rows.
        content.removeAllViews();
        for (int i = 0; i < sheetItems.size(); i++) {
            final SheetItem item = sheetItems.get(i);
            // Positions start at 1: with two items, the first reports 1 and the second reports 2.
            final int which = i + 1;
            // The first row sits flush at the top, and each later row gets a 1 dp gap above it.
            TextView tv = addRow(item.name, item.color.getColor(), i == 0 ? 0 : 1);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.listener != null) {
                        item.listener.onClick(which);
                    }
                    // An item row closes the dialog after running its listener, and also closes it
                    // when no listener was given.
                    dialog.dismiss();
                }
            });
        }
        // The cancel row always comes last, in blue. It only dismisses the dialog and never calls
        // a listener.
        addRow("取消", SheetItemColor.Blue.getColor(), 8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
