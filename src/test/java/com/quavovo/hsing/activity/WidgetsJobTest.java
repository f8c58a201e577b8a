package com.quavovo.hsing.activity;

import static com.telletor.FeatureHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.UserInfoMoreFragment;
import com.quavovo.hsing.utils.ActivityUtil;
import com.telletor.FeatureHost;
import com.telletor.ar.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import apphost.Start;
import appserver.TestWallet;

/** Screens whose lists and pictures showed nothing or squeezed their rows: the VIP banner, the Honor tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's screen
public class WidgetsJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    /** The VIP page, opened by its app link, shows its privilege pages whole in the banner, and a close button. */
    @Test
    public void vipPageOpenedByItsLinkShowsThePrivilegePagesAndAClose() throws Exception {
        FeatureHost.begin();
        ArbChatApplication app = ArbChatApplication.instance;
        ActivityUtil.startJumpActivity(app, "app://buyPrivilege/vip", null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BuyToVipActivity.class.getName(), opened.getComponent().getClassName());
        BuyToVipActivity vip = Robolectric.buildActivity(BuyToVipActivity.class, opened).setup().get();

        RecyclerView pages = vip.getBannerView().recyclerView;
        waitFor(() -> pages.getChildCount() > 0 && pages.getChildAt(0).getHeight() > 0);
        View page = pages.getChildAt(0);
        View description = page.findViewById(R.id.tvPrivilege2);
        // The page holds its picture, title and description within its height.
        assertEquals(true, description.getBottom() <= page.getHeight() && description.getHeight() > 0);
        ImageView close = vip.findViewById(R.id.iv_close);
        assertNotNull(close.getDrawable());
        assertEquals(true, close.isShown() && close.getWidth() > 0 && close.getHeight() > 0);
    }

    /** A finger drags the screen up, as the user does to reach a tab's rows under the profile's header. */
    public static void dragUp(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        float x = decor.getWidth() / 2f, from = decor.getHeight() * 0.85f, to = decor.getHeight() * 0.15f;
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 12; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 40, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 12, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** My profile's Honor tab, with a car and a medal, shows its header (medals, cars) across the gift grid's whole row, and its rows open the cars and medals. */
    @Test
    public void honorTabHeaderSpansTheGiftGridAndShowsTheCar() throws Exception {
        int uid = FeatureHost.begin();
        ArbChatApplication app = ArbChatApplication.instance;
        TestWallet.setCoins(uid, 1500);
        FeatureHost.call(app.getToken(), "action", "mall.buyProduct", "id", 201);
        // Following a user earns the Social medal.
        FeatureHost.call(app.getToken(), "action", "user.subcribe", "touid", FeatureHost.signUp("idol@honor.test").getInt("uid"));

        UserSpaceActivity.openSpace(app, uid);
        UserSpaceActivity space = Robolectric.buildActivity(UserSpaceActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        Start.tap(FeatureHost.shown(() -> FeatureHost.withText(space.getWindow().getDecorView(), app.getString(R.string.honor)) == null ? null
                : (View) FeatureHost.withText(space.getWindow().getDecorView(), app.getString(R.string.honor)).getParent()));
        UserInfoMoreFragment[] honor = new UserInfoMoreFragment[1];
        waitFor(() -> {
            for (Fragment f : space.getSupportFragmentManager().getFragments()) {
                if (f instanceof UserInfoMoreFragment && f.getView() != null && f.getView().isShown()) {
                    honor[0] = (UserInfoMoreFragment) f;
                }
            }
            return honor[0] != null && honor[0].carAdapter.getListSize() == 1 && honor[0].achievementAdapter.getListSize() == 1
                    && honor[0].carRecycler.findViewHolderForAdapterPosition(0) != null;
        });
        RecyclerView grid = honor[0].giftRecycler;
        View header = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(grid.getWidth(), header.getWidth());
        View car = honor[0].carRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_gift);
        // The car strip's four columns share the tab's width.
        assertEquals(true, car.getWidth() >= grid.getWidth() / 8);
        // A finger drags the profile up to the Honor tab's rows; on the car row's "All" it opens the car list.
        dragUp(space);
        Start.tap(honor[0].carCountText);
        assertEquals(CarsListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // On the medals row, it opens the user's medals.
        Start.tap(honor[0].achievementCountText);
        assertEquals(MedalsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
