/*
 * Exercises the user space, the follow list and the profile-editing screens in Robolectric against
 * the FeatureHost test server. Each test begins the host and sets up users or follows through
 * server calls. It then builds activities from the intents the app records as started and polls
 * with waitFor until the server's answers reach the views. Tests that depend on app events start
 * EventBus dispatching first. Some tests also hold app-wide state to force an order of events: the
 * prohibited-word list, the BgHandler thread and the long request pool. They restore or release
 * that state before they end.
 */
package com.quavovo.hsing.activity;

import static com.telletor.FeatureHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.FocusUser;
import com.quavovo.hsing.task.EditInfoTask;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.views.RcProgressDialog;
import com.donkingliang.imageselector.ImageSelectorActivity;
import com.donkingliang.imageselector.entry.RequestConfig;
import com.telletor.dynamic.ui.activity.ReleaseDynamicActivity;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.telletor.utils.BgHandler;
import com.telletor.utils.WordsUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import apphost.Start;

/** Another user's space, opened as an avatar opens it, shows that user, and its follow button follows them back. */
@RunWith(RobolectricTestRunner.class)
public class UserSpaceJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    @Test
    public void anotherUsersSpaceShowsThemAndFollowsThemBack() throws Exception {
        FeatureHost.begin();
        EventBus.getInstance().startDispatching(); // as StartActivity does on each start
        JSONObject fan = FeatureHost.signUp("other@space.test");
        int other = fan.getInt("uid");
        ArbChatApplication app = ArbChatApplication.instance;
        // The new user follows me first, so my follow later in the test makes the relation mutual.
        FeatureHost.call(fan.getString("token"), "action", "user.subcribe", "touid", app.getUid());

        // openSpace only starts the activity; the started intent is read from the application's
        // shadow and built into the activity below.
        UserSpaceActivity.openSpace(app, other);
        UserSpaceActivity space = Robolectric.buildActivity(UserSpaceActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        TextView uid = space.findViewById(R.id.tv_user_id2);
        // The id row shows the uid string resource with its %1$s filled in by the other user's id;
        // a match shows the space loaded that user and not me.
        waitFor(() -> uid.getText().toString().equals(ArbChatApplication.getResString(R.string.uid).replace("%1$s", "" + other)));

        Start.tap(FeatureHost.shown(() -> space.findViewById(R.id.rlFollow)));
        // The app's own follow result (event 3103) lands here first: coming later, it would reach the space opened again too.
        TextView follow = space.findViewById(R.id.tvFollowUser);
        // Any label other than add_focus means the follow was answered and applied on this screen.
        waitFor(() -> !app.getString(R.string.add_focus).contentEquals(follow.getText()));

        // They follow me, so my follow made it mutual: the space opened again says so.
        UserSpaceActivity.openSpace(app, other);
        UserSpaceActivity again = Robolectric.buildActivity(UserSpaceActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        TextView followAgain = again.findViewById(R.id.tvFollowUser);
        waitFor(() -> app.getString(R.string.each_focus).contentEquals(followAgain.getText()));
    }

    /** My follow list, as the Me tab opens it, tells a one-way follow from a mutual one. */
    @Test
    public void myFollowListTellsAOneWayFollowFromAMutualOne() throws Exception {
        FeatureHost.begin();
        EventBus.getInstance().startDispatching(); // as StartActivity does on each start
        ArbChatApplication app = ArbChatApplication.instance;
        JSONObject friend = FeatureHost.signUp("friend@space.test");
        int other = FeatureHost.signUp("other@space.test").getInt("uid");
        FeatureHost.call(app.getToken(), "action", "user.subcribe", "touid", friend.getInt("uid"));
        FeatureHost.call(app.getToken(), "action", "user.subcribe", "touid", other);
        FeatureHost.call(friend.getString("token"), "action", "user.subcribe", "touid", app.getUid());

        // The extra extra_query_type 1 selects the list that this test expects to hold my two
        // follows.
        FansListActivity follows = Robolectric.buildActivity(FansListActivity.class,
                new Intent(app, FansListActivity.class).putExtra("extra_query_type", 1)).setup().get();
        waitFor(() -> follows.focusUsers != null && follows.focusUsers.size() == 2);
        for (Object row : follows.focusUsers) {
            FocusUser user = (FocusUser) row;
            // Each row must be mutual exactly when it is not the one-way follow: true for the
            // friend's row, false for the other's.
            assertEquals(user.mUid != other, user.isEachFocus);
        }
        // "Already focus" and the row's area read on the row.
        ViewGroup rows = follows.findViewById(R.id.activity_fans_list_ptr_recyclerview);
        waitFor(() -> rows.getChildCount() > 2); // the two rows and the footer
        // Both texts on the first row are checked against that row's own background colour, which
        // must be a ColorDrawable for the cast.
        for (int id : new int[]{R.id.search_userinfo_item_action_tv, R.id.search_userinfo_item_zone}) {
            TextView text = rows.getChildAt(0).findViewById(id);
            double contrast = ColorUtils.calculateContrast(text.getCurrentTextColor(), ((ColorDrawable) rows.getChildAt(0).getBackground()).getColor());
            // 4.5:1 is the WCAG minimum contrast for normal text; on failure the message names the
            // text and its ratio.
            assertTrue(text.getText() + " contrast " + contrast, contrast >= 4.5);
        }
    }

    /** My own space's edit button opens my information page, which shows my nick and age. */
    @Test
    public void myInformationPageShowsMyAge() throws Exception {
        FeatureHost.begin();
        ArbChatApplication app = ArbChatApplication.instance;
        // Set on the server before any page is opened, so the pages below must fetch these values.
        FeatureHost.call(app.getToken(), "action", "user.updateUInfo", "nick", "Rami", "birthday", "2000-1-1");
        // Counts the full years from that birthday to today, the number the nick row is expected
        // to print after the nick.
        int age = Period.between(LocalDate.of(2000, 1, 1), LocalDate.now()).getYears();

        UserSpaceActivity.openSpace(app, app.getUid());
        UserSpaceActivity space = Robolectric.buildActivity(UserSpaceActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        // On my own space this button opens my information page; the intent is read from the
        // application's shadow.
        Start.tap(FeatureHost.shown(() -> space.findViewById(R.id.iv_more)));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(UserInformationActivity.class.getName(), opened.getComponent().getClassName());
        UserInformationActivity info = Robolectric.buildActivity(UserInformationActivity.class, opened).setup().get();
        TextView nick = info.findViewById(R.id.tv_nick);
        // The nick row shows the nick and the age separated by one space, for example "Rami 25"
        // once 25 full years have passed.
        waitFor(() -> ("Rami " + age).contentEquals(nick.getText()));
    }

    /** A photo picked for my information page is uploaded, also when the page's refresh on return answers before the photo is compressed. */
    @Test
    public void aPickedPhotoIsUploadedWhenThePagesRefreshAnswersFirst() throws Exception {
        FeatureHost.begin();
        ArbChatApplication app = ArbChatApplication.instance;
        // A real 40x30 PNG is written into the app's files directory, so the page has a readable
        // file to compress and upload.
        File picked = new File(app.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityController<UserInformationActivity> page = Robolectric.buildActivity(UserInformationActivity.class).setup();
        // The page's first load is answered before the tap, so its answer can't be mistaken for
        // the refresh awaited later.
        waitFor(FeatureHost::answered);
        Start.tap(FeatureHost.shown(() -> page.get().findViewById(R.id.riv_user_photo_one)));
        page.pause(); // the album covers the page
        CountDownLatch compressing = new CountDownLatch(1);
        // This task blocks the BgHandler thread until released, so the compression the picked
        // photo queues there cannot run yet.
        BgHandler.postNow(() -> { // a slow compression
            try {
                compressing.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // Request code 204 with a select_result list of one path is handed to the page as the
        // album's result while the page is still paused.
        page.get().onActivityResult(204, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(picked.getPath()))));
        ThreadPoolExecutor requests = ThreadPool.getInstance().longExecutor;
        // The completed count is taken before the resume, so the loop below can tell when the
        // refresh that resuming starts has finished.
        long asked = requests.getCompletedTaskCount();
        page.resume();
        // Loops until at least one more request task has completed and the host reports all
        // requests done, that is, until the refresh is answered while the compression is still
        // held back.
        while (requests.getCompletedTaskCount() == asked || !FeatureHost.requestsDone()) {
            Thread.sleep(20); // the refresh's answer is posted, not yet run
        }
        // Releases the blocking task, so the compression runs only after the refresh's answer.
        compressing.countDown();
        CountDownLatch compressed = new CountDownLatch(1);
        // A second task posted to the same thread is awaited, and the test relies on it running
        // after the compression.
        BgHandler.postNow(compressed::countDown);
        compressed.await();
        waitFor(FeatureHost::answered);
        // Reads the server's own record back; a non-null path1 means the upload reached it.
        JSONObject extra = FeatureHost.call(app.getToken(), "action", "user.getUserinfo", "withExtra", 1)
                .getJSONObject("response_data").getJSONObject("uinfo_extra");
        assertTrue(extra.toString(), !extra.isNull("path1"));
    }

    /** A nick or a sign that the word check flags takes the saving dialog away. */
    @Test
    public void aFlaggedNickOrSignTakesTheSavingDialogAway() throws Exception {
        FeatureHost.begin();
        WordsUtils.prohibitedWords.add("spam"); // as the word list that the app loads holds it
        try {
            BasicUserInformationActivity profile = Robolectric.buildActivity(BasicUserInformationActivity.class).setup().get();
            // The nick row and the sign row each get the same flagged text in turn.
            for (int row : new int[]{R.id.activity_user_info_nick_layout, R.id.activity_user_info_sign_layout}) {
                Start.tap(FeatureHost.shown(() -> profile.findViewById(row)));
                // The edit dialog appears asynchronously, so the supplier yields its EditText only
                // once the fragment is found.
                EditText text = FeatureHost.shown(() -> profile.getSupportFragmentManager().findFragmentByTag("") == null ? null
                        : (EditText) profile.getSupportFragmentManager().findFragmentByTag("").requireView().findViewById(R.id.et_content));
                text.setText("more spam");
                // Confirm lies in the dialog's view tree, so it is found from the edit text's root
                // view.
                Start.tap(text.getRootView().findViewById(R.id.tv_confirm));
                // Both must clear: the edit dialog must close and the static progress dialog must
                // be null, or the saving spinner would stay after the flagged text was turned
                // away.
                waitFor(() -> profile.getSupportFragmentManager().findFragmentByTag("") == null && RcProgressDialog.dialog == null);
            }
        } finally {
            // The word list is static and shared by all tests, so the added word is removed even
            // when an assertion fails.
            WordsUtils.prohibitedWords.remove("spam");
        }
    }

    /** My nick saved while another user's space is open leaves that space showing them. */
    @Test
    public void myNickSavedWhileAnotherSpaceIsOpenLeavesThatSpace() throws Exception {
        FeatureHost.begin();
        EventBus.getInstance().startDispatching(); // as StartActivity does on each start
        ArbChatApplication app = ArbChatApplication.instance;
        int other = FeatureHost.signUp("other@space.test").getInt("uid");
        UserSpaceActivity.openSpace(app, other);
        UserSpaceActivity space = Robolectric.buildActivity(UserSpaceActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        TextView uid = space.findViewById(R.id.tv_user_id2);
        // The expected text is computed once and checked both before and after my nick is saved.
        String theirs = ArbChatApplication.getResString(R.string.uid).replace("%1$s", "" + other);
        waitFor(() -> uid.getText().toString().equals(theirs));

        new EditInfoTask(1, "nick", "Rami", null).submitUpdate(); // as the information page's nick editor saves it
        // The save has reached my cached user info once my nick reads Rami there.
        waitFor(() -> "Rami".equals(NewUserInfoUtil.getInstance().getMyUserInfo().nick));
        // settle lets any events the save raised reach the open space before its uid row is read
        // again.
        FeatureHost.settle();
        assertEquals(theirs, uid.getText().toString());
    }

    /** The avatar's camera and album both crop it square, the camera facing me, after a moment's photos were picked. */
    @Test
    public void theAvatarIsCroppedSquareAfterAMomentsPhotosWerePicked() throws Exception {
        FeatureHost.begin();
        // Both permissions are granted up front, so neither picker stops at a permission request.
        shadowOf(ArbChatApplication.instance).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        ReleaseDynamicActivity moment = Robolectric.buildActivity(ReleaseDynamicActivity.class).setup().get();
        // The photo button beside the emoji button on the moment editor is tapped first, so the
        // avatar pickers open after a moment's picker has been set up.
        Start.tap(FeatureHost.shown(() -> ((ViewGroup) moment.findViewById(R.id.ivEmoji).getParent()).findViewById(R.id.ivPhoto)));
        BasicUserInformationActivity profile = Robolectric.buildActivity(BasicUserInformationActivity.class).setup().get();
        // Opens the avatar pop-up window whose two choices are tapped below.
        Start.tap(profile.findViewById(R.id.activity_user_info_portrait_layout));

        Start.tap(FeatureHost.shown(() -> profile.avatarPopWindow.photographView));
        // Each choice starts the image selector; its RequestConfig extra is read to check the
        // options passed.
        RequestConfig camera = (RequestConfig) shadowOf(profile).getNextStartedActivity().getSerializableExtra(ImageSelectorActivity.KEY_CONFIG);
        Start.tap(profile.avatarPopWindow.selectAlbumView);
        RequestConfig album = (RequestConfig) shadowOf(profile).getNextStartedActivity().getSerializableExtra(ImageSelectorActivity.KEY_CONFIG);
        // The camera must take photos only, crop at a 1:1 ratio and use facing 1; the album needs
        // only the square crop.
        assertTrue(camera.onlyTakePhoto && camera.isCrop && camera.cropRatio == 1f && camera.facing == 1);
        assertTrue(album.isCrop && album.cropRatio == 1f);
    }
}
