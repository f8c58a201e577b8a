/*
 * Key listener that runs a nickname search when Enter is pressed in the friends search box. It
 * trims the box text, shows the fragment's loading overlay and delete button, then posts a
 * search.friendSearch request. ContactsFriendsFragment$5 applies the reply to the fragment's
 * lists.
 */
package com.quavovo.hsing.fragment;

import android.view.KeyEvent;
import android.view.View;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.HashMap;

import unnamed.UiHelpersKt;

class ContactsFriendsFragment$2 implements View.OnKeyListener {
    public final ContactsFriendsFragment fragment;


    public ContactsFriendsFragment$2(ContactsFriendsFragment contactsFriendsFragment) {
        this.fragment = contactsFriendsFragment;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter searches friends by nickname
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            String nickKey = this.fragment.searchEditText.getText().toString().trim();
            // A whitespace-only query sends no request, so it shows no loading overlay either.
            if (nickKey.length() == 0) {
                return false;
            }
            if (this.fragment.loadingView != null) {
                this.fragment.loadingView.show();
            }
            // Showing the delete button lets the user clear the search.
            this.fragment.deleteButton.setVisibility(View.VISIBLE);
            HashMap<String, Object> params = new HashMap<>();
            // Params carry uid, token, the trimmed nick and the action name, which is also passed
            // as the request action.
            UiHelpersKt.putUid(ArbChatApplication.instance, params, "uid");
            params.put("token", ArbChatApplication.instance.getToken());
            params.put("nick", nickKey);
            params.put("action", "search.friendSearch");
            HttpsUtils.requestWithAction(Constants.indexUrl, "search.friendSearch", HttpsUtils.HttpMethod.POST, params,
                    new ContactsFriendsFragment$5(this.fragment), 0, null);
        }
        // Returns false in every case, so the key event still reaches the EditText's default
        // handling.
        return false;
    }
}
