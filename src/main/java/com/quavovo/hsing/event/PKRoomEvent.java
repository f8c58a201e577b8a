/*
 * Callback contract for PK room activity. An implementer receives room info, seats, team
 * membership, scores, rounds, gifts, lucky bags, countdowns, errors and final results. Many of
 * these arrive as raw JSONObject payloads or untyped lists, so their structure is not fixed by
 * this interface.
 */
package com.quavovo.hsing.event;

import com.telletor.kroom.entity.LuckyBagInfo;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public interface PKRoomEvent {
    /**
     * Raw ArrayList and List parameters here and in other methods carry no element type, so
     * implementers must cast each element they read.
     */
    void onPkUsersUpdated(ArrayList lis);

    void onPkStatusChanged(int status);

    void onRoomInfoUpdated(KRoomInfo info);

    void onPkTimeChanged(int second);

    void onPkResultList(int status, String timerText, List result);

    void onPkNoticeText(String text);

    void onPkMicList(List list);

    void onPkInviteText(String info);

    /**
     * Methods ending in Json pass the org.json object as it is, leaving field extraction and
     * missing-key handling to the implementer.
     */
    void onPkScoreJson(ArrayList lis, JSONObject user_result);

    void onPkRankJson(JSONObject rank_result);

    void onPkWinnerText(String s);

    void onPkLoserText(String s);

    void onPkPunishJson(JSONObject punish_result);

    void onPkCountdown(int countdown);

    void onPkGiftSent(GiftBean gift, KRoomUserInfo sender, KRoomUserInfo receiver);

    void onPkBoostJson(JSONObject boost_result);

    void onRoleChanged(KRoomUserInfo userInfo, int oldRole, int newRole);

    void onPkSettleJson(JSONObject json);

    void onPkMvpJson(JSONObject json);
    void onPkRoundJson(int round_index, JSONObject json);

    void onPkFlagChanged(int team, String color, boolean isPk);

    void onPkTeamUserChanged(int separate, int index, KRoomUserInfo user);

    void onPkUserJoined(int separate, int index, KRoomUserInfo user);

    void onPkSeatList(List lis);

    void onPkSeatChanged(int separate, int index);

    void onPkSeatJson(int team_id, JSONObject seat_result);

    void onPkGuestJson(JSONObject guest_result);

    void onPkGroupUsers(int split, ArrayList lis);

    void onPkUserLeft(KRoomUserInfo user);

    void onPkTeamChanged(int from, int to);

    void onPkLuckyBag(KRoomUserInfo user, LuckyBagInfo bag);

    void onPkUserMuted(int team_idx, KRoomUserInfo mute_user);

    void onPkChallenge(String target, KRoomUserInfo organizer, KRoomUserInfo from, JSONObject title_result);

    void onPkRoomMessage(String message);

    void onPkStateJson(JSONObject sobj);

    void onPkError(int cookie, int code, String codeMessage);

    void onPkRecordJson(JSONObject result_json);

    void onPkRoundChanged(int round_index);

    void onPkTitle(String title);

    void onPkWinnerUser(String info, KRoomUserInfo winner, String cause);

    void onPkEndJson(JSONObject result_json);

    void onPkRankList(int rl, List result);

    void onPkFinished(int result);

    void onRoomJoined(int roomId);

    void onConfigMessage(JSONObject json);

    void updateCountdown(int state, int useValue);
}
