/*
 * Extends RcDialog with setters that write its public fields and then call refreshContent, so a
 * change made while the dialog is up reaches the views at once, while earlier changes wait for
 * onStart. It adds a second positive listener, confirmClickListener, that takes the clicked View.
 * hasPositiveListener counts it, so setting only this listener keeps the positive button visible.
 * onButtonClick runs it after the inherited positive listeners.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.quavovo.hsing.dialog.GTDialogInterface;

/**
 * The confirm dialog: an RcDialog that callers also fill through setters.
 */
public class RcConfirmDialog extends RcDialog {

    /** Told of a click on the confirm (positive) button, with the button. */
    public interface OnClickListener {
        void onClick(View view);
    }

    public OnClickListener confirmClickListener;

    public RcConfirmDialog(Context context) {
        super(context);
    }

    public RcConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** Builds the views now, so that titleView, messageView and the others can be styled before show(). */
    public void init() {
        // Dialog.create builds the views through onCreate only the first time, so calling init or
        // prepare again, or before show, adds nothing.
        create();
    }

    public void prepare() {
        create();
    }

    public void setContent(String content) {
        this.content = content;
        refreshContent();
    }

    /**
     * message is first in RcDialog's chain of message names, so it wins over messageText,
     * description, detail and detailText.
     */
    public void setMessage(String message) {
        this.message = message;
        refreshContent();
    }

    public void setTip(String tip) {
        setMessage(tip);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        refreshContent();
    }

    /**
     * Only positiveText is written; because it heads the chain, it now wins over any okText or
     * confirmText set earlier.
     */
    public void addPositiveButton(String text, GTDialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        refreshContent();
    }

    /**
     * negativeText heads the negative chain, so this text and listener win over cancelText,
     * cancelListener and the other names.
     */
    public void addNegativeButton(String text, GTDialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        refreshContent();
    }

    public void setConfirmButton(String text, GTDialogInterface.OnClickListener listener) {
        addPositiveButton(text, listener);
    }

    public void setOkButton(String text, GTDialogInterface.OnClickListener listener) {
        addPositiveButton(text, listener);
    }

    /**
     * The refresh lets the positive button appear at once if it was hidden for lack of text or
     * listener.
     */
    public void setConfirmClickListener(OnClickListener listener) {
        confirmClickListener = listener;
        refreshContent();
    }

    @Override
    protected boolean hasPositiveListener() {
        return super.hasPositiveListener() || confirmClickListener != null;
    }

    /**
     * Goes through RcDialog's override, so the setting is kept in outsideUnCancel; an outside
     * touch still cancels only a cancelable dialog.
     */
    public void setCanceledOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }

    @Override
    protected void onButtonClick(View view, int which) {
        // super first: with autoDismiss the dialog is already closed and the GT and primary
        // listeners have run before confirmClickListener.
        super.onButtonClick(view, which);
        if (which == DialogInterface.BUTTON_POSITIVE && confirmClickListener != null) {
            confirmClickListener.onClick(view);
        }
    }
}
