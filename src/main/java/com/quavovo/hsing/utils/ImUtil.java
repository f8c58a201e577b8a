/*
 * Singleton that logs the user into the Tencent IM SDK, sends or locally stores the app's custom
 * C2C messages, and dispatches every received message. login2 starts the SDK login with ImUtil$2
 * as result handler; a failed login loops back through requestNewToken or a mainHandler retry, and
 * both paths end in login2 again, while a successful one registers offline push. Senders put a
 * JSON command type in the custom element's description and the payload in its data.
 * onRecvNewMessage decodes the same commands, turns most of them into a SessionItem row and an
 * optional notification, then hands the message to each registered MsgCallback.
 */
package com.quavovo.hsing.utils;

import unnamed.ComposeUtilsKt;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tencent.imsdk.common.SystemUtil;
import com.tencent.imsdk.message.CustomElement;
import com.tencent.imsdk.message.Message;
import com.tencent.imsdk.message.MessageBaseElement;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.telletor.ar.R;
import com.telletor.config.EnvConfig;
import com.telletor.cp.entity.ClockInRes;
import com.telletor.kroom.ui.ActTipsTopComponent;
import com.telletor.kroom.ui.FollowTopComponent;
import com.telletor.utils.WordsUtils;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.db.InteractiveNotificationDbHelper;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.FirstChargeGiftBoxDialogFragment;
import com.quavovo.hsing.fragment.FirstRechargeLotteryDialogFragment;
import com.quavovo.hsing.fragment.RushingResFragment;
import com.quavovo.hsing.fragment.WalletCheckFragment;
import com.quavovo.hsing.model.ChargeGiftBag;
import com.quavovo.hsing.model.ImGiftItem;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.Notice;
import com.quavovo.hsing.model.PartyActTips;
import com.quavovo.hsing.model.RelationUpgradeInfo;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.task.GetGiftBagStatusTask;
import com.quavovo.hsing.task.NetDiagnoTask;
import com.quavovo.hsing.task.PingTask;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;


public class ImUtil extends V2TIMAdvancedMsgListener {

   public static ImUtil instance;
   /**
    * Cached reflective handle to V2TIMMessage.getMessage; getInternalMessage looks it up once and
    * reuses it on every later call.
    */
   public static Method getMessageMethod;
   /**
    * Listener registered with addCallback; onRecvNewMessage passes it a one-element list for each
    * received message. While at least one listener is registered, received messages are not
    * counted as unread.
    */
   public interface MsgCallback {
      void onNewMessages(ArrayList<V2TIMMessage> msg, boolean showDialog);
   }

   public final String logTag = "ImUtil";

   /**
    * Double-checked creation under the class lock: the outer check avoids locking once the
    * instance exists, and the inner check stops two racing threads from each creating one.
    */
   public static ImUtil getInstance() {
      if (ImUtil.instance == null) {
         synchronized (ImUtil.class) {
            if (ImUtil.instance == null) {
               ImUtil.instance = new ImUtil();
            }
         }
      }
      return ImUtil.instance;
   }

   /**
    * Builds a type 603 courting message and stores it only in the local C2C history of toUid, as
    * sent by the current user; it is not sent over the network. The payload keys mirror the
    * arguments. Any exception, including a JSON or encoding failure, makes the method return null.
    */
   public static V2TIMMessage sendCourtingMessage(int toUid, int askID, String letterText, int ringId, int flash, int charmValue, int loveValue, String ringUrl, V2TIMSendCallback callBack) {
      try {
         JSONObject data = new JSONObject();
         data.put("ask_id", askID);
         data.put("ringId", ringId);
         data.put("ringUrl", ringUrl);
         data.put("flash", flash);
         data.put("charmValue", charmValue);
         data.put("loveValue", loveValue);
         data.put("letterText", letterText);
         JSONObject cmd = new JSONObject();

         cmd.put("type", 603);

         V2TIMMessage msg = V2TIMManager.getMessageManager().createCustomMessage(data.toString().getBytes("utf-8"), cmd.toString(), null);
         V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(msg, "" + toUid, "" + ArbChatApplication.instance.getUid(), callBack);
         // The id is saved right after the insert call, before the callback reports any result;
         // the 606 branch of onRecvNewMessage later calls getCourtingAskId with the same ask id.
         LoginedSPUtil.getInstance().saveString("cp_courting_askid_" + askID, msg.getMsgID());
         return msg;
      } catch (Exception e) {
      }

      return null;
   }

   /**
    * Sends a type 205 custom message with an empty JSON object as payload to toUid; an exception
    * while building it is swallowed and callBack is never called.
    */
   public static void sendEmptyCustomMessage(int toUid, V2TIMSendCallback callBack) {
      try {
         JSONObject cmd = new JSONObject();
         cmd.put("type", 205);

         JSONObject data = new JSONObject();
         V2TIMMessage msg = V2TIMManager.getMessageManager().createCustomMessage(data.toString().getBytes("utf-8"), cmd.toString(), null);
         V2TIMManager.getMessageManager().sendMessage(msg, "" + toUid, null, 0, false, null, callBack);
      } catch (Exception e) {
      }
   }

   /**
    * Sends the type 602 reply carrying ret and ask_id; ImUtil$8 then records the session, tags the
    * message and stores its id under cp_cancel_askid_.
    */
   public static void sendCpAnswerMessage(int toUid, int askId, int status) {
     try {
       JSONObject cmd = new JSONObject();
       cmd.put("type", 602);

       JSONObject data = new JSONObject();
       data.put("ret", status);
       data.put("ask_id", askId);
       V2TIMMessage msg = V2TIMManager.getMessageManager().createCustomMessage(data.toString().getBytes("utf-8"), cmd.toString(), null);
       V2TIMManager.getMessageManager().sendMessage(msg, "" + toUid, null, 0, false, null, new ImUtil$8(toUid, status, msg, askId));
     } catch (Exception e) {
     }
   }

  /**
   * Here the object named data holds type 601 and becomes the description, while cmd holds the
   * ring fields and becomes the payload. This is the reverse of the names used by the other
   * senders.
   */
  public static void sendRingMessage(int toUid, int ringId, String ringName, String ringUrl, int charmValue, int loveValue, int flash) {
     try {
       JSONObject data = new JSONObject();
       data.put("type",601);
       JSONObject cmd = new JSONObject();
       cmd.put("ringId", ringId);
       cmd.put("ringName", ringName);
       cmd.put("ringUrl", ringUrl);
       cmd.put("charmValue", charmValue);
       cmd.put("loveValue", loveValue);
       cmd.put("flash", flash);
       V2TIMMessage msg = V2TIMManager.getMessageManager().createCustomMessage(cmd.toString().getBytes("utf-8"), data.toString(), null);
       V2TIMManager.getMessageManager().sendMessage(msg, "" + toUid, null, 0, false, null, new ImUtil$7(toUid, ringName));
     } catch (Exception e) {
     }
  }

   /**
    * Sends a type 600 message whose description carries the type and the desc text, and whose
    * payload is the serialized res.data; ImUtil$5 records the session on success. It returns the
    * message, or null if building or sending threw.
    */
   public static V2TIMMessage sendClockInMessage(ClockInRes res) {
     try {
       JSONObject cmd = new JSONObject();
       cmd.put("type", 600);
       cmd.put("text",res.desc.text);
       JSONObject data = new JSONObject(JsonParser.toJsonString(res.data));
       V2TIMMessage msg = V2TIMManager.getMessageManager().createCustomMessage(data.toString().getBytes("utf-8"),cmd.toString(),null);
       V2TIMManager.getMessageManager().sendMessage(msg, "" + res.cp_uid, null, 0, false, null, new ImUtil$5(res));
       return msg;
     } catch (Exception e) {
     }

     return null;
   }

   /**
    * Stores a plain text message in the local history of uid as sent by the current user; nothing
    * goes over the network.
    */
   public static void insertTextMessageLocal(int uid, V2TIMSendCallback callBack, String txt) {
      V2TIMMessage msg = V2TIMManager.getMessageManager().createTextMessage(txt);
      V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(msg, ComposeUtilsKt.concat("", uid), "" + ArbChatApplication.instance.getUid(), callBack);
   }

   /**
    * Sends txt as a text message to uid and returns the message at once; the delivery result
    * arrives only through callBack.
    */
   public static V2TIMMessage sendTextMessage(int uid, V2TIMSendCallback callBack, String txt) {
      V2TIMMessage msg = V2TIMManager.getMessageManager().createTextMessage(txt);
      V2TIMManager.getMessageManager().sendMessage(msg, ComposeUtilsKt.concat("", uid), null, 0, false, null, callBack);
      return msg;
   }

   /**
    * Membership test over thirteen fixed custom command types; any other value, including 0,
    * returns false.
    */
   public static boolean isKnownCustomType(int type) {
      return 1820 == type
         || 1821 == type
         || 1600 == type
         || 1501 == type
         || 1101 == type
         || 1200 == type
         || 609 == type
         || 1700 == type
         || 1701 == type
         || 608 == type
         || 200 == type
         || 606 == type
         || 607 == type;
   }

   // retries the login with the last credentials
   public final Handler mainHandler = new ImUtil$1(this, Looper.getMainLooper());

   /**
    * Posts the uid and the old token to the getNewToken action at Constants.userSigUrl. ImUtil$9
    * then either calls login2 with the returned identifier and userSig, or posts -400 and
    * schedules a retry.
    */
   public final void requestNewToken(int uid, String oldToken) {
      HashMap<String, Object> pArgs = new HashMap<>();
      pArgs.put("uid", uid);
      pArgs.put("token", oldToken);
      HttpsUtils.requestWithAction(Constants.userSigUrl, "getNewToken", HttpsUtils.HttpMethod.POST, pArgs, new ImUtil$9(this), 0, null);
   }

   /**
    * Credentials from the most recent login2 call that got past its guard; the ImUtil$1 handler
    * reuses them for delayed retries.
    */
   public String loginIdentifier;
   public String loginUserSig;
   /**
    * uid of the user the running login was started for; together with loggingIn it blocks a second
    * login for the same user while one is in progress.
    */
   public int  loginUid;
   public boolean loggingIn = false;

   /**
    * Returns at once while a login for the current uid is in progress, and also whenever the
    * application's retryCount is not 1. If the IM native library is not loaded, the SDK is
    * initialized first; an exception during that step is logged and the login still proceeds.
    */
   public final void login2(final String identifier, final String userSig) {
      if (loggingIn && loginUid == ArbChatApplication.instance.getUid() || ArbChatApplication.instance.retryCount != 1) {
          return;
      }
      if (!SystemUtil.isLibraryLoaded()) {
         try {
            EnvConfig.initImSdk(EnvConfig.info.imAppId);
         } catch (Exception ex) {
            LogUtil.errorWithThrowableNoMessage(logTag, ex);
         }
      }
      loginUid = ArbChatApplication.instance.getUid();
      loggingIn = true;
      loginIdentifier = identifier;
      loginUserSig = userSig;
      // Removing the listener before adding it keeps repeated login2 calls from registering this
      // listener more than once.
      V2TIMManager.getMessageManager().removeAdvancedMsgListener(this);
      V2TIMManager.getMessageManager().addAdvancedMsgListener(this);
      // loggingIn was set above, before this call, and ImUtil$2 clears it on either outcome.
      V2TIMManager.getInstance().login(identifier, userSig, new ImUtil$2(this));
   }

   /**
    * Uses Constants.placeholder as the push token and falls back to the Firebase Messaging token
    * when that is empty. If the Firebase task is still pending, only the listener below sets the
    * config, and the empty-token check further down returns early.
    */
   public final void registerOfflinePush() {
     String token = Constants.placeholder;
     if (TextUtils.isEmpty(token)) {
       Task<String> task = FirebaseMessaging.getInstance().getToken();
       // a token that is already available is used at once, otherwise when the fetch succeeds
       if (task.isSuccessful()) {
         token = task.getResult();
       } else {
         task.addOnSuccessListener(new OnSuccessListener<String>() {
           @Override
           public void onSuccess(String fetched) {
             // An empty fetched token leaves the offline push config unchanged.
             if (!TextUtils.isEmpty(fetched)) {
               V2TIMOfflinePushConfig cfg = new V2TIMOfflinePushConfig(Constants.googleFcmPushId, fetched);
               V2TIMManager.getInstance().getOfflinePushManager().setOfflinePushConfig(cfg, new ImUtil$3(ImUtil.this, fetched));
             }
           }
         });
       }
     }
     // Reached with an empty token when the Firebase task has not finished; the listener above
     // covers that case.
     if (TextUtils.isEmpty(token)) {
        return;
     }
     V2TIMOfflinePushConfig config = new V2TIMOfflinePushConfig(Constants.googleFcmPushId, token);
     V2TIMManager.getInstance().getOfflinePushManager().setOfflinePushConfig(config, new ImUtil$3(this, token));
   }

   /**
    * Starts the thanks chain: fetchWordsList reports to ImUtil$6, which fetches the text through
    * ImUtil$6$1, which sends it with ImUtil$6$1$1 as send callback.
    */
   public final void sendGiftThanks(int uid, String text) {
      WordsUtils.fetchWordsList(text, new ImUtil$6(this, uid));
   }

   /**
    * Runs the same chain as sendGiftThanks, so the text goes out wrapped in the gift-thanks
    * sentence.
    */
   public final void sendFilteredText(int uid, String text) { sendGiftThanks(uid, text); }

   /**
    * Set by ImUtil$2 after a successful login; cleared on login failure, by disconnect, and by a
    * successful logout through ImUtil$4.
    */
   public boolean loggedIn = false;
   /**
    * Registered listeners in registration order, without duplicates; the list is read for every
    * received message.
    */
   public final ArrayList<MsgCallback> callbacks = new ArrayList<MsgCallback>();

   /**
    * A null listener or one already registered is ignored, so each listener gets every message
    * exactly once.
    */
   public final void addCallback(MsgCallback cb) {
      if (cb != null) {
         if (!callbacks.contains(cb)) {
            callbacks.add(cb);
         }
      }
   }

   public final void removeCallback(MsgCallback cb) {
      callbacks.remove(cb);
   }

   /** Leaves the IM service on logout; messages stop arriving until the next login2. */
   public final void disconnect() {
      loggedIn = false;
      // With a null callback, the logout result is neither logged nor used to clear the callbacks
      // list.
      V2TIMManager.getInstance().logout(null);
   }

    /**
     * Gets the SDK's internal Message behind a V2TIMMessage by calling its non-public getMessage
     * method through reflection; any failure is printed and the method returns null.
     */
    public static Message getInternalMessage(V2TIMMessage v2TIMMessage) {
      Message message = null;
      try {
         if (getMessageMethod == null) {
            getMessageMethod = V2TIMMessage.class.getDeclaredMethod("getMessage");
         }
         getMessageMethod.setAccessible(true);
         message = (com.tencent.imsdk.message.Message)getMessageMethod.invoke(v2TIMMessage);
      } catch (Exception e) {
         e.printStackTrace();
      }
      return message;
   }
   @Override
   public final void onRecvNewMessage(V2TIMMessage msg) {
      V2TIMMessage v2TIMMessage = msg;
      // Messages whose sender id parses to the current uid are ignored, so the user's own messages
      // create no session and reach no listener.
      if (Utils.parseIntSafe(msg.getSender()) == ArbChatApplication.getInstance().getUid()){
         return;
      }
      // Only C2C messages are handled; group messages and messages from sender 9999 skip
      // everything below and reach no listener.
      if (Utils.isBlank(msg.getGroupID()) && !"9999".equals(msg.getSender())) {
         SessionItem item = new SessionItem();
         item.mTime = msg.getTimestamp();
         com.tencent.imsdk.message.Message internalMessage = getInternalMessage(msg);
         List<MessageBaseElement> messageBaseElements = internalMessage.getMessageBaseElements();
         if (messageBaseElements.size() > 1&&v2TIMMessage.getLocalCustomInt()==0){
            CustomElement customElement = null;
            for (int i = 0; i < messageBaseElements.size(); i++) {
               if (messageBaseElements.get(i) instanceof CustomElement){
                  customElement = (CustomElement) messageBaseElements.get(i);
                  break;
               }
            }
         }
         // Messages from 10000 are marked read in the SDK at once; type 500 commands also map
         // their session to uid 10000.
         if (msg.getSender().equals("10000")){
            V2TIMManager.getMessageManager().markC2CMessageAsRead("10000",null);
         }
         // false for commands that only trigger an action and for unknown types
         boolean showDialog = true;
         try {
            if (msg.getCustomElem() != null) {
               // The command type sits in the description JSON, and most branches parse their
               // payload from the custom data as UTF-8 JSON.
               JSONObject cmd = new JSONObject(msg.getCustomElem().getDescription());
               int type = cmd.getInt("type");
               if (type == 1840) {
                  int gid = 0;
                  JSONObject data = new JSONObject(new String(msg.getCustomElem().getData(), "utf-8"));
                  String fromNick = data.optString("fromNick");
                  String fromUid = data.optString("fromUid");
                  String txt = data.optString("msg");
                  gid = data.optInt("gid");
                  // A sender id that is not numeric makes parseInt throw; the outer catch only
                  // logs it, and item keeps whatever was set before.
                  item.uid = Integer.parseInt(msg.getSender());
                  item.mBody = txt;
                  item.mTime = msg.getTimestamp();
               } else if (type == 1830 || type == 1831) {
                  JSONObject data = new JSONObject(new String(msg.getCustomElem().getData(), "utf-8"));
                  String fromNick = data.optString("fromNick");
                  String fromUid = data.optString("fromUid");
                  item.uid = Integer.parseInt(msg.getSender());
                  item.mType = 3000;
                  item.mBody = Utils.formatArgs(ArbChatApplication.getResString( type ==  1830 ? R.string.union_recruit_text : R.string.user_recruit_text), fromNick, fromUid);
                  item.mTime = msg.getTimestamp();
               }else if (type == 1821) { //收到网络诊断指令
                  JSONObject data = new JSONObject(new String(msg.getCustomElem().getData(), "utf-8"));
                  int version = data.optInt("sn");
                  //域名列表
                  JSONArray array = data.optJSONArray("urls");
                  ArrayList<String> urls = new ArrayList<>();
                  // A missing urls array makes optJSONArray return null; the exception from
                  // array.length() is then caught and logged by the outer catch.
                  for (int i = 0; i < array.length(); i++) {
                     String url = (String)array.get(i);
                     urls.add(url);
                  }
                  // The diagnosis starts only with at least one URL, and sn is passed on as the
                  // version; the 1820 branch below applies the same rule to PingTask.
                  if (urls.size() > 0) {
                     //开始域名诊断
                     NetDiagnoTask diagnoTask = new NetDiagnoTask(version, urls);
                     diagnoTask.start();
                  }
               }else if (type == 1820) {
                  JSONObject data = new JSONObject(new String(msg.getCustomElem().getData(), "utf-8"));
                  //域名列表
                  int version = data.optInt("sn");
                  JSONArray array = data.optJSONArray("urls");
                  ArrayList<String> urls = new ArrayList<>();
                  for (int i = 0; i < array.length(); i++) {
                     String url = (String)array.get(i);
                     urls.add(url);
                  }
                  if (urls.size() > 0) {
                     PingTask pingTask = new PingTask(version, urls);
                     pingTask.start();
                  }
               } else if (type == 1801) {
                  // The top activity is cast to BasicActivity; any other top activity throws
                  // ClassCastException, which the outer catch logs.
                  WalletCheckFragment.showDialog((BasicActivity) ActivityUtil.getTopActivity(), 2, Integer.MAX_VALUE, new ImUtil$10());
               } else if (type == 1810) {
                  // nothing to do
               } else if (type == 1800) {
                  JSONObject data = new JSONObject(new String(msg.getCustomElem().getData(), "utf-8"));
                  int bagType = data.optInt("bagType");
                  ChargeGiftBag bag = JsonParser.parseFromString(ChargeGiftBag.class, data.toString());
                  // Bag types 1 to 3 show the gift box only with a non-empty prize list; type 4
                  // shows the lottery dialog, whose confirm opens the wheel; type 5 forwards a
                  // non-empty prize list to RushingResFragment. Every 1800 message then refreshes
                  // the gift bag status.
                  if (bagType == 1 || bagType == 2 || bagType == 3) {
                     if (bag != null && bag.getPrizeList() != null && bag.getPrizeList().size() > 0) {
                        FirstChargeGiftBoxDialogFragment.newInstance(bagType).showDialog(((BasicActivity) ActivityUtil.getTopActivity()).getSupportFragmentManager(), bag.getPrizeList(), bag.getPrizeCoins());
                     }
                  } else if (bagType == 4) {
                     new FirstRechargeLotteryDialogFragment().showDialog(((BasicActivity) ActivityUtil.getTopActivity()).getSupportFragmentManager().beginTransaction(),
                             ArbChatApplication.getResString(R.string.first_recharge_lottery_tips_content),
                             ArbChatApplication.getResString(R.string.cancel), false,
                             ArbChatApplication.getResString(R.string.go_to_lottery), new ImUtil$11());
                  } else if (bagType == 5 && bag != null && bag.getPrizeList() != null && bag.getPrizeList().size() > 0) {
                     RushingResFragment.postPrizeList(bag.getPrizeList(), data.optBoolean("allGot"));
                  }
                  GetGiftBagStatusTask.refreshIfNeeded(true);
               } else if (type == 1600) {
                  JSONObject data = new JSONObject(new String(msg.getCustomElem().getData(), "utf-8"));
                   final int touid = data.getInt("touid");
                   final String text = data.getString("text");
                   // Stores the payload text as a local message in the touid conversation;
                   // ImUtil$12 writes the session row once the message is stored.
                   getInstance().insertTextMessageLocal(touid, new ImUtil$12(touid, text), text);
               } else if (type == 1501) {
                  EventBus.Event event = new EventBus.Event(-632);
                  EventBus.getInstance().post(event);
               } else if (type == 1200) {
                 // Type 1200 fills the session from fromUid and also stores a type 204 message
                 // with the text locally, as sent by the current user to that uid.
                 JSONObject dJo = new JSONObject(new String(msg.getCustomElem().getData(), "utf-8"));
                 int from = dJo.optInt("fromUid");
                 String respondMsg = dJo.optString("msg");
                 item.uid = from;
                 item.mBody =  respondMsg;
                 JSONObject data =  new JSONObject();
                 data.put("type", 204);
                 JSONObject cmdJo = new JSONObject();
                 cmdJo.put("text",respondMsg);
                 V2TIMMessage customMessage = V2TIMManager.getMessageManager().createCustomMessage(cmdJo.toString().getBytes(),data.toString(),null);
                 V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(customMessage, "" + from, "" + ArbChatApplication.getInstance().getUid(), new ImUtil$13());
               } else if (type == 700) {
                 String shareText = new JSONObject(new String(msg.getCustomElem().getData(), "utf-8")).getString("shareText");
                 item.uid = Integer.valueOf(msg.getSender());
                 // An empty shareText falls back to the localized share_moment string.
                 item.mBody = TextUtils.isEmpty(shareText) ? ArbChatApplication.getResString(R.string.share_moment) : shareText;
               } else if (type == 601) {
                 JSONObject data = new JSONObject(new String(msg.getCustomElem().getData(), "utf-8"));
                 String fromNickName = data.getString("ring_name");
                 item.uid = Integer.valueOf(msg.getSender());
                 String txt = Utils.formatArgs(ArbChatApplication.getResString(R.string.send_ring_text),fromNickName);
                 item.mBody = txt;
               } else if (type == 600) {
                 JSONObject data = new JSONObject(new String(msg.getCustomElem().getData(),Charset.forName("UTF-8")));
                 int time_slot = data.getInt("time_slot");
                 int cart_status = data.getInt("cart_status");
                 int score = data.getInt("score");
                 item.uid = Integer.valueOf(msg.getSender());
                 // Uses the same text choice as ImUtil$5: time_slot 1 selects the morn_ strings
                 // and cart_status 0 the single tip, each formatted with the score.
                 int cpId = time_slot == 1 ? R.string.morn_one_check_in_tip_for_self : R.string.night_one_check_in_tip_for_self;
                 item.mBody = cart_status == 0 ? Utils.formatArgs(ArbChatApplication.getResString(cpId), score) :
                         Utils.formatArgs(ArbChatApplication.getResString(time_slot == 1 ? R.string.morn_two_check_in_tips : R.string.night_two_check_in_tips), score);
               } else if (type == 603) { //收到追求信
                 // the payload must carry an ask_id
                 new JSONObject(new String(msg.getCustomElem().getData(), "utf-8")).getInt("ask_id");
                 item.uid = Integer.valueOf(msg.getSender());
                 String txt = ArbChatApplication.getResString(R.string.courting_tip);
                 item.mBody = txt;
               } else if (type == 602) {
                 item.uid = Integer.valueOf(msg.getSender());
                 JSONObject opJo = new JSONObject(new String(msg.getCustomElem().getData(), "utf-8"));
                 int op_type = opJo.getInt("ret");
                 // ret is stored on the received message; 2 selects the forced-disconnect text and
                 // reloads the user's own profile, while any other value selects the plain
                 // disconnect tip.
                 msg.setLocalCustomInt(op_type);
                 int desId = op_type == 2?R.string.forced_disconnect_cp_for_receiveer:R.string.disconnect_cp_tip;
                 if (op_type == 2) {
                   NewUserInfoUtil.getInstance().requestMyUserInfo(null);
                 }
                 item.mBody = ArbChatApplication.getResString(desId);
               } else if (type == 607) {
                  JSONObject data = new JSONObject(new String(msg.getCustomElem().getData(), "utf-8"));
                  int ret = data.optInt("ret");
                  int fromUid = data.optInt("from_uid");
                  int toUid = data.optInt("to_uid");
                  int askId  = data.optInt("ask_id");
                  int respId = 0;
                  // ret 1 picks an agree text and ret 3 a refuse text, each in a sender or
                  // receiver variant depending on whether from_uid is the current user; any other
                  // ret leaves respId at 0.
                  if (ret == 1) {
                    respId = fromUid == ArbChatApplication.getInstance().getUid()?R.string.agree_disconnect_cp_for_sender:R.string.agree_disconnect_cp_for_receiveer;
                  } else if (ret == 3) {
                    respId = fromUid == ArbChatApplication.getInstance().getUid()?R.string.refuse_disconnect_cp_for_sender:R.string.refuse_disconnect_cp_for_receiveer;
                  }
                  item.mBody = ArbChatApplication.getResString(respId);
                  // The session goes to the other party: from_uid 5, to_uid 9 and current uid 5
                  // give uid 9, while current uid 9 gives uid 5.
                  item.uid = Integer.parseInt((fromUid == ArbChatApplication.getInstance().getUid()?toUid:fromUid) + "");
                  ArrayList<String> msgIds = new ArrayList<>();
                  // The message id stored for this ask id is looked up through getCancelAskId, and
                  // ImUtil$14 writes ret on the first match.
                  String cpMsgId = LoginedSPUtil.getInstance().getCancelAskId(askId);
                  msgIds.add(cpMsgId);
                  V2TIMManager.getMessageManager().findMessages(msgIds, new ImUtil$14(ret));
                  NewUserInfoUtil.getInstance().requestMyUserInfo(null);
               } else if (type == 606) { //追求信响应
                 JSONObject dataJsonObj = new JSONObject(new String(msg.getCustomElem().getData(), "utf-8"));
                 int op_type = dataJsonObj.optInt("ret");
                 int fromUid = dataJsonObj.optInt("from_uid");
                 int toUid = dataJsonObj.optInt("to_uid");
                 int askId = dataJsonObj.optInt("ask_id");
                 int respId = 0;
                 // ret 1 gives the congratulation text to both sides; any other ret gives a
                 // refusal text chosen by whether from_uid is the current user.
                 if (op_type==1) {
                   respId = R.string.congratulations_for_cp;
                 } else {
                   respId = fromUid == ArbChatApplication.getInstance().getUid()?R.string.courting_status_refuse_tip_for_sender:R.string.courting_status_refuse_tip_for_receiver;
                 }
                 item.mBody = ArbChatApplication.getResString(respId);
                 String responeUid = fromUid == ArbChatApplication.getInstance().getUid()?toUid+"":fromUid+"";
                 item.uid = Integer.parseInt(responeUid);
                 // Only an accepted reply stores a type 605 message with an empty payload in the
                 // other party's conversation.
                 if (op_type == 1) {
                   JSONObject data = new JSONObject();
                   data.put("type", 605);
                   JSONObject cmdJo  = new JSONObject();
                   V2TIMMessage sendMsg = V2TIMManager.getMessageManager().createCustomMessage(cmdJo.toString().getBytes(), data.toString(), null);
                   V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(sendMsg, "" + (responeUid), "" + ArbChatApplication.getInstance().getUid(), new ImUtil$15());
                 }
                 ArrayList<String> msgIds = new ArrayList<>();
                 // The courting message id is looked up through getCourtingAskId with this ask id,
                 // so that ImUtil$16 can write ret on it.
                 String courtId =  LoginedSPUtil.getInstance().getCourtingAskId(askId);
                 msgIds.add(courtId);
                 V2TIMManager.getMessageManager().findMessages(msgIds, new ImUtil$16(op_type));
                 NewUserInfoUtil.getInstance().requestMyUserInfo(null);
               } else if (type == 500) {
                  // Type 500 sessions always go to uid 10000, with the description's text field as
                  // body.
                  item.uid = 10000;
                  item.mBody = cmd.getString("text");
               } else if (type == 105) {
                  // Type 105 sets only the uid, so the session body stays as the new SessionItem
                  // had it.
                  item.uid = Integer.valueOf(msg.getSender());
               } else if (type == 200) {
                  // Type 200 builds a Notice from the payload according to msgType, stores it
                  // asynchronously and posts event -210. A missing required key throws, and the
                  // rest of the branch, including the insert, is skipped.
                  JSONObject data = new JSONObject(new String(msg.getCustomElem().getData(), "utf-8"));
                  int msgType = data.getInt("msgType");
                  Notice notice = new Notice();
                  // window_content and window_type are optional; the keys read inside each case
                  // below are required.
                  if (data.has("window_content")) {
                     notice.window_content = data.getString("window_content");
                  }
                  if (data.has("window_type")) {
                     notice.window_type = data.getInt("window_type");
                  }
                  // A msgType outside 1 to 5 still stores a Notice, with at most the window fields
                  // set.
                  switch (msgType) {
                     case 1: //评论类型
                        notice.comment_type = data.getInt("type");
                        switch (notice.comment_type) {
                           case 0:
                              notice.content_first = "";
                              break;
                           case 1:
                              notice.content_first = ArbChatApplication.getResString(R.string.type_recovery);
                              break;
                        }
                        notice.content_second = " " + data.getString("sc_content");
                        // Payload times are scaled by 1000, so a value of 1500 becomes 1500000.
                        notice.time = data.getLong("sc_time") * 1000;
                        notice.fromUid = data.getJSONObject("from_info").getInt("uid");
                        // A nonzero to_sc_id is used first, otherwise a nonzero id; if neither is
                        // present, to_sc_id keeps the Notice's default.
                        if(data.has("to_sc_id") && data.getInt("to_sc_id") != 0){
                          notice.to_sc_id  = data.getInt("to_sc_id");
                        }else if(data.has("id") && data.getInt("id") != 0){
                          notice.to_sc_id = data.getInt("id");
                        }
                        notice.sc_usid = data.getInt("sc_usid");
                        notice.toUid = data.getInt("touid");
                        notice.nick = data.getJSONObject("from_info").getString("nick");
                        notice.avatar = data.getJSONObject("from_info").getString("avatar");
                        notice.type = msgType;
                        break;
                     case 2: //赞
                        notice.heartbeat_type = data.getInt("type");
                        notice.content_first = ArbChatApplication.getResString(R.string.heart_beat);
                        switch (notice.heartbeat_type) {
                           case 0:
                              notice.content_second = ArbChatApplication.getResString(R.string.you_comment);
                              break;
                           case 1:
                              notice.content_second = ArbChatApplication.getResString(R.string.you_moment);
                              break;
                           case 2:
                              notice.content_second = ArbChatApplication.getResString(R.string.you_comment);
                              break;
                        }
                        notice.time = data.getLong("time") * 1000;
                        notice.fromUid = data.getInt("fromUid");
                        notice.toUid = data.getInt("toUid");
                        notice.nick = data.getString("nick");
                        notice.sc_usid = data.getInt("usid");
                        notice.avatar = data.getString("avatar");
                        notice.type = msgType;
                        break;
                     case 3: //关注
                        notice.time = data.getLong("time") * 1000;
                        notice.fromUid = data.getInt("fromUid");
                        notice.toUid = data.getInt("toUid");
                        notice.nick = data.getString("nick");
                        notice.avatar = data.getString("avatar");
                        notice.type = msgType;

                        // uid stays 0 here, so the row is saved further down by type 2456 rather
                        // than by uid.
                        item.mType = 2456;
                        item.mBody = notice.nick + ArbChatApplication.getResString(R.string.chat_follow_you);
                        // The follow banner is loaded only when the follow targets the current
                        // user.
                        if(notice.toUid == ArbChatApplication.getInstance().getUid()){ //是关注我的人才更新
                          NewUserInfo userInfo = new NewUserInfo();
                          userInfo.setUid(notice.fromUid);
                          userInfo.setNick(notice.nick);
                          userInfo.setAvatar(notice.avatar);
                          FollowTopComponent.loadUserInfo(userInfo);
                        }
                        break;
                     case 4:
                        // Model 1 and any unlisted model leave content_first unset.
                        switch (data.getInt("model")) {
                           case 1:
                              break;
                           case 2:
                              notice.content_first = ArbChatApplication.getResString(R.string.model_sing);
                              break;
                           case 3:
                              notice.content_first = ArbChatApplication.getResString(R.string.model_chorus);
                              break;
                        }
                        String songName = data.getString("songName");
                        notice.content_second = Utils.formatArgs(ArbChatApplication.getResString(R.string.you_works), songName);
                        notice.time = data.getLong("time") * 1000;
                        notice.fromUid = data.getInt("fromUid");
                        notice.toUid = data.getInt("toUid");
                        notice.nick = data.getString("nick");
                        notice.sc_usid = data.getInt("usid");
                        notice.avatar = data.getString("avatar");
                        notice.type = msgType;
                        break;
                     case 5: //礼物
                        notice.gift_name = data.getString("gift_name");
                        notice.gid = data.getInt("gid");
                        notice.num = data.getInt("num");
                        notice.charm = data.getInt("charm");
                        // msgType 5 takes its time from the message timestamp rather than from the
                        // payload, scaled by 1000 in the same way.
                        notice.time = item.mTime * 1000;
                        notice.sc_usid = data.getInt("usid");
                        notice.fromUid = data.getInt("uid");
                        notice.toUid = data.getInt("touid");
                        notice.nick = data.getString("nick");
                        notice.avatar = data.getString("avatar");
                        notice.type = msgType;
                        break;
                  }
                  InteractiveNotificationDbHelper.getInstance(ArbChatApplication.getInstance()).insertNoticeAsync(notice);
                  EventBus.getInstance().post(new EventBus.Event(-210));
               } else if (type == 201) {
                  // A null parse result leaves uid at 0, so no session row is written.
                  ImGiftItem giftItem = JsonParser.parseFromString(ImGiftItem.class, new JSONObject(new String(msg.getCustomElem().getData(), "utf-8")).toString());
                  if (giftItem != null) {
                     item.uid = giftItem.getFrom();
                     item.mBody = Utils.formatArgs(ArbChatApplication.getResString(R.string.session_body_gift), giftItem.getNum(), giftItem.getName());
                  }
               } else if (type == 1101) {
                  JSONObject data = new JSONObject(new String(msg.getCustomElem().getData(), "utf-8"));
                  String title = cmd.getString("text");
                  String content = data.getString("msg");
                  ActivityUtil.showTaskCompleteNotice(ArbChatApplication.getInstance(), title, content);
                  // Shows a task-complete notice titled with the description's text, and tells
                  // listeners not to show a dialog.
                  showDialog = false;
               }else if (type == 608){
                 //好友关系升级
                 JSONObject relationJo = new JSONObject(new String(msg.getCustomElem().getData(), "utf-8"));
                 RelationUpgradeInfo info = new RelationUpgradeInfo();
                 info.setmOppositeAvatar(relationJo.optString("avatar"));
                 info.setmOppositeName(relationJo.optString("nick"));
                 info.setRelation(relationJo.optInt("level"));
                 info.setLevel_name(relationJo.optString("level_name"));
                 info.setTouid(relationJo.optInt("touid"));

                 info.setmSelfAvatar(NewUserInfoUtil.getInstance().getMyUserInfo().avatar);
                 int oldLevel = relationJo.optInt("level_old");
                 // The notice and the local type 610 message appear only when level differs from
                 // level_old; ImUtil$17 then posts the -635 event.
                 if (oldLevel != info.getRelation()) {
                   ActivityUtil.showRelationUpgradeNotice(ArbChatApplication.getInstance(), info);
                   JSONObject data = new JSONObject();
                   data.put("type", 610);
                   JSONObject levelJo = new JSONObject();
                   levelJo.put("level", info.getRelation());
                   V2TIMMessage sendMsg = V2TIMManager.getMessageManager().createCustomMessage(levelJo.toString().getBytes(), data.toString(), null);
                   V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(sendMsg, "" + info.getTouid(), "" + ArbChatApplication.getInstance().getUid(), new ImUtil$17(info));
                 }
                 showDialog = false;
               }else if (type == 609) {
                 int from = new JSONObject(new String(msg.getCustomElem().getData(), "utf-8")).optInt("from");
                 // Stores the received message itself in the conversation of the from uid, and
                 // ImUtil$18 writes the session once it is stored; item.uid stays 0, so no row is
                 // written below.
                 V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(msg, "" + from, "" + ArbChatApplication.getInstance().getUid(), new ImUtil$18(msg, from));
                 showDialog = false;
               } else if (type == 1701) {
                 JSONObject data = new JSONObject(new String(msg.getCustomElem().getData(), "utf-8"));
                 int rid = data.optInt("rid");
                 String topic = data.optString("topic");
                 String img = data.optString("image");
                 PartyActTips actTips = new PartyActTips(rid,topic,img);
                 long expire = data.optLong("expire")*1000;
                 // The payload gives expire in seconds, so expire 100 becomes 100000 ms before the
                 // comparison; a tip is queued only while the current time is below it.
                 if (System.currentTimeMillis()<expire) {
                   ActTipsTopComponent.enqueue(actTips);
                 }
                 showDialog = false;
               } else if (type == 1700) {//生日派对邀请
                 JSONObject data = new JSONObject(new String(msg.getCustomElem().getData(), "utf-8"));
                 int from = data.optInt("from");
                 int to   = data.optInt("to");
                 // Stored under conversation to with sender from; ImUtil$19 decides whose session
                 // it becomes.
                 V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(msg, "" + to, "" + from, new ImUtil$19(msg, from, to));
                 showDialog = false;
               } else if (type == 402) {
                 int imErrorCode = 0;
                 String reason = "";
                 // code and reason are optional payload keys; when they are missing, kickOut
                 // receives 0 and the initial empty reason.
                 if (msg.getCustomElem() != null) {
                   JSONObject data = new JSONObject(new String(msg.getCustomElem().getData(), "utf-8"));
                   if (data.has("code")) {
                     imErrorCode = data.getInt("code");
                   }
                   if (data.has("reason")) {
                     reason = data.optString("reason", "");
                   }
                 }
                 LoginLogoutUtil.kickOut(imErrorCode, reason);
                 showDialog = false;
               } else {
                 // An unknown type keeps uid 0, so no session row is written, and listeners get
                 // showDialog false.
                 showDialog = false;
               }
            } else {
               // For non-custom messages, text is used as it is, images and voice get localized
               // placeholders, and any other element leaves the body unset.
               item.uid = Integer.valueOf(msg.getSender());
               if (msg.getTextElem() != null) {
                  item.mBody = msg.getTextElem().getText();
               } else if (msg.getImageElem() != null) {
                  item.mBody = ArbChatApplication.getResString(R.string.msg_pic);
               } else if (msg.getSoundElem() != null) {
                  item.mBody = ArbChatApplication.getResString(R.string.msg_voice);
               }
            }
         } catch (Exception e) {
            // Any parse or handling error is only logged; the session write and listener dispatch
            // below still run with whatever item holds at that point.
            LogUtil.errorWithThrowableNoMessage(logTag, e);
         }
         if (item.uid != 0) {
            // A received message counts as unread only while no listener is registered.
            if (callbacks.size() == 0) {
               item.mUnReadNum += 1;
            }
            SessionDbHelper.getInstance(ArbChatApplication.getInstance()).setUnreadCount(item, 1);
            // A notification is prepared only when the app is in the background and the message's
            // push info does not disable push; ImUtil$20 shows it once the sender's profile
            // arrives.
            if (!ArbChatApplication.getInstance().isForeground() && msg.getOfflinePushInfo()!=null && !msg.getOfflinePushInfo().isDisablePush()) {

              HashMap<String, Object> controlData = new HashMap<>();
              controlData.put("opposite_uid", item.uid);
              final String jsonNotificationControl = NotifyUtil.buildControlJson(PrivateChatActivity.class.getCanonicalName(), controlData);
              NewUserInfoUtil.getInstance().refreshUserInfo(item.uid, new ImUtil$20(item, jsonNotificationControl), null);
            }
         } else if (item.mType == 2456) {
            if (callbacks.size() == 0) {
               item.mUnReadNum += 1;
            }
            SessionDbHelper.getInstance(ArbChatApplication.getInstance()).saveByType(item, 2456, false);
         }
         ArrayList<V2TIMMessage> msgs = new ArrayList<>();
         msgs.add(msg);
         // The list is iterated directly, so a listener must not add or remove callbacks from
         // within onNewMessages.
         Iterator<MsgCallback> it = callbacks.iterator();
         while (it.hasNext()) {
            MsgCallback cb = it.next();
            cb.onNewMessages(msgs, showDialog);
         }
      }
   }
}
