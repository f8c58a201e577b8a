package com.telletor.kroom;

import static com.telletor.kroom.KRoomJobsTest.enter;
import static com.telletor.kroom.RoomJobsSupport.createRoom;
import static com.telletor.kroom.RoomJobsSupport.idleUntil;
import static com.telletor.kroom.RoomJobsSupport.logIn;
import static com.telletor.kroom.RoomJobsSupport.otherJoins;
import static com.telletor.kroom.RoomJobsSupport.otherUser;
import static com.telletor.kroom.RoomJobsSupport.post;
import static com.telletor.kroom.RoomJobsSupport.postEncrypted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.utils.JSONUtil;
import com.telletor.ar.R;
import com.telletor.kroom.ui.activity.KRoomWrapperActivity;
import com.telletor.kroom.ui.fragment.MoreSettingFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import appserver.AppServer;

/** The room's games and modes, PK and charm, songs and the remaining seat and chat calls (JOBS.md 13, 14, 19-21). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RoomPlayJobsTest {

    @Before
    public void start() throws Exception {
        RoomJobsSupport.startServerAndService();
    }

    @After
    public void stop() {
        KRoomCore.getInstance().leaveRoom();
        AppServer.stop();
    }

    /** The room's More button, and its sheet once the entry of the given type is listed. */
    static MoreSettingFragment more(KRoomWrapperActivity activity, int type) throws Exception {
        idleUntil(() -> activity.findViewById(R.id.iv_room_more) != null);
        activity.findViewById(R.id.iv_room_more).performClick();
        MoreSettingFragment more = KRoomPresenter.getInstance().moreSettingFragment;
        idleUntil(() -> position(more, type) >= 0 && row(more, position(more, type)) != null);
        return more;
    }

    static int position(MoreSettingFragment more, int type) {
        for (int i = 0; i < more.settingAdapter.getListSize(); i++) {
            if (((MoreSettingFragment.DropDownMenuItem) more.settingAdapter.getItem(i)).type == type) {
                return i;
            }
        }
        return -1;
    }

    static View row(MoreSettingFragment more, int position) {
        RecyclerView list = more.getView().findViewById(R.id.recycleSetting);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The texts of the room's chat. */
    static List<String> chat() {
        List<String> texts = new ArrayList<>();
        for (Object item : new ArrayList<Object>(KRoomCore.getInstance().msgList)) {
            texts.add(String.valueOf(((MsgItem) item).content));
        }
        return texts;
    }

    /** Job 19: the owner sets the lucky number's range in its dialog, then rolls it from the More menu; the number shows in the chat. */
    @Test
    public void luckyNumberSetInItsDialogIsRolledFromTheMoreMenu() throws Exception {
        logIn("5551001");
        KRoomWrapperActivity activity = enter(createRoom(ArbChatApplication.instance.getToken(), 0, "Late night chat"));

        MoreSettingFragment more = more(activity, 23);
        row(more, position(more, 23)).findViewById(R.id.tvSetting).performClick();
        idleUntil(() -> KRoomPresenter.getInstance().luckyNumFragment.getView() != null
                && ((RadioGroup) KRoomPresenter.getInstance().luckyNumFragment.getView().findViewById(R.id.radio_set_num)).getChildCount() == 3);
        View dialog = KRoomPresenter.getInstance().luckyNumFragment.getView();
        ((RadioButton) ((RadioGroup) dialog.findViewById(R.id.radio_set_num)).getChildAt(2)).setChecked(true);
        dialog.findViewById(R.id.tv_save).performClick();
        idleUntil(() -> JSONUtil.getResponseData(post("/index.php", "action", "Action/LuckyNumber.getConfig",
                "token", ArbChatApplication.instance.getToken(), "rid", KRoomCore.getInstance().getRoomId()))
                .getJSONObject("room_current_config").getInt("number_max") == 1000);

        MoreSettingFragment again = more(activity, 23);
        row(again, position(again, 23)).performClick();
        idleUntil(() -> chat().stream().anyMatch(text -> text.matches("\\d+")));
        int number = chat().stream().filter(text -> text.matches("\\d+")).mapToInt(Integer::parseInt).findFirst().getAsInt();
        assertTrue(number >= 1 && number <= 1000);
    }
}
