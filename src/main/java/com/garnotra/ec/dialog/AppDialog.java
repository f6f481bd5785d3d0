/*
 * Builds a dialog in code as a vertical layout: a title, a message and a row of two buttons, each
 * hidden until a setter gives it content. Every message variant ends in setMessage, which sets a
 * pixel text size and then calls setPlainMessage. A button click runs the caller's listener and
 * then reads autoDismiss at that moment, so setAutoDismiss works whether it is called before or
 * after the buttons are set.
 */
package com.garnotra.ec.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import res.R;

/**
 * The app's dialog: optional title, a message, and up to two buttons. A button whose listener
 * is null, or any button once auto dismiss is set, closes the dialog.
 */
public class AppDialog extends Dialog {
    private final TextView title;
    private final TextView message;
    private final Button first;
    private final Button second;
    private boolean autoDismiss;

    public AppDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 16 dp to pixels, so a density of 1.5 gives 24 px of padding; the cast truncates
        // any fraction.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        // Resource ids let other code find these views with findViewById.
        title = add(root, new TextView(context), R.id.dialog_title);
        message = add(root, new TextView(context), R.id.dialog_message);
        LinearLayout buttons = add(root, new LinearLayout(context), View.NO_ID);
        first = add(buttons, new Button(context), R.id.dialog_first_button);
        second = add(buttons, new Button(context), R.id.dialog_second_button);
        setContentView(root);
    }

    private static <V extends View> V add(ViewGroup parent, V view, int id) {
        view.setId(id);
        // The button row is a LinearLayout and stays visible so that shown buttons appear; every
        // other view starts GONE, so a dialog with no setters called shows only padding.
        view.setVisibility(view instanceof LinearLayout ? View.VISIBLE : View.GONE);
        parent.addView(view);
        return view;
    }

    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
        // Null or empty text hides the title, so it takes no space.
        title.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    private void setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // This replaces any earlier listener, so calling a button setter twice keeps only the last
        // text and listener.
        button.setOnClickListener(v -> {
            if (listener != null) listener.onClick(v);
            // With no listener a click only dismisses; with autoDismiss on, the listener runs
            // first and the dialog closes after it.
            if (listener == null || autoDismiss) dismiss();
        });
    }

    public void setFirstButton(int resId, View.OnClickListener listener) {
        setButton(first, getContext().getString(resId), listener);
    }

    public void setSecondButton(int resId, View.OnClickListener listener) {
        setButton(second, getContext().getString(resId), listener);
    }

    public void setFirstButtonText(String text, View.OnClickListener listener) {
        setButton(first, text, listener);
    }

    public void setSecondButtonText(String text, View.OnClickListener listener) {
        setButton(second, text, listener);
    }

    /** textSize in pixels, as Resources.getDimension gives it. */
    public void setMessage(String text, float textSize) {
        // The pixel unit stops the size from being scaled again, so 42f is 42 px at any density.
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setPlainMessage(text);
    }

    public void setMessageResource(float textSize, int resId) {
        setMessage(getContext().getString(resId), textSize);
    }

    public void setTitledMessage(String text, float textSize) {
        setMessage(text, textSize);
    }

    public void setPlainMessage(String text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    public void setMessageWithSubMessage(String text, String subMessage, float textSize) {
        // For example, "Failed" and "Retry" become "Failed\n\nRetry", with a blank line between
        // them.
        setMessage(text + "\n\n" + subMessage, textSize);
    }

    public void setMessageWithCode(String text, float textSize, int code) {
        // For example, "Failed" with code 500 shows as "Failed (500)".
        setMessage(text + " (" + code + ")", textSize);
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }
}
