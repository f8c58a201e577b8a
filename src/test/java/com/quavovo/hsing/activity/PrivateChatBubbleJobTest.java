package com.quavovo.hsing.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.google.gson.Gson;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.PrivateChatFragment;
import com.quavovo.hsing.model.GiftResInfo;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.views.EditItem;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.tencent.imsdk.v2.V2TIMManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import apphost.Start;
import appserver.TestWallet;

/**
 * Under the start's native graphics: one's own line shows in the bubble that NinePatchRes draws (the bubble's
 * art stretched by chat_bubble_base's chunk), in a text colour that stays readable on it; so does the line of a gift.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivateChatBubbleJobTest {

    @After
    public void end() {
        FeatureHost.end();
        // The wallet balance that the app caches (GiftManager) was this test's user's; later tests sign in anew.
        GiftManager.getInstance().balance = 0;
    }

    /** Signs this test's user in as a start does, with coins, and opens the chat with a new friend. */
    private static PrivateChatFragment openChat(String friendMail) throws Exception {
        int me = FeatureHost.begin();
        ArbChatApplication app = ArbChatApplication.instance;
        int friend = FeatureHost.signUp(friendMail).getInt("uid");
        FeatureHost.applyArea();
        EventBus.getInstance().startDispatching(); // as StartActivity does on each start
        LoginLogoutUtil.login(null, null, 7, "me@feature.test", "");
        FeatureHost.waitFor(() -> ImUtil.getInstance().loggedIn && String.valueOf(me).equals(V2TIMManager.getInstance().getLoginUser()));
        TestWallet.setCoins(me, 100);

        PrivateChatActivity.start(app, friend);
        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        return (PrivateChatFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
    }

    /** The shown own bubble (self_text_bubble) of a row that holds rowView, once one is laid out with its nine-patch. */
    private static TextView ownBubble(PrivateChatFragment talk, int rowView) throws Exception {
        TextView[] bubble = new TextView[1];
        FeatureHost.waitFor(() -> {
            for (int i = 0; i < talk.recyclerView.getChildCount(); i++) {
                View row = talk.recyclerView.getChildAt(i);
                TextView own = row.findViewById(R.id.self_text_bubble);
                if (own != null && row.findViewById(rowView) != null && own.getVisibility() == View.VISIBLE
                        && own.getBackground() instanceof NinePatchDrawable && own.getWidth() > 0) {
                    bubble[0] = own;
                }
            }
            return bubble[0] != null;
        });
        return bubble[0];
    }

    private static void assertReadableOnItsBubble(String what, TextView bubble) {
        Bitmap drawn = Bitmap.createBitmap(bubble.getWidth(), bubble.getHeight(), Bitmap.Config.ARGB_8888);
        bubble.getBackground().setBounds(0, 0, drawn.getWidth(), drawn.getHeight());
        bubble.getBackground().draw(new Canvas(drawn));
        int behindText = drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
        double contrast = ColorUtils.calculateContrast(bubble.getCurrentTextColor(), behindText | 0xFF000000);
        assertTrue(what + " on own bubble, contrast " + contrast, contrast >= 4.5);
    }

    @Test
    public void myOwnLineIsReadableOnMyBubble() throws Exception {
        PrivateChatFragment talk = openChat("friend@bubble.test");
        PrivateChatActivity chat = (PrivateChatActivity) talk.requireActivity();
        Start.type(FeatureHost.shown(() -> ((EditItem) chat.findViewById(R.id.chat_bottombar_edit)).getEditText()), "Hello there");
        Start.tap(chat.findViewById(R.id.chat_bottombar_action));
        ownBubble(talk, R.id.self_text_bubble);
        FeatureHost.settle(); // the bubble's art, which NinePatchRes loads in the background, replaces the layout's
        assertReadableOnItsBubble("own text", ownBubble(talk, R.id.self_text_bubble));
    }

    /** The line of a gift given from the chat's panel ("Sent her a gift") reads on one's own bubble. */
    @Test
    public void myGiftLineIsReadableOnMyBubble() throws Exception {
        PrivateChatFragment talk = openChat("friend@giftline.test");
        Start.tap(FeatureHost.shown(() -> talk.requireActivity().findViewById(R.id.chat_bottombar_gift_cb)));
        FeatureHost.waitFor(() -> talk.giftPopWindow != null && GiftManager.getInstance().balance == 100);
        JSONObject gifts = FeatureHost.call(ArbChatApplication.instance.getToken(), "action", "gift.getGiftList", "kind", 1);
        talk.giftPopWindow.selectGift(new Gson().fromJson(gifts.getJSONObject("response_data").toString(), GiftResInfo.class).pay.get(0));
        Start.tap(FeatureHost.shown(() -> talk.giftPopWindow.getContentView().findViewById(R.id.bottom_layout_send_gift_tv)));
        assertReadableOnItsBubble("own gift line", ownBubble(talk, R.id.iv_gift_self));
    }
}
