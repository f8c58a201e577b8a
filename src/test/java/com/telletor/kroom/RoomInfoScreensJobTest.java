/*
 * Walks the owner through the room information screens of a room she has just created and entered.
 * The avatar opens the information activity, which must show the room id; its theme row starts the
 * themes activity, whose toolbar title is checked at once. The topic row's editor then saves a new
 * topic, which must reach the room held by the app's room core. The themes activity, opened
 * earlier, is used last: with frames paused, a named theme is bought from its sheet, lowering the
 * wallet by 1500 coins, and then used, which changes the room's theme address.
 */
package com.telletor.kroom;

import static com.telletor.kroom.RoomJobsSupport.createRoom;
import static com.telletor.kroom.RoomJobsSupport.idleUntil;
import static com.telletor.kroom.RoomJobsSupport.logIn;
import static com.telletor.kroom.RoomJobsSupport.openStarted;
import static com.telletor.kroom.RoomJobsSupport.shown;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.KRoomInformationActivity;
import com.quavovo.hsing.activity.RoomTopicsModifyActivity;
import com.quavovo.hsing.model.MallProductBean;
import com.telletor.ar.R;
import com.telletor.kroom.ui.activity.KRoomWrapperActivity;
import com.telletor.kroom.ui.activity.RoomThemesActivity;
import com.telletor.kroom.ui.fragment.RoomThemeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;

import apphost.Start;
import appserver.TestWallet;


/** The room's avatar opens the room information under its toolbar; the owner's decoration row opens the themes, where she buys one and uses it in the room, and the topic row's editor saves a new topic to the room. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RoomInfoScreensJobTest {

    @Rule
    public final TestRule room = RoomJobsSupport.room();

    @Test
    public void theAvatarOpensTheRoomsInformationWhoseRowsOpenTheThemesAndTheTopicEditor() throws Exception {
        logIn("5550031");
        int rid = createRoom(ArbChatApplication.instance.getToken(), 0, "Oud and tea");
        KRoomWrapperActivity room = KRoomJobsTest.enter(rid);

        Start.tap(shown(() -> room.findViewById(R.id.riv_room_avatar)));
        KRoomInformationActivity info = openStarted(KRoomInformationActivity.class).get();
        // The id row is filled after the room information loads, so its content text is polled
        // until it reads the rid.
        idleUntil(() -> String.valueOf(rid).equals(((TextView) info.findViewById(R.id.room_room_id_layout)
                .findViewById(R.id.setting_content_tv)).getText().toString()));

        Start.tap(shown(() -> info.findViewById(R.id.room_theme_layout)));
        RoomThemesActivity themes = openStarted(RoomThemesActivity.class).get();
        assertEquals(themes.getString(R.string.kroom_bg_theme),
                ((TextView) themes.getToolbar().findViewById(R.id.toolbar_title)).getText().toString());

        // The info activity is still in hand after the themes activity started, so its topic row
        // can be tapped directly.
        Start.tap(shown(() -> info.findViewById(R.id.room_type_layout)));
        RoomTopicsModifyActivity topic = openStarted(RoomTopicsModifyActivity.class).get();
        Start.type(shown(() -> topic.editText), "Share a story tonight");
        // The save item is null until the options menu is built; returning null keeps shown()
        // waiting.
        Start.tap(shown(() -> topic.saveMenuItem == null ? null : topic.saveMenuItem.getActionView()));
        idleUntil(() -> "Share a story tonight".equals(KRoomCore.getInstance().room.getTalkTopic()));

        // A theme's sheet: Buy (coins are a test's own call), then Use theme, which the room then shows. Frames are
        // paced as the start's host paces them (Start.bootDevice): the sheet's preview loops without end.
        ShadowChoreographer.setPaused(true);
        // Coins are set on the server right before the purchase, so the price below is taken from
        // exactly 5000.
        TestWallet.setCoins(ArbChatApplication.instance.getUid(), 5000);
        // Waits until the theme list has loaded more than one entry before searching it by name.
        idleUntil(() -> themes.themeFragment != null && themes.themeFragment.getThemeAdapter().getData().size() > 1);
        int pink = 0;
        // A linear search by name; if no theme is named so, the index runs past the list and get()
        // throws, failing the test.
        while (!"Pink clouds".equals(((MallProductBean.ProductsBean) themes.themeFragment.getThemeAdapter().getData().get(pink)).getName())) {
            pink++;
        }
        RecyclerView grid = themes.themeFragment.requireView().findViewById(R.id.recyclerview);
        // A final copy of the index, since pink is changed in the loop and the lambda below needs
        // an unchanging value.
        int row = pink;
        // A row's holder is null until the grid has laid out that position.
        Start.tap(shown(() -> grid.findViewHolderForAdapterPosition(row) == null ? null : grid.findViewHolderForAdapterPosition(row).itemView));
        // The sheet is a child fragment tagged "theme" of the theme fragment; its view exists only
        // after it is created.
        idleUntil(() -> themes.themeFragment.getChildFragmentManager().findFragmentByTag("theme") != null
                && themes.themeFragment.getChildFragmentManager().findFragmentByTag("theme").getView() != null);
        RoomThemeFragment sheet = (RoomThemeFragment) themes.themeFragment.getChildFragmentManager().findFragmentByTag("theme");
        Start.tap(shown(() -> sheet.buyView));
        // Once the purchase is done the sheet shows its use button, so waiting for it orders the
        // wallet check after the purchase.
        shown(() -> sheet.useThemeView);
        // 5000 coins less the theme's 1500 leaves 3500.
        assertEquals(5000 - 1500, TestWallet.coins(ArbChatApplication.instance.getUid()));
        Start.tap(sheet.useThemeView);
        // Using the theme is confirmed only when the room's theme address changes.
        idleUntil(() -> "assets://svga/cp/cp_bg.svga".equals(KRoomCore.getInstance().room.getThemeUrl()));
    }
}
