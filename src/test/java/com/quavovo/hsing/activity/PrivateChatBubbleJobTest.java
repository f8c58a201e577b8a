package com.quavovo.hsing.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.PrivateChatFragment;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.views.EditItem;
import com.telletor.FeatureHost;
import com.telletor.ar.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 26 under the start's native graphics: one's own line shows in the bubble that NinePatchRes draws (the bubble's
 * art stretched by chat_bubble_base's chunk), in a text colour that stays readable on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivateChatBubbleJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    @Test
    public void myOwnLineIsReadableOnMyBubble() throws Exception {
        FeatureHost.begin();
        ArbChatApplication app = ArbChatApplication.instance;
        int friend = FeatureHost.signUp("friend@bubble.test").getInt("uid");
        FeatureHost.applyArea();
        EventBus.getInstance().startDispatching(); // as StartActivity does on each start
        LoginLogoutUtil.login(null, null, 7, "me@feature.test", "");
        FeatureHost.waitFor(() -> ImUtil.getInstance().loggedIn);

        PrivateChatActivity.start(app, friend);
        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        FeatureHost.settle();
        PrivateChatFragment talk = (PrivateChatFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        ((EditItem) chat.findViewById(R.id.chat_bottombar_edit)).getEditText().setText("Hello there");
        chat.findViewById(R.id.chat_bottombar_action).performClick();
        TextView[] bubble = new TextView[1];
        FeatureHost.waitFor(() -> {
            for (int i = 0; i < talk.recyclerView.getChildCount(); i++) {
                TextView own = talk.recyclerView.getChildAt(i).findViewById(R.id.self_text_bubble);
                if (own != null && own.getVisibility() == View.VISIBLE && own.getBackground() instanceof NinePatchDrawable
                        && own.getWidth() > 0) {
                    bubble[0] = own;
                }
            }
            return bubble[0] != null;
        });
        FeatureHost.settle(); // the bubble's art, which NinePatchRes loads in the background, replaces the layout's

        Bitmap drawn = Bitmap.createBitmap(bubble[0].getWidth(), bubble[0].getHeight(), Bitmap.Config.ARGB_8888);
        bubble[0].getBackground().setBounds(0, 0, drawn.getWidth(), drawn.getHeight());
        bubble[0].getBackground().draw(new Canvas(drawn));
        int behindText = drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
        double contrast = ColorUtils.calculateContrast(bubble[0].getCurrentTextColor(), behindText | 0xFF000000);
        assertTrue("own text on own bubble, contrast " + contrast, contrast >= 4.5);
    }
}
