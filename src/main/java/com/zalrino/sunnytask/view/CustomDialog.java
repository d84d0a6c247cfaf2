/*
 * Builds two dialogs that share the one static `dialog` field: a count picker that reports the
 * chosen count to a `Handler`, and a help dialog sized from the screen. Each create method does
 * nothing while the shared dialog is showing, so at most one of them is on screen at a time. Both
 * call `show()` before changing the window and setting the content view. `dimissDialog` cancels
 * the dialog, dismisses it and sets the field to null, so the next create call builds a new
 * dialog.
 */
package com.zalrino.sunnytask.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.info.AllUnitInfo;
import com.zalrino.sunnytask.tree.Node;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.umeng.analytics.MobclickAgent;

public class CustomDialog {

    public static final String TAG = "CustomDialog";
    /**
     * Shared by both create methods and by `dimissDialog`. A dialog that was closed without
     * `dimissDialog` stays here but does not block a new one, because the checks also test
     * `isShowing()`.
     */
    public static AlertDialog dialog = null;

    @SuppressLint("NewApi")
    public static void createArrangeCountDialog(final Context context,
                                                final Handler handler, final int index, final AllUnitInfo.QuestionInfo question, final Node unitNode) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new AlertDialog.Builder(context, R.style.tip_dialog).create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            //此句主要是解决  当弹出对话框时键盘不能显示的解决方案
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // `toggleSoftInput` flips the keyboard state, so this hides the keyboard that
                    // `onShow` opened. `dimissDialog` calls `cancel()`, so the confirm and cancel
                    // buttons also reach this listener.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });
            dialog.show();
            // An `AlertDialog` window can carry these flags and keep the keyboard from reaching an
            // `EditText` in custom content. Clearing them after `show()` acts on the window the
            // dialog has already set up.
            dialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            // Inflated with no parent, because `setContentView` below makes this view the dialog's
            // whole content and replaces the `AlertDialog` layout.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_set_times, null);
            TextView type_Tv = (TextView) view.findViewById(R.id.textView_title);
            final ImageButton reducetimes = (ImageButton) view.findViewById(R.id.imagebutton_reduce);
            final ImageButton addtimes = (ImageButton) view.findViewById(R.id.imagebutton_add);
            final EditText times = (EditText) view.findViewById(R.id.editText_times);
            if (question.getQuestionTitle() != null) {
                type_Tv.setText(question.getQuestionTitle());
            }
            // Starts at 1, the lowest value the minus button leaves.
            times.setText("1");
            QuestionUtil.setRegion(times);
            times.setInputType(InputType.TYPE_CLASS_NUMBER);
            Button confirm = (Button) view.findViewById(R.id.button_confirm);
            Button canlce = (Button) view.findViewById(R.id.button_cancel);
            reducetimes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String content = times.getText().toString().trim();
                    // An empty field is left as it is rather than parsed.
                    if (!content.equals("")) {
                        int count = Integer.parseInt(content);
                        Log.e(TAG, "count: " + count);
                        // The count never drops below 1: 3 becomes 2, but 1 stays 1.
                        count = count > 1 ? count - 1 : count;
                        times.setText(count + "");
                    }
                }
            });
            addtimes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String content = times.getText().toString().trim();
                    if (!content.equals("")) {
                        int count = Integer.parseInt(content);
                        Log.e(TAG, "count: " + count);
                        // The count is capped at 9: 8 becomes 9, and 9 stays 9.
                        count = count < 9 ? count + 1 : count;
                        times.setText(count + "");
                    }
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String content = times.getText().toString().trim();
                    // An empty field only shows a toast and leaves the dialog open.
                    if (content.equals("")) {
                        Toast_Util.ToastString(context, "为空");
                    } else {
                        int count = Integer.parseInt(content);
                        Log.e(TAG, "count: " + count);
                        // The handler gets the question in `obj` and the count in `arg2`, under
                        // the `what` code set below.
                        Message msg = new Message();
                        msg.what = 17895712;
                        // The question is flagged as selected before it is handed to the handler.
                        question.setSelect(true);
                        msg.obj = question;
                        msg.arg2 = count;
                        handler.sendMessage(msg);
                        // This closes through `dimissDialog`, which also clears the shared field
                        // and fires the cancel listener that hides the keyboard.
                        dimissDialog();
                        MobclickAgent.onEvent(context, "teacher_read_number");
                    }
                }
            });
            canlce.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dimissDialog();
                }
            });
            dialog.setContentView(view);
        }
    }


    @SuppressLint("NewApi")
    public static void createSpeakTaskHelpDialog(final Context context) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new AlertDialog.Builder(context, R.style.tip_dialog).create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
            DisplayMetrics metric = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
            int w = metric.widthPixels;
            int h = metric.heightPixels;
            int size = 0;
            // The size is the longer screen side. For example, on a 1080×1920 screen size is 1920,
            // which gives a width of 1632 and a height of 792.
            if (w > h) {
                size = w;
            } else {
                size = h;
            }
            android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = (int) (size * 0.85);
            lp.height = (int) (size * 0.413);
            dialog.getWindow().setAttributes(lp);
            View view = LayoutInflater.from(context).inflate(R.layout.s_dialog_homework_help, null);
            Button confirm = (Button) view.findViewById(R.id.button_confirm);
            confirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // This dismisses without clearing the field; the next create call still
                    // rebuilds, because `isShowing()` is false.
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
        }
    }


    /**
     * Acts only on a showing dialog. `cancel()` runs any cancel listener first, then the dialog is
     * dismissed and the field is nulled.
     */
    @SuppressLint("NewApi")
    public static void dimissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog.dismiss();
            dialog = null;
        }
    }

}
