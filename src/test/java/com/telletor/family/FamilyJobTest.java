package com.telletor.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.telletor.FeatureHost.waitFor;
import static org.robolectric.Shadows.shadowOf;
import apphost.Start;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.FamiliesActivity;
import com.quavovo.hsing.fragment.EditFamilyTextDialogFragment;
import com.quavovo.hsing.model.FamilyTaskItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.XButtonConfirmDialog;
import com.telletor.base.ui.fragment.BaseViewModelLoadMoreFragment;
import com.telletor.base.ui.fragment.HorizontalConFirmFragment;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.telletor.family.ui.activity.ManageActivity;
import com.telletor.family.ui.fragment.AdminFragment;
import com.telletor.family.ui.fragment.ApplyFragment;
import com.telletor.family.ui.fragment.MemberSelectContentFragment;
import com.telletor.family.ui.fragment.MemberSelectFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import appserver.AppServer;

/** A family's page opened from its link; applying and approval on the manage page, the daily sign-in, the notice, the rank page and the admin seats. */
@RunWith(RobolectricTestRunner.class)
public class FamilyJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    static JSONObject server(String token, Object... kv) throws Exception {
        // Every answer's payload sits under response_data; an answer without it throws
        // JSONException.
        return FeatureHost.call(token, kv).getJSONObject("response_data");
    }

    /** The family page as the link family/home?family_id= opens it. */
    static ActivityController<FamiliesActivity> openFamily(int familyId) throws Exception {
        // Its sign-in badge loops for ever, and Robolectric's frames come at once: end animations at their start, as
        // a device set to "animations off" does.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ReflectionHelpers.ClassParameter.from(float.class, 0f));
        // startJumpActivity only records the intent on the application's shadow; the next line
        // takes it and the page is built from it, so the link's routing is part of what is tested.
        ActivityUtil.startJumpActivity(ArbChatApplication.instance, "app://family/home?family_id=" + familyId, null);
        Intent intent = shadowOf(ArbChatApplication.instance).getNextStartedActivity();
        // setup takes the page through create, start and resume and makes it visible; the
        // controller is returned so a test can later restart and resume the page.
        return Robolectric.buildActivity(FamiliesActivity.class, intent).setup();
    }

    /** The screen that from started, opened over it: from is paused and stopped beneath it, as Android does. */
    static <T extends Activity> ActivityController<T> openStarted(ActivityController<? extends Activity> from, Class<T> type) {
        // getNextStartedActivity takes the intent out of the shadow's queue, so each started
        // screen is opened once.
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        // Fails at once if the tap started a different screen than the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> opened = Robolectric.buildActivity(type, intent).setup();
        // The parent is paused and stopped only after the child is set up; a later restart and
        // resume then runs the parent's resume path again.
        from.pause().stop();
        return opened;
    }

    /**
     * Finds the first fragment of the type among the activity's own fragments, else null; child
     * fragments are searched by the Fragment overload at the end of the class.
     */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void thePatriarchApprovesAnApplicantSignsInAndWritesTheNotice() throws Exception {
        // begin returns my uid, and the family is created with me as its patriarch.
        int me = FeatureHost.begin();
        String token = ArbChatApplication.instance.getToken();
        int familyId = AppServer.family(me, "Night Singers");
        JSONObject applicant = FeatureHost.signUp("applicant@feature.test");
        // The application goes in before the page opens, so the page starts with one pending.
        FeatureHost.call(applicant.getString("token"), "action", "Action/Family.applyJoinFamily", "id", familyId);

        ActivityController<FamiliesActivity> screen = openFamily(familyId);
        FamiliesActivity page = screen.get();
        // pageFragment and its view arrive after the activity; llPending turns visible once the
        // pending count has loaded.
        waitFor(() -> page.pageFragment != null && page.pageFragment.getView() != null
                && page.pageFragment.requireView().findViewById(R.id.llPending).getVisibility() == View.VISIBLE);
        assertEquals("Night Singers", page.familyNameText.getText().toString());
        assertEquals("1", ((TextView) page.pageFragment.requireView().findViewById(R.id.tvPendingCount)).getText().toString());

        // The pending row opens the manage page on its applications; the patriarch picks the applicant and approves.
        Start.tap(FeatureHost.shown(() -> page.pageFragment.requireView().findViewById(R.id.llPending)));
        ActivityController<ManageActivity> manageScreen = openStarted(screen, ManageActivity.class);
        ManageActivity manage = manageScreen.get();
        // ApplyFragment and its adapter show up only after ManageActivity is set up, hence the
        // null checks before the size.
        waitFor(() -> fragment(manage, ApplyFragment.class) != null && fragment(manage, ApplyFragment.class).adapter != null
                && fragment(manage, ApplyFragment.class).adapter.getData().size() == 1);
        ApplyFragment apply = fragment(manage, ApplyFragment.class);
        // row returns null until the list has stopped loading and laid out, so shown keeps polling
        // until the first row can take the tap.
        Start.tap(FeatureHost.shown(() -> row(apply, 0)).findViewById(R.id.ivSelect));
        Start.tap(FeatureHost.shown(() -> apply.requireView().findViewById(R.id.tvConfirm)));
        // Approval is confirmed on the server: the applicant's family id becomes this family's id.
        waitFor(() -> server(token, "action", "Action/Family.getMyFamilySimple", "uid", applicant.getInt("uid")).getInt("id") == familyId);
        waitFor(() -> apply.adapter.getData().isEmpty());

        // Back on the family page, which asks for the family again when it comes on top: its answer counts the new member.
        manage.onBackPressed();
        assertTrue(manage.isFinishing());
        manageScreen.pause().stop().destroy();
        screen.restart().resume();
        // Expected text: the family_users string formatted with 2 members, me and the applicant,
        // and the member limit the server reports.
        String members = Utils.formatArgs(ArbChatApplication.getResString(R.string.family_users), 2,
                server(token, "action", "Action/Family.getFamilyInfo", "id", familyId).getInt("member_max_num"));
        waitFor(() -> members.equals(page.pageFragment.tvFamilyUsers.getText().toString()));

        // The daily sign-in: the entry goes and the dialog tells the order of the day.
        Start.tap(FeatureHost.shown(() -> page.signInLayout));
        // The dialog and its button view come after the server's answer to the sign-in.
        waitFor(() -> page.gotItDialog != null && page.gotItDialog.gotItView != null);
        assertEquals(View.GONE, page.signInLayout.getVisibility());
        assertEquals(Utils.formatArgs(ArbChatApplication.getResString(R.string.family_signin_text), 1), page.gotItDialog.text);
        // The server must agree that the sign-in was stored.
        assertTrue(server(token, "action", "Action/Family.getFamilyInfo", "id", familyId).getBoolean("hasSignedIn"));
        Start.tap(FeatureHost.shown(() -> page.gotItDialog.gotItView));
        // The task tab counts the family's sign-ins of the day.
        tapTab(page, 1);
        waitFor(() -> page.taskFragment.adapter != null && !page.taskFragment.adapter.getData().isEmpty());
        FamilyTaskItem signIn = (FamilyTaskItem) page.taskFragment.adapter.getData().get(0);
        // One member signed in, me, and one not, the applicant.
        assertEquals(1, signIn.getSignedIn());
        assertEquals(1, signIn.getNoSignIn());

        // The notice, written in the page's editor.
        tapTab(page, 0);
        Start.tap(FeatureHost.shown(() -> page.pageFragment.requireView().findViewById(R.id.iv_edit_notice)));
        // The editor is a child of pageFragment, so it is looked up with the Fragment overload.
        waitFor(() -> fragment(page.pageFragment, EditFamilyTextDialogFragment.class) != null
                && fragment(page.pageFragment, EditFamilyTextDialogFragment.class).getView() != null);
        View editor = fragment(page.pageFragment, EditFamilyTextDialogFragment.class).requireView();
        Start.type(FeatureHost.shown(() -> (EditText) editor.findViewById(R.id.et_content)), "Practice on Fridays");
        Start.tap(FeatureHost.shown(() -> editor.findViewById(R.id.tv_confirm)));
        // Checked first on the server, then in the page's own notice view once it has refreshed.
        waitFor(() -> "Practice on Fridays".equals(server(token, "action", "Action/Family.getFamilyInfo", "id", familyId).getString("notice")));
        waitFor(() -> "Practice on Fridays".equals(((TextView) page.pageFragment.requireView().findViewById(R.id.tv_family_notice)).getText().toString()));

        // The page's sign-in rank row opens its list of members, who signed in most first.
        Start.tap(FeatureHost.shown(() -> page.pageFragment.requireView().findViewById(R.id.ll_signin_rank)));
        Intent rank = shadowOf(page).getNextStartedActivity();
        // The rank URL is built from familyUserListUrl, the literal 2&fid= and the family id.
        assertEquals(Constants.familyUserListUrl + "2&fid=" + familyId, rank.getStringExtra("base_webview_url"));
        BaseWebViewActivity web = Robolectric.buildActivity(BaseWebViewActivity.class, rank).setup().get();
        // Robolectric's WebView does not fetch pages, so the test waits for the URL it was asked
        // to load and reads that URL itself.
        waitFor(() -> web.webFragment != null && web.webFragment.webView != null
                && shadowOf((WebView) web.webFragment.webView.webView).getLastLoadedUrl() != null);
        String list;
        try (InputStream in = new URL(shadowOf((WebView) web.webFragment.webView.webView).getLastLoadedUrl()).openStream()) {
            list = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Members in order of sign-ins, me with 1 and the applicant with 0; the whole page text is
        // the failure message.
        assertTrue(list, list.contains("<ol><li>User " + me + ": 1</li><li>User " + applicant.getInt("uid") + ": 0</li></ol>"));
    }

    /** An outsider's apply waits for approval and the button says so; someone in another family is offered no apply. */
    @Test
    public void anOutsidersApplyWaitsAndAMemberOfAnotherFamilyMayNotApply() throws Exception {
        int me = FeatureHost.begin();
        JSONObject owner = FeatureHost.signUp("owner@feature.test");
        int familyId = AppServer.family(owner.getInt("uid"), "Night Singers");

        FamiliesActivity page = openFamily(familyId).get();
        // menuLayout carries the apply entry; whether it shows is what the end of this test checks
        // for a member of another family.
        waitFor(() -> page.menuLayout.getVisibility() == View.VISIBLE);
        Start.tap(FeatureHost.shown(() -> page.applyJoinLayout));
        // The entry's text becomes the applying string and it stays disabled, so no second apply
        // can be sent from it.
        waitFor(() -> ArbChatApplication.getResString(R.string.applying).equals(page.applyJoinText.getText().toString()));
        assertFalse(page.applyJoinLayout.isEnabled());
        // The owner's apply list, page 1, has my uid first.
        assertEquals(me, server(owner.getString("token"), "action", "Action/Family.getFamilyApplyList", "page", 1)
                .getJSONArray("list").getJSONObject(0).getInt("uid"));

        // Puts me in a family of my own before the page is opened again.
        AppServer.family(me, "Morning Choir");
        FamiliesActivity again = openFamily(familyId).get();
        // Waiting on the name makes sure the new page has loaded before the menu's visibility is
        // checked.
        waitFor(() -> "Night Singers".equals(again.familyNameText.getText().toString()));
        assertEquals(View.GONE, again.menuLayout.getVisibility());
    }

    /** The patriarch fills a deputy seat on the manage page's admin tab with a member he picks. */
    @Test
    public void thePatriarchAppointsAMemberToADeputySeat() throws Exception {
        int me = FeatureHost.begin();
        String token = ArbChatApplication.instance.getToken();
        int familyId = AppServer.family(me, "Night Singers");
        JSONObject member = FeatureHost.signUp("member@feature.test");
        FeatureHost.call(member.getString("token"), "action", "Action/Family.applyJoinFamily", "id", familyId);
        // With status 3 the member ends up in the family, which the picker's single row below
        // depends on.
        FeatureHost.call(token, "action", "Action/Family.batchExamineApply", "uids", member.getInt("uid"), "status", 3);

        ActivityController<FamiliesActivity> screen = openFamily(familyId);
        FamiliesActivity page = screen.get();
        // The null checks let shown poll until the page fragment has a view holding the manage
        // entry.
        Start.tap(FeatureHost.shown(() -> page.pageFragment == null || page.pageFragment.getView() == null ? null
                : page.pageFragment.requireView().findViewById(R.id.ivGoToManages)));
        ManageActivity manage = openStarted(screen, ManageActivity.class).get();
        // The admin tab is the third of three.
        waitFor(() -> manage.getTabLayout().getTabCount() == 3);
        Start.tap(FeatureHost.shown(() -> manage.getTabLayout().getTabAt(2).view));
        // Three deputy seats are laid out as children of llDeputies once the admin tab has loaded.
        waitFor(() -> fragment(manage, AdminFragment.class) != null && fragment(manage, AdminFragment.class).getView() != null
                && ((ViewGroup) fragment(manage, AdminFragment.class).requireView().findViewById(R.id.llDeputies)).getChildCount() == 3);
        ViewGroup deputies = fragment(manage, AdminFragment.class).requireView().findViewById(R.id.llDeputies);
        Start.tap(FeatureHost.shown(() -> deputies.getChildAt(0)));
        // The picker is a child of MemberSelectContentFragment, which is itself among the manage
        // activity's fragments; its one row is the member.
        waitFor(() -> fragment(manage, MemberSelectContentFragment.class) != null
                && fragment(fragment(manage, MemberSelectContentFragment.class), MemberSelectFragment.class) != null
                && fragment(fragment(manage, MemberSelectContentFragment.class), MemberSelectFragment.class).adapter.getData().size() == 1);
        MemberSelectFragment picker = fragment(fragment(manage, MemberSelectContentFragment.class), MemberSelectFragment.class);
        Start.tap(FeatureHost.shown(() -> row(picker, 0)));
        // The confirm fragment's tvEnd confirms the appointment; shown polls until that fragment
        // has a view.
        Start.tap(FeatureHost.shown(() -> fragment(manage, HorizontalConFirmFragment.class) == null
                || fragment(manage, HorizontalConFirmFragment.class).getView() == null ? null
                : fragment(manage, HorizontalConFirmFragment.class).requireView().findViewById(R.id.tvEnd)));
        // The server must list exactly one deputy, and the next check makes sure it is the member.
        waitFor(() -> server(token, "action", "Action/Family.getManagerList", "family_id", familyId).getJSONArray("deputy_list").length() == 1);
        assertEquals(member.getInt("uid"), server(token, "action", "Action/Family.getManagerList", "family_id", familyId)
                .getJSONArray("deputy_list").getJSONObject(0).getInt("uid"));
        // The filled seat shows its delete control once the admin tab has refreshed.
        waitFor(() -> ((ViewGroup) fragment(manage, AdminFragment.class).requireView().findViewById(R.id.llDeputies)).getChildAt(0)
                .findViewById(R.id.ivDelete).getVisibility() == View.VISIBLE);
    }

    /** A member removed while his page is open is refused the sign-in, and the page tells him why. */
    @Test
    public void aRemovedMembersSignInIsRefusedWithTheServersReason() throws Exception {
        int me = FeatureHost.begin();
        JSONObject owner = FeatureHost.signUp("owner@feature.test");
        int familyId = AppServer.family(owner.getInt("uid"), "Night Singers");
        FeatureHost.call(ArbChatApplication.instance.getToken(), "action", "Action/Family.applyJoinFamily", "id", familyId);
        FeatureHost.call(owner.getString("token"), "action", "Action/Family.batchExamineApply", "uids", me, "status", 3);

        FamiliesActivity page = openFamily(familyId).get();
        // Both the entry and the loaded family info must be there before the removal, so the page
        // still treats me as a member.
        waitFor(() -> page.signInLayout.getVisibility() == View.VISIBLE && page.familyInfo != null);
        // Removed on the server while the page stays open and is not refreshed.
        FeatureHost.call(owner.getString("token"), "action", "Action/Family.removeMember", "uid", me);
        Start.tap(FeatureHost.shown(() -> page.signInLayout));
        // The refusal's text reaches the user as the latest toast.
        waitFor(() -> "You are not in a family".equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-in leaves the entry in place.
        assertEquals(View.VISIBLE, page.signInLayout.getVisibility());
    }

    /** A member quits from the page's more menu and the page closes; a patriarch may not while members remain. */
    @Test
    public void aMemberQuitsButThePatriarchMayNotWhileMembersRemain() throws Exception {
        int me = FeatureHost.begin();
        String token = ArbChatApplication.instance.getToken();
        JSONObject owner = FeatureHost.signUp("owner@feature.test");
        int familyId = AppServer.family(owner.getInt("uid"), "Night Singers");
        FeatureHost.call(token, "action", "Action/Family.applyJoinFamily", "id", familyId);
        FeatureHost.call(owner.getString("token"), "action", "Action/Family.batchExamineApply", "uids", me, "status", 3);

        FamiliesActivity page = openFamily(familyId).get();
        waitFor(() -> page.familyInfo != null && page.moreButton.getVisibility() == View.VISIBLE);
        Start.tap(FeatureHost.shown(() -> page.moreButton));
        // tvQuit is found through the page window's decor view once the more button has been
        // tapped.
        Start.tap(FeatureHost.shown(() -> page.getWindow().getDecorView().findViewById(R.id.tvQuit)));
        // shown polls until the latest dialog is the quit confirmation, then its positive button
        // is tapped.
        Start.tap(FeatureHost.shown(() -> ShadowDialog.getLatestDialog() instanceof XButtonConfirmDialog
                ? ((XButtonConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton : null));
        waitFor(page::isFinishing);
        assertEquals(0, server(token, "action", "Action/Family.getMyFamilySimple", "uid", me).getInt("id"));

        int mine = AppServer.family(me, "Morning Choir");
        FeatureHost.call(owner.getString("token"), "action", "Action/Family.quitFamily");
        FeatureHost.call(owner.getString("token"), "action", "Action/Family.applyJoinFamily", "id", mine);
        FeatureHost.call(token, "action", "Action/Family.batchExamineApply", "uids", owner.getInt("uid"), "status", 3);
        FamiliesActivity own = openFamily(mine).get();
        waitFor(() -> own.familyInfo != null && own.moreButton.getVisibility() == View.VISIBLE);
        Start.tap(FeatureHost.shown(() -> own.moreButton));
        Start.tap(FeatureHost.shown(() -> own.getWindow().getDecorView().findViewById(R.id.tvQuit)));
        // This time no confirmation is tapped: the cant_not_quit toast refuses, and the server
        // still has me in my family.
        waitFor(() -> ArbChatApplication.getResString(R.string.cant_not_quit).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ArbChatApplication.getResString(R.string.cant_not_quit), ShadowToast.getTextOfLatestToast());
        assertEquals(mine, server(token, "action", "Action/Family.getMyFamilySimple", "uid", me).getInt("id"));
    }

    /**
     * Taps the page's tab. The tab row scrolls to the chosen tab, and a touch on it while that scroll runs only stops
     * the scroll; the scroll moves on the frames that draw it, which a display draws and the start's host draws each
     * step (Start.drawWindows), but nothing draws here: the page is drawn first, as its frame on the screen is.
     */
    static void tapTab(FamiliesActivity page, int position) throws Exception {
        TextView tab = FeatureHost.shown(() -> page.tabLayout.getTitleView(position));
        View window = page.getWindow().getDecorView();
        // Drawing the decor view into a throwaway bitmap of its own size runs the frame the tab
        // row's scroll needs before the tap.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        Start.tap(tab);
    }

    /**
     * The row at this position of the fragment's list once the list has stopped loading and has laid it out, else null:
     * the answer for a next page rebinds every row, and a tap before the next layout falls on no position.
     */
    static View row(BaseViewModelLoadMoreFragment<?, ?> list, int position) {
        // A list still loading or rebinding gives null, so callers polling through shown wait for
        // it.
        if (!FeatureHost.still(list)) {
            return null;
        }
        RecyclerView.ViewHolder holder = list.recyclerView.findViewHolderForAdapterPosition(position);
        // Null when that position has no laid-out row, such as one scrolled away.
        return holder == null ? null : holder.itemView;
    }

    /**
     * Works like the activity version, but over the parent's child fragments, and only one level
     * deep.
     */
    static <T extends Fragment> T fragment(Fragment parent, Class<T> type) {
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }
}
