/*
 * Shows an error message with positive and negative text buttons; showError stores the error type
 * so the listener can call getErrorType to learn which error a click answers.
 */
package com.norsadex.footballfanclubs.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norsadex.footballfanclubs.R;
import com.norsadex.footballfanclubs.listeners.ButtonListener;

public class MessageDialog extends Dialog implements View.OnClickListener {
    public enum ErrorType {Network}

    private final ButtonListener listener;
    /**
     * Null until the first showError call.
     */
    private ErrorType errorType;

    public MessageDialog(Context context, String positiveText, String negativeText, ButtonListener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dialog_message);
        // showError replaces this default title.
        setTitle(R.string.oops);
        TextView positive = findViewById(R.id.myTextViewPositive);
        TextView negative = findViewById(R.id.myTextViewNegative);
        positive.setText(positiveText);
        negative.setText(negativeText);
        positive.setOnClickListener(this);
        negative.setOnClickListener(this);
    }

    public void showError(ErrorType errorType, String title, String message) {
        this.errorType = errorType;
        setTitle(title);
        ((TextView) findViewById(R.id.myTextViewMessage)).setText(message);
        show();
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    @Override
    public void onClick(View view) {
        // Dismissing first lets the listener show the dialog again, as a retry that must stay open
        // does.
        dismiss();
        listener.onButtonClick(view.getId());
    }
}
