/*
 * Wraps a title-less dialog inflated from the update layout and wires its button to the listener
 * given at construction. Message and button text can be set before or after show. getDialog
 * exposes the underlying Dialog for settings this class lacks, such as cancelability. The button
 * does not dismiss the dialog itself; what happens on a click is left to the listener.
 */
package com.lormedex.feizao.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lormedex.feizao.R;

/**
 * 版本更新提示框
 */
public class UpdateDialog {

    private final Dialog dialog;
    private final TextView messageView;
    private final Button updateButton;

    public UpdateDialog(Context context, final OnUpdateClickListener listener) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update);
        messageView = (TextView) dialog.findViewById(R.id.update_message);
        updateButton = (Button) dialog.findViewById(R.id.update_button);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUpdateClick(v);
            }
        });
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setButtonText(String text) {
        updateButton.setText(text);
    }

    public void show() {
        dialog.show();
    }

    public interface OnUpdateClickListener {
        void onUpdateClick(View view);
    }
}
