/*
 * Shares text and links to Facebook, Messenger and LINE for an activity and reports each result by
 * posting one shared EventBus event. Its sticky flag is set true for success and false for
 * failure, and payload5 names the channel ("fb", "message" or "line"). Facebook outcomes arrive
 * asynchronously through ShareBase$1 and ShareBase$2, which were registered in the constructor.
 * LINE results are posted right here, when the intent launches or fails.
 */
package com.telletor.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.PkgUtil;
import com.quavovo.hsing.utils.ValuesUtil;
import com.quavovo.hsing.views.RCToast;

public class ShareBase {

    /**
     * Optional event; every report path checks it for null and then mutates and reposts this same
     * instance.
     */
    public final EventBus.Event event;
    public Activity activity;
    public ShareDialog shareDialog;
    public MessageDialog messageDialog;
    /**
     * One manager serves both dialogs, so it is the single place the host activity's results must
     * go for either callback to fire.
     */
    public CallbackManager callbackManager;

    public ShareBase(FragmentActivity activity, EventBus.Event event) {
        this.event = event;
        this.activity = activity;
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(activity);
        // Callbacks are registered here, before any show call, so every share started later
        // already has its outcome reported.
        shareDialog.registerCallback(callbackManager, new ShareBase$1(this));

        messageDialog = new MessageDialog(activity);
        messageDialog.registerCallback(callbackManager, new ShareBase$2(this));
    }

    public final void shareLink(String text, String url) {
        ShareLinkContent.Builder shareLinkContentBuilder = new ShareLinkContent.Builder();
        shareLinkContentBuilder.setContentUrl(Uri.parse(url));
        shareLinkContentBuilder.setQuote(text);
        ShareLinkContent content = shareLinkContentBuilder.build();
        // The result is reported later by ShareBase$1, not by this method.
        shareDialog.show(content);
    }

    public final void shareToLine(String text) {
        // Falls back to the top activity when none is held; if both are null the calls below
        // throw.
        Activity activity = this.activity == null ? ActivityUtil.getTopActivity() : this.activity;
        if (PkgUtil.isPackageInstalled(activity, "jp.naver.line.android")) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setPackage("jp.naver.line.android");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no LINE activity accepts the send intent, nothing is started and no event is
            // posted at all.
            if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                activity.startActivity(intent);
                // Success is posted as soon as LINE is launched, not when the user finishes
                // sharing.
                if (event != null) {
                    event.sticky = true;
                    event.payload5 = "line";
                    EventBus.getInstance().post(event);
                }
            }
        } else {
            try {
                // The text is appended to the URI as given; if no app handles this URI,
                // startActivity throws and the catch below reports failure.
                Uri uri = Uri.parse("line://msg/text/" + text);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                if (event != null) {
                    event.sticky = true;
                    event.payload5 = "line";
                    EventBus.getInstance().post(event);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A launch failure is reported both as a toast and as a non-sticky "line" event.
                RCToast.showToast(ArbChatApplication.instance, null, null, ValuesUtil.getInstance().getString(R.string.line_uninstalled));
                if (event != null) {
                    event.sticky = false;
                    event.payload5 = "line";
                    EventBus.getInstance().post(event);
                }
            }
        }
    }

    public final void shareToMessenger(String quote, String url) {
        Activity activity = this.activity == null ? ActivityUtil.getTopActivity() : this.activity;
        // With Messenger installed, the outcome comes later through ShareBase$2; otherwise failure
        // is reported right away below.
        if (PkgUtil.isPackageInstalled(activity, "com.facebook.orca")) {
            ShareLinkContent.Builder linkBuilder = new ShareLinkContent.Builder();
            linkBuilder.setContentUrl(Uri.parse(url));
            linkBuilder.setQuote(quote);
            ShareLinkContent content = linkBuilder.build();
            messageDialog.show(content);
        } else {
            RCToast.showToast(ArbChatApplication.instance, null, null, ValuesUtil.getInstance().getString(R.string.messenger_uninstalled));
            if (event != null) {
                event.sticky = false;
                event.payload5 = "message";
                EventBus.getInstance().post(event);
            }
        }
    }

}
