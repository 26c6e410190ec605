/*
 * Builds a title-less dialog anchored to the bottom of the screen, whose item list grows by one
 * centred TextView per addSheetItem call. builder() must run first, because it inflates the layout
 * and creates the dialog; every other method dereferences that state and would throw
 * NullPointerException before it. Each item dismisses the dialog and then calls its own listener,
 * while the cancel view only dismisses.
 */
package com.lormedex.feizao.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.Utils;

/**
 * 底部弹出的选项列表
 */
public class ActionSheetDialog {

    private final Context context;
    private Dialog dialog;
    private LinearLayout itemsLayout;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_action_sheet, null);
        itemsLayout = (LinearLayout) view.findViewById(R.id.sheet_items);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        view.findViewById(R.id.sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * @param listener 收到选项序号，从 1 开始
     */
    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final SheetItemClickListener listener) {
        // The number is fixed when the item is added. The first item gets 1 and the third gets 3,
        // so it follows insertion order, and it also counts any children the inflated layout
        // already had.
        final int which = itemsLayout.getChildCount() + 1;
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextColor(color.color);
        item.setGravity(Gravity.CENTER);
        int padding = Utils.dp2px(context, 14);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is already closed by the time the listener runs.
                dialog.dismiss();
                listener.onClick(which);
            }
        });
        itemsLayout.addView(item);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Only black is offered; the stored ARGB int is passed straight to setTextColor.
     */
    public enum SheetItemColor {
        BLACK(Color.BLACK);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface SheetItemClickListener {
        void onClick(int which);
    }
}
