/*
 * Shows the help layout as a dialog that closes when the help_ll view is tapped. onCreate sets the
 * content view and then runs init, which looks up the views and attaches the click handler. The
 * one-argument constructor leaves the listener and the title null and uses the default theme.
 */
package com.zalrino.sunnytask.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalrino.sunnytask.R;

/**
 * 帮助对话框
 */
public class S_HelpDialog extends Dialog implements View.OnClickListener {
    private LinearLayout ll;
    private Context context;
    private DialogListener mListener;
    private String title;

    public S_HelpDialog(Context context) {
        super(context);
        this.context = context;
    }

    public S_HelpDialog(Context context, DialogListener listener, int theme, String title) {
        super(context, theme);
        this.context = context;
        this.mListener = listener;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_help_dialog);
        // init must follow setContentView, because findViewById only finds views once the layout
        // is set.
        init();
    }

    public void init() {
        ll = (LinearLayout) findViewById(R.id.help_ll_dash);
        // Draws this layout with software rendering instead of a hardware layer.
        ll.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        findViewById(R.id.help_ll).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only help_ll has this dialog as its click listener, so it is the only case handled.
        switch (v.getId()) {
            case R.id.help_ll:
                dismiss();
                break;
        }
    }

    /**
     * Callback taking a position and a height, held in mListener.
     */
    public interface DialogListener {
        void getText(int position, int height);
    }

}
