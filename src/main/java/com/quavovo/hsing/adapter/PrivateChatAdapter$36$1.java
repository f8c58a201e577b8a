/*
 * Send callback for a resent message. It hides the row's progress spinner either way, hides or
 * shows the failed marker to match the outcome, and then refreshes the adapter.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

class PrivateChatAdapter$36$1 implements V2TIMSendCallback<V2TIMMessage> {
    public final PrivateChatAdapter$36 dialogListener;
    /**
     * Views captured from the row when the resend started; they are not looked up again here.
     */
    public final View progress;
    public final View fail;

    public PrivateChatAdapter$36$1(PrivateChatAdapter$36 dialogListener, View progress, View fail) {
        this.dialogListener = dialogListener;
        this.progress = progress;
        this.fail = fail;
    }

    @Override // com.tencent.imsdk.v2.V2TIMSendCallback
    public final void onProgress(int progress) {
    }

    @Override // com.tencent.imsdk.v2.V2TIMSendCallback
    public final void onSuccess(V2TIMMessage message) {
        View progress = this.progress;
        View fail = this.fail;
        // Both outcomes hide the spinner.
        progress.setVisibility(View.GONE);
        fail.setVisibility(View.GONE);
        // The full refresh rebinds every row after the direct view changes above.
        this.dialogListener.adapter.notifyDataSetChanged();
    }

    @Override // com.tencent.imsdk.v2.V2TIMSendCallback
    public final void onError(int code, String desc) {
        View progress = this.progress;
        View fail = this.fail;
        progress.setVisibility(View.GONE);
        // Only a failure shows the failed marker again.
        fail.setVisibility(View.VISIBLE);
        this.dialogListener.adapter.notifyDataSetChanged();
    }
}
