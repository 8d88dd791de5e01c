/*
 * Centered loading dialog with an animated spinner and an optional message line. The instance
 * method show builds and displays a separate dialog and stores it in a static slot, so the static
 * dismisss can close it later without a reference. A second call to show overwrites that slot, and
 * dismisss then reaches only the newest dialog. The spinner animation is started in
 * onWindowFocusChanged from the background of the spinner view.
 */
package com.renvanix.plate.progressdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvanix.plate.R;

public class CustomProgress extends Dialog {

    /**
     * The dialog last displayed through show; dismisss closes it and sets this back to null.
     */
    private static CustomProgress sProgress;

    public CustomProgress(Context context) {
        super(context, R.style.Custom_Progress);
        setContentView(R.layout.progress_custom);
        setCancelable(true);
    }

    /**
     * Unlike the one-argument constructor, this one sets no content view, so setContentView must
     * run before any findViewById lookup.
     */
    public CustomProgress(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, gained or lost; the cast expects the spinner view's
        // background to be an AnimationDrawable.
        ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
        AnimationDrawable spinner = (AnimationDrawable) imageView
                .getBackground();
        spinner.start();
    }

    public void setMessage(CharSequence message) {
        // A null or empty message leaves the message view untouched, so earlier text and
        // visibility stay.
        if (message != null && message.length() > 0) {
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            TextView txt = (TextView) findViewById(R.id.message);
            txt.setText(message);
            txt.invalidate();
        }
    }

    /**
     * 创建并显示一个居中的加载对话框
     */
    public CustomProgress show(Context context, CharSequence message,
                               boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // Builds a new dialog instead of configuring this instance.
        CustomProgress dialog = new CustomProgress(context, R.style.Custom_Progress);
        dialog.setTitle("");
        dialog.setContentView(R.layout.progress_custom);
        // Null or empty text hides the message view, so only the spinner shows.
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            TextView txt = (TextView) dialog.findViewById(R.id.message);
            txt.setText(message);
        }
        // 按返回键是否取消
        dialog.setCancelable(cancelable);
        // 监听返回键处理
        dialog.setOnCancelListener(cancelListener);
        // 设置居中
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // Reads back the same attributes whose gravity was set just above, then writes them back
        // after setting the dim amount.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // 设置背景层透明度
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        sProgress = dialog;
        return dialog;
    }

    /**
     * Dismisses the dialog most recently built by show, if any.
     */
    public static void dismisss() {
        if (sProgress != null) {
            sProgress.dismiss();
            sProgress = null;
        }
    }

}
