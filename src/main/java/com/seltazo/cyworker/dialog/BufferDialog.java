package com.seltazo.cyworker.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltazo.cyworker.R;

/**
 * 加载中对话框: an indeterminate progress with a message. One instance is shared by every screen,
 * so the callback that dismisses it reaches the dialog that the request showed.
 */
public class BufferDialog extends DialogFragment {

    private static BufferDialog instance;

    private String message;
    private TextView messageTV;

    /**
     * A non-null message replaces the one shown, also while the dialog is on screen; null keeps
     * it, which is how callers that only dismiss ask for the instance.
     */
    public static BufferDialog getInstance(String message) {
        if (instance == null) {
            instance = new BufferDialog();
        }
        if (message != null) {
            instance.message = message;
            if (instance.messageTV != null) {
                instance.messageTV.setText(message);
            }
        }
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system recreated becomes the shared one, so dismiss() still reaches it.
        instance = this;
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_buffer, container, false);
        messageTV = (TextView) view.findViewById(R.id.dialog_buffer_message);
        if (message != null) {
            messageTV.setText(message);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        messageTV = null;
        super.onDestroyView();
    }

    /**
     * Callers dismiss in every callback, also when the dialog is not showing. The fragment manager
     * is set from show() until the removal has run, so nothing happens outside that span, and a
     * second call inside it is ignored by DialogFragment. State loss is allowed because answers
     * can arrive after the screen saved its state.
     */
    @Override
    public void dismiss() {
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
