/*
 * Drives another user's gift wall end to end against the server, as the app reaches it. The test
 * signs up an owner, funds the current user and sends the owner two of gift 1. It then opens the
 * owner's space, moves to its gift page and taps through to GiftListActivity. It waits for the
 * atlas page to load and checks which gifts are lit. Last, it switches to the received-gifts page
 * and checks the count that was sent.
 */
package com.telletor.gift;

import static com.telletor.FeatureHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.activity.WidgetsJobTest;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.telletor.gift.contract.GiftModel;
import com.telletor.gift.entity.GiftAtlasInfo;
import com.telletor.gift.ui.activity.GiftListActivity;
import com.telletor.gift.ui.fragment.GiftAtlasFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import apphost.Start;
import appserver.TestWallet;

/** Another user's gift wall, opened from their space, lights the gifts they received and lists them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's screen
public class GiftWallJobTest {

    @After
    public void end() {
        // Runs after each test so the next begin starts from a fresh host.
        FeatureHost.end();
    }

    @Test
    public void theOwnersReceivedGiftsLightOnTheirWallAndAreListed() throws Exception {
        int me = FeatureHost.begin();
        ArbChatApplication app = ArbChatApplication.instance;
        JSONObject owner = FeatureHost.signUp("owner@gifts.test");
        int ownerUid = owner.getInt("uid");
        // Gives the sender 100 coins so the server accepts the gift send that follows.
        TestWallet.setCoins(me, 100);
        FeatureHost.call(app.getToken(), "action", "gift.sendPrivateGift", "touid", ownerUid, "gid", 1, "num", 2);

        UserSpaceActivity.openSpace(app, ownerUid);
        // The space screen only exists as a started intent, so it is built from the next started
        // activity.
        UserSpaceActivity space = Robolectric.buildActivity(UserSpaceActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        ViewPager2 pages = space.findViewById(R.id.viewPager);
        // Index 2 is the page that holds the gift entry; the change is made without animation, so
        // the view is laid out at once.
        pages.setCurrentItem(2, false);
        FeatureHost.shown(() -> space.findViewById(R.id.ll_gift));
        WidgetsJobTest.dragUp(space);
        Start.tap(space.findViewById(R.id.ll_gift));
        GiftListActivity wall = Robolectric.buildActivity(GiftListActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();

        // The atlas fragment and its list both arrive asynchronously; atlas returns null until the
        // fragment is attached, so both are polled.
        waitFor(() -> atlas(wall) != null && atlas(wall).adapter.getListSize() > 0);
        GiftAtlasInfo rose = (GiftAtlasInfo) atlas(wall).adapter.getItem(0);
        GiftAtlasInfo heart = (GiftAtlasInfo) atlas(wall).adapter.getItem(1);
        assertEquals("Rose", rose.name);
        // The sent gift lights the first entry, while the second, of which none was sent, stays
        // unlit.
        assertEquals(true, rose.isLight);
        assertFalse(heart.isLight);

        // Page 1 lists received gifts, read through the atlas fragment's GiftModel.
        wall.viewPager.setCurrentItem(1, false);
        GiftModel model = atlas(wall).viewModel;
        waitFor(() -> model.getGifts().getValue() != null && model.getGifts().getValue().size() == 1);
        // The count matches the num of 2 sent above.
        assertEquals(2, model.getGifts().getValue().get(0).getNum());
    }

    /** The wall's atlas page. */
    private static GiftAtlasFragment atlas(GiftListActivity wall) {
        // Scans the attached fragments for the first atlas page; the null at the end lets callers
        // keep polling.
        for (Fragment fragment : wall.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GiftAtlasFragment) {
                return (GiftAtlasFragment) fragment;
            }
        }
        return null;
    }
}
