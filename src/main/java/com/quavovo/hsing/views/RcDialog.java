/*
 * Builds a message dialog from a layout: onCreate finds the views and sends every button click to
 * onButtonClick. onStart calls refreshContent, which copies the public fields onto the views, and
 * registers a pause observer on the hosting activity; onStop removes it. refreshContent resolves
 * each part from its alias fields, using first for the first non-null value and firstSet for the
 * first non-zero one. refreshButtons then picks the visible buttons and orders them. A field set
 * directly takes effect at the next refreshContent, which the setters and every onStart call.
 */
package com.quavovo.hsing.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.telletor.ar.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The app's message dialog: a title, a content line, a scrolling message and up to three buttons.
 * Callers fill the public fields and call show(); every show applies the fields again, so a dialog
 * kept and reused shows what was set last. The callers name the same part in several ways (a
 * positive button is also an ok, confirm, yes, right or primary button); each name is read, the
 * first one set wins.
 */
public class RcDialog extends BaseDialog {

    /**
     * Shown in titleView; null or empty hides the title.
     */
    public CharSequence title;
    /** Text of the message view; a null one falls through to the next name. */
    public CharSequence message, messageText, description, detail, detailText;
    /** Text of the content line above the message. */
    public CharSequence content, contentText;

    /**
     * Checked in this order; the first non-null text labels the positive button, and with none the
     * button reads R.string.confirm.
     */
    public CharSequence positiveText, okText, confirmText, yesText, positiveButtonText,
            rightButtonText, rightBtnText, buttonText, primaryText;
    /**
     * positiveClickListener checks these in this order and runs only the first non-null one.
     */
    public GTDialogInterface.OnClickListener positiveListener, okListener, confirmListener,
            yesListener, positiveButtonListener, rightButtonListener, rightBtnListener,
            okClickedListener, okClickListener, onRightButtonClickListener, onClickListener;
    /**
     * Runs after the GT listener on a positive click; setting it alone also makes the positive
     * button show.
     */
    public Function0<Unit> primaryClickListener;
    /**
     * Drawable resource for the positive button; 0 keeps the layout's background.
     */
    public int primaryBackground;

    /**
     * First non-null labels the negative button; with none it reads R.string.cancel.
     */
    public CharSequence negativeText, cancelText, noText, negativeButtonText, leftButtonText,
            leftBtnText, secondaryText;
    public GTDialogInterface.OnClickListener negativeListener, cancelListener, noListener,
            negativeButtonListener, leftButtonListener, leftBtnListener, cancelClickedListener,
            onLeftButtonClickListener;
    /**
     * Runs after the GT negative listener; setting it alone also makes the negative button show.
     */
    public Function0<Unit> secondaryClickListener;

    /**
     * onButtonClick has no branch for the neutral button, so its click runs no listener and, with
     * autoDismiss, only closes the dialog.
     */
    public boolean showNeutralButton;
    public CharSequence neutralText;

    /** Gravity of message and content; messageGravity/detailGravity and contentGravity win. */
    public int gravity, messageGravity, detailGravity, contentGravity;

    /** One button only: the positive one, or the negative one when only that is set. */
    public boolean singleButton, showSingleBtn, tipMode;
    /** Style 1 stacks the buttons, positive on top. */
    public int dialogStyle;
    /**
     * refreshContent applies this again on every refresh, ANDed with isCancelOnBack for the back
     * key and used for outside touches.
     */
    public boolean cancelable = true;
    /**
     * With false, refreshContent passes false to Dialog.setCancelable, so back does not cancel
     * even when cancelable is true.
     */
    public boolean isCancelOnBack = true;
    /**
     * Stored inverted by setCanceledOnTouchOutside, so the default false lets an outside touch
     * cancel.
     */
    public boolean outsideUnCancel;
    /** Closes the dialog when its activity pauses. */
    public boolean canceledOnPause = true;
    /** Closes the dialog on any button before its listener runs. */
    public boolean autoDismiss = true;
    /**
     * Without it the window is 4/5 of the screen width, for example 864 px on a 1080 px screen.
     */
    public boolean fullWidth;
    /** Hides the button row. */
    public boolean optionalViewHidden;

    /**
     * In dp; 0 or less keeps the layout's size.
     */
    public float titleTextSize;
    /**
     * Typeface style such as Typeface.BOLD; a non-zero titleTextStyle wins over
     * titleTypefaceStyle.
     */
    public int titleTextStyle, titleTypefaceStyle;
    public float messageTextSize;
    /**
     * Extra spacing in pixels; -1 (below 0) leaves the layout's spacing.
     */
    public float messageLineSpacing = -1;
    /**
     * A colour int; 0 keeps the layout's colour.
     */
    public int messageTextColor;
    /**
     * Fixed height in pixels for contentView; 0 keeps the layout's.
     */
    public int contentHeight;

    /**
     * All view fields stay null until onCreate, which is why refreshContent tests messageView
     * first.
     */
    public TextView titleView;
    public TextView contentView;
    public TextView messageView;
    public View optionalView;
    public TextView positiveButton, negativeButton, neutralButton;

    /**
     * Cancels only a showing dialog; it is attached in onStart and removed in onStop, so it
     * listens only while the dialog is started.
     */
    private final LifecycleEventObserver pauseObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_PAUSE && canceledOnPause && isShowing()) {
            cancel();
        }
    };

    public RcDialog(Context context) {
        this(context, 0);
    }

    public RcDialog(Context context, int themeResId) {
        // A theme of 0 selects R.style.dialog.
        super(context, themeResId == 0 ? R.style.dialog : themeResId);
    }

    /** The layout of the dialog; it holds the views of the ids read in onCreate. */
    public int getLayoutId() {
        return R.layout.rc_dialog;
    }

    /** The view put into the scrolling part; its TextView shows the message. */
    public View createContentView(ScrollView scrollView) {
        // Passing scrollView with false gives the body the ScrollView's layout params without
        // attaching it; onCreate adds it once.
        return getLayoutInflater().inflate(R.layout.rc_dialog_text, scrollView, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass may swap the layout, but it must keep the ids read below, because the buttons
        // are used without null checks.
        setContentView(getLayoutId());
        titleView = findViewById(R.id.rc_dialog_title);
        contentView = findViewById(R.id.rc_dialog_content);
        ScrollView scrollView = findViewById(R.id.rc_dialog_scroll);
        View body = createContentView(scrollView);
        scrollView.addView(body);
        // A body that is itself a TextView is the message; otherwise it must hold
        // rc_dialog_message.
        messageView = body instanceof TextView ? (TextView) body : body.findViewById(R.id.rc_dialog_message);
        optionalView = findViewById(R.id.rc_dialog_buttons);
        positiveButton = findViewById(R.id.rc_dialog_positive);
        negativeButton = findViewById(R.id.rc_dialog_negative);
        neutralButton = findViewById(R.id.rc_dialog_neutral);
        // Every button goes through onButtonClick, so a subclass override such as
        // RcConfirmDialog's sees each click.
        positiveButton.setOnClickListener(v -> onButtonClick(v, DialogInterface.BUTTON_POSITIVE));
        negativeButton.setOnClickListener(v -> onButtonClick(v, DialogInterface.BUTTON_NEGATIVE));
        neutralButton.setOnClickListener(v -> onButtonClick(v, DialogInterface.BUTTON_NEUTRAL));
        // The close view is optional; it calls cancel rather than dismiss, so the dialog's cancel
        // handling runs.
        View close = findViewById(R.id.rc_dialog_close);
        if (close != null) {
            close.setOnClickListener(v -> cancel());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshing on every start applies fields set before the first show, or while the dialog
        // was hidden.
        refreshContent();
        // Only an activity that is a LifecycleOwner gets the cancel-on-pause behaviour.
        Activity activity = findActivity(getContext());
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(pauseObserver);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Activity activity = findActivity(getContext());
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().removeObserver(pauseObserver);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Stored so that later refreshes keep showing this title in titleView.
        this.title = title;
        refreshContent();
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    @Override
    public void setCancelable(boolean flag) {
        // Stored because refreshContent re-applies cancelable on each refresh.
        cancelable = flag;
        super.setCancelable(flag);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // The inverse is stored so that refreshContent can combine it with cancelable.
        outsideUnCancel = !cancel;
        super.setCanceledOnTouchOutside(cancel);
    }

    /** Applies the fields to the views; before the first show there are none and it does nothing. */
    public void refreshContent() {
        if (messageView == null) {
            return;
        }
        // A touch outside may cancel only a cancelable dialog (Dialog would turn cancelable back on).
        super.setCanceledOnTouchOutside(!outsideUnCancel && cancelable);
        // Back cancels only when both flags are true.
        super.setCancelable(cancelable && isCancelOnBack);
        setText(titleView, title);
        setText(contentView, first(content, contentText));
        setText(messageView, first(message, messageText, description, detail, detailText));
        // contentGravity wins over gravity; 0 counts as unset. For example, contentGravity 0 with
        // gravity CENTER gives CENTER.
        int textGravity = firstSet(contentGravity, gravity);
        if (textGravity != 0) {
            contentView.setGravity(textGravity);
        }
        textGravity = firstSet(messageGravity, detailGravity, gravity);
        if (textGravity != 0) {
            messageView.setGravity(textGravity);
        }
        if (titleTextSize > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleTextSize);
        }
        int titleStyle = firstSet(titleTextStyle, titleTypefaceStyle);
        if (titleStyle != 0) {
            // Creating from the current typeface keeps its family and changes only the style.
            titleView.setTypeface(Typeface.create(titleView.getTypeface(), titleStyle));
        }
        if (messageTextSize > 0) {
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageTextSize);
        }
        if (messageLineSpacing >= 0) {
            // The value is added spacing in pixels, with the multiplier kept at 1.
            messageView.setLineSpacing(messageLineSpacing, 1.0F);
        }
        if (messageTextColor != 0) {
            messageView.setTextColor(messageTextColor);
        }
        if (contentHeight > 0) {
            // The cast requires contentView's parent to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            params.height = contentHeight;
            // Weight 0 stops the layout from stretching the fixed height.
            params.weight = 0;
            contentView.setLayoutParams(params);
        }
        refreshButtons();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The width is 4/5 of the display width in integer pixels, for example 1080 * 4 / 5 =
            // 864.
            attributes.width = fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT
                    : getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
            window.setAttributes(attributes);
        }
    }

    private void refreshButtons() {
        CharSequence positive = first(positiveText, okText, confirmText, yesText, positiveButtonText,
                rightButtonText, rightBtnText, buttonText, primaryText);
        CharSequence negative = first(negativeText, cancelText, noText, negativeButtonText,
                leftButtonText, leftBtnText, secondaryText);
        // A listener without text still shows the button, with the default label.
        boolean hasPositive = positive != null || hasPositiveListener();
        boolean hasNegative = negative != null || negativeClickListener() != null || secondaryClickListener != null;
        // With neither text nor listener, the positive button shows alone.
        if (!hasPositive && !hasNegative) {
            hasPositive = true;
        }
        // Only the negative button is dropped, and only when a positive one shows; a dialog with
        // just a negative button keeps it.
        if ((singleButton || showSingleBtn || tipMode) && hasPositive) {
            hasNegative = false;
        }
        positiveButton.setText(positive != null ? positive : getContext().getText(R.string.confirm));
        negativeButton.setText(negative != null ? negative : getContext().getText(R.string.cancel));
        neutralButton.setText(neutralText);
        positiveButton.setVisibility(hasPositive ? View.VISIBLE : View.GONE);
        negativeButton.setVisibility(hasNegative ? View.VISIBLE : View.GONE);
        neutralButton.setVisibility(showNeutralButton ? View.VISIBLE : View.GONE);
        if (primaryBackground != 0) {
            positiveButton.setBackgroundResource(primaryBackground);
        }
        // optionalView must be a LinearLayout holding the buttons.
        LinearLayout row = (LinearLayout) optionalView;
        row.setOrientation(dialogStyle == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        // Stacked, the positive button comes first; in a row it stands on the right.
        row.removeView(positiveButton);
        row.addView(positiveButton, dialogStyle == 1 ? 0 : row.getChildCount());
        optionalView.setVisibility(optionalViewHidden ? View.GONE : View.VISIBLE);
    }

    /** Runs the listener of the pressed button; view is the button. */
    protected void onButtonClick(View view, int which) {
        // Dismissing first means listeners run on a closed dialog; with autoDismiss false, closing
        // is left to the listener.
        if (autoDismiss) {
            dismiss();
        }
        // When both are set, both positive listeners run: the GT one first, then
        // primaryClickListener.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            GTDialogInterface.OnClickListener listener = positiveClickListener();
            if (listener != null) {
                listener.onButtonClick(this, which);
            }
            if (primaryClickListener != null) {
                primaryClickListener.invoke();
            }
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            GTDialogInterface.OnClickListener listener = negativeClickListener();
            if (listener != null) {
                listener.onButtonClick(this, which);
            }
            if (secondaryClickListener != null) {
                secondaryClickListener.invoke();
            }
        }
    }

    /** Whether a listener waits for the positive button, which then shows. */
    protected boolean hasPositiveListener() {
        return positiveClickListener() != null || primaryClickListener != null;
    }

    /**
     * The order matches the field list, so positiveListener wins and onClickListener is read last.
     */
    private GTDialogInterface.OnClickListener positiveClickListener() {
        return first(positiveListener, okListener, confirmListener, yesListener, positiveButtonListener,
                rightButtonListener, rightBtnListener, okClickedListener, okClickListener,
                onRightButtonClickListener, onClickListener);
    }

    private GTDialogInterface.OnClickListener negativeClickListener() {
        return first(negativeListener, cancelListener, noListener, negativeButtonListener,
                leftButtonListener, leftBtnListener, cancelClickedListener, onLeftButtonClickListener);
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        // Null or empty text hides the view, so unused parts take no space.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @SafeVarargs
    private static <T> T first(T... values) {
        for (T value : values) {
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * 0 means unset here, so a real value of 0 cannot be chosen over a later non-zero one.
     */
    private static int firstSet(int... values) {
        for (int value : values) {
            if (value != 0) {
                return value;
            }
        }
        return 0;
    }

    static Activity findActivity(Context context) {
        // Unwraps wrappers until an Activity appears; an application context ends the loop and
        // yields null.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) (context instanceof Activity ? context : null);
    }
}
