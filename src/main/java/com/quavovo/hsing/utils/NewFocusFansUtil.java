/*
 * Client for the follow, fans and blacklist API. Each public request builds a parameter map with
 * action, current uid and token, and sends it through HttpsUtils with this object as listener, a
 * method code and an extra object. onResult switches on that code, parses the JSON and posts
 * EventBus events, carrying the extra object back as obj (a start offset, uid or Bundle). List
 * loading and follow/unfollow run on ThreadPool threads, while the blacklist add/remove/check
 * methods send from the caller's thread. Codes 1–4 pick the list kind, and 5–11 tag the other
 * requests, so the two sets never collide in onResult.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.EventBus.Event;
import com.quavovo.hsing.model.FocusUser;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ComposeHelpers;
import unnamed.UiHelpersKt;

/**
 *         description：关注粉丝新接口Util
 */
public class NewFocusFansUtil implements HttpsUtils.OnHttpsRequestListener {
	/**
	 * volatile makes a fully built instance visible to other threads before the unlocked null
	 * check in getInstance reads it.
	 */
	public static volatile NewFocusFansUtil instance;

	public static NewFocusFansUtil getInstance() {
		if(instance == null) {
			synchronized(NewFocusFansUtil.class) {
				// Checked again under the lock so two threads racing past the first check still
				// create only one instance.
				if(instance == null) {
					instance = new NewFocusFansUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns null for null or empty input; otherwise it expects response_data.users. On a JSON
	 * error it returns the users parsed before the failure, possibly none.
	 */
	public static ArrayList parseUserList(String json) {
		if(TextUtils.isEmpty(json)) {
			return null;
		}
		ArrayList mUsers = new ArrayList();
		try {
			JSONObject jsObj = new JSONObject(json);
			JSONObject dataObject = jsObj.getJSONObject("response_data");
			JSONArray jsArr = dataObject.getJSONArray("users");
			for(int i = 0; i < jsArr.length(); ++i) {
				JSONObject userJson = jsArr.getJSONObject(i);
				NewUserInfo info = NewUserInfo.parseFromJson(userJson);
				mUsers.add(info);
			}
			return mUsers;
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return mUsers;
	}

	/**
	 * 关注类型 关注 1，粉丝列表 2，好友列表 3，黑名单4，
	 */
	static final int SUBSCRIBE = 1, FANS = 2, FRIEND = 3, BLACK = 4;

	/**
	 * 加载列表
	 * @param action
	 * @param start 起始位置
	 */
	public final void loadList(final int action, final int start) {
		ThreadPool.getInstance().executeLong(new Runnable() {
			@Override
			public void run() {
				requestList(action, start);
			}

		});
	}

	/**
	 * Maps a list code to its API action, and BLACK is handed to loadBlackList. The code itself
	 * becomes the response method, so FANS answers arrive as event 305 and SUBSCRIBE as 310. No
	 * onResult case matches FRIEND, so friend list responses post nothing. Unknown codes send no
	 * request.
	 */
	private void requestList(int action, int start) {
		String requestAction = null;
		String url = Constants.indexUrl;
		switch(action) {
			case FRIEND: {
				requestAction = "user.getFriendList";
				break;
			}
			case FANS: {
				requestAction = "user.getFansList";
				break;
			}
			case SUBSCRIBE: {
				requestAction = "user.getSubcribeList";
				break;
			}
			case BLACK: {
				loadBlackList(start);
				return;
			}
			default:
				return;
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("action", requestAction);
		UiHelpersKt.putUid(ArbChatApplication.instance, params, "uid");
		params.put("token", ArbChatApplication.instance.getToken());
		// A negative start leaves out the paging parameter. The value is still passed back as obj.
		if(start >= 0) {
			params.put("start", start);
		}
		HttpsUtils.requestWithAction(url, requestAction, HttpsUtils.HttpMethod.GET, params, this, action, start);
	}

	/**
	 * 黑名单列表
	 * @param start 分页起始位置
	 */
	public final void loadBlackList(int start) {
		HashMap<String, Object> params = ComposeHelpers.mapOf("action", "report.getBlackList");
		UiHelpersKt.putUid(ArbChatApplication.instance, params, "uid");
		params.put("token", ArbChatApplication.instance.getToken());
		if(start >= 0) {
			params.put("start", start);
		}
		// Tagged BLACKLIST_FETCH (10), not BLACK (4), so the reply goes to the blacklist parsing
		// branch.
		HttpsUtils.requestWithAction(Constants.indexUrl, "report.getBlackList", HttpsUtils.HttpMethod.GET, params, this, BLACKLIST_FETCH, start);
	}

	@Override
	public final void onResult(int curStatus, Object result, int method, Object obj) {
		String body = (String)result;

		switch(method) {
			case FANS: {
				Event e = new Event(305);

				if(curStatus == 200) {
					ArrayList<NewUserInfo> users = parseUserList(body);
					ArrayList<FocusUser> focusUsers = new ArrayList<FocusUser>();
					// The null check covers an empty body, which then posts an empty list.
					for(int i = 0; users != null && i < users.size(); ++i) {
						FocusUser fu = new FocusUser();
						NewUserInfo u = users.get(i);
						// friend == 1 marks a mutual follow; in the fans list that also means the
						// current user follows them.
						if(u.getFriend() == 1) {
							fu.isFocus = true;
							fu.isEachFocus = true;
						}
						fu.mUid = u.getUid();
						fu.mUserInfo = u;
						focusUsers.add(fu);
					}
					e.payload3 = focusUsers;
					e.sticky = true;
					EventBus.getInstance().post(e);
				} else {
					// A failed request posts a non-sticky event with netInvalid set and no list.
					e.netInvalid = true;
					EventBus.getInstance().post(e);
				}
				break;
			}
			case SUBSCRIBE: {
				Event e = new Event(310);

				if(curStatus == 200) {
					ArrayList<NewUserInfo> users = parseUserList(body);
					ArrayList<FocusUser> focusUsers = new ArrayList<FocusUser>();
					for(int i = 0; users != null && i < users.size(); ++i) {
						FocusUser fu = new FocusUser();
						NewUserInfo u = users.get(i);
						if(u.getFriend() == 1) {
							fu.isEachFocus = true;
						}
						// 该列表全是关注的,不存在已关注的
						fu.isFocus = true;
						fu.mUid = u.getUid();
						fu.mUserInfo = u;
						focusUsers.add(fu);
					}
					e.payload3 = focusUsers;
					e.sticky = true;
					EventBus.getInstance().post(e);
				} else {
					e.netInvalid = true;
					EventBus.getInstance().post(e);
				}
				break;
			}
			// Here response_data is itself the user array. A non-200 status posts nothing, an
			// empty body posts a null list, and a parse error posts the users read so far.
			// payload2 carries the start offset.
			case BLACKLIST_FETCH: {
				if(curStatus == 200) {
					ArrayList<NewUserInfo> users = null;
					if(!TextUtils.isEmpty(body)) {
						users = new ArrayList<NewUserInfo>();
						try {
							JSONObject root = new JSONObject(body);
							JSONArray userArr = root.getJSONArray("response_data");
							for(int i = 0; i < userArr.length(); ++i) {
								JSONObject node = userArr.getJSONObject(i);
								NewUserInfo u = NewUserInfo.parseFromJson(node);
								users.add(u);
							}
						} catch(JSONException e) {
							e.printStackTrace();
						}
					}
					Event ev = new Event(309);
					ev.payload1 = users;
					ev.payload2 = obj;
					EventBus.getInstance().post(ev);
				}
				break;
			}
			// Event 3301 (payload1 = uid) and the toast happen only on status 200 with a success
			// status; any other reply is silent.
			case ADD_TO_BLACKLIST: {
				try {
					if(curStatus == 200) {
						JSONObject root = new JSONObject(body);
						boolean success = JSONUtil.hasStatusWithoutCode(root);
						if(success) {
							Event e = new Event(3301);
							e.payload1 = obj;
							EventBus.getInstance().post(e);

							RCToast.showMessageRes(ArbChatApplication.instance, R.string.user_black_success);
						}
					}
				} catch(JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			case REMOVE_FROM_BLACKLIST: {
				try {
					if(curStatus == 200) {
						JSONObject root = new JSONObject(body);
						boolean success = JSONUtil.hasStatusWithoutCode(root);
						if(success) {
							Event e = new Event(3302);
							e.payload1 = obj;
							EventBus.getInstance().post(e);
							RCToast.showMessageRes(ArbChatApplication.instance, R.string.remove_black_success);
						}
					}
				} catch(JSONException e) {
					e.printStackTrace();
				}
				break;
			}

			case ADDFOLLOW:
			case REMOVEFOLLOW: {
				// The Bundle comes from followWithEvent or unfollowWithEvent and holds the
				// caller's eventId, arg1 and the target uid as arg2.
				Bundle b = (Bundle)obj;
				// The event type is the caller's eventId. follow() passes 3103, so its results are
				// always posted, while followWithEvent with eventId 0 posts only unfollow results.
				Event e = new Event(b.getInt("eventId"));
				e.payload1 = b.getInt("arg1");
				int uid = b.getInt("arg2");
				e.payload2 = uid;
				if(curStatus == 200) {
					try {
						JSONObject root = new JSONObject(body);
						if(method == ADDFOLLOW) {
							// A follow counts as successful when the error text is empty; an
							// unfollow instead needs hasStatusWithoutCode.
							if(TextUtils.isEmpty(JSONUtil.getResponseError(root))) {
								e.sticky = true;
								NewUserInfoUtil util = NewUserInfoUtil.getInstance();
								ThreadPool.getInstance().executeShort(new NewUserInfoUtil$6(util, uid, true));
								e.payload4 = uid;
							} else {
								// Error code 20001 opens a dialog that shows the server's error
								// text and offers to remove the user from the blacklist.
								if(JSONUtil.getResponseCode(root) == 20001){
									showRemoveBlackDialog(uid,JSONUtil.getResponseError(root));
								}
								e.errorMessage = JSONUtil.getResponseError(root);
								e.errorCode = JSONUtil.getResponseCode(root);
							}
						}else{
							if(JSONUtil.hasStatusWithoutCode(root)) {
								e.sticky = true;
								NewUserInfoUtil util = NewUserInfoUtil.getInstance();
								ThreadPool.getInstance().executeShort(new NewUserInfoUtil$6(util, uid, false));
								e.payload4 = uid;
							}
						}
					} catch(JSONException e1) {
						e1.printStackTrace();
					}
				} else {
					e.netInvalid = true;
				}
				// 取消关注总是发送事件,关注仅在事件类型有效时发送
				if(method == REMOVEFOLLOW || e.type > 0) {
					EventBus.getInstance().post(e);
				}
				break;
			}
			case BLACK_INQUIRE: {
				// Any non-empty error text returns before posting, so callers get no event for
				// that case. On success, payload3 is true when inblacklist is 1, and payload4 is
				// the queried uid.
				Event e = new Event(-180);
				if(curStatus == 200) {
					try {
						JSONObject root = new JSONObject(body);
						if(!(JSONUtil.getResponseError(root) == null || JSONUtil.getResponseError(root).equals(""))) {
							return;
						}
						JSONObject info = JSONUtil.getResponseData(root);
						e.payload3 = info.getInt("inblacklist") == 1;
						e.payload4 = obj;
						e.sticky = true;
						EventBus.getInstance().post(e);
					} catch(JSONException e1) {
						e1.printStackTrace();
					}
				}
				break;
			}
		}
	}

	public final void showRemoveBlackDialog(final int uid,String error) {
		// The dialog is built on each call for the current top activity and uid. Nothing is
		// shown when there is no top activity.
		confirmDialog = null;
		if (confirmDialog == null) {
			Activity activity = ActivityUtil.getTopActivity();
			if (activity != null) {
				confirmDialog = new RcConfirmDialog(activity);
				confirmDialog.gravity = Gravity.CENTER;
				confirmDialog.negativeText = ArbChatApplication.getResString(R.string.cancel);
				confirmDialog.negativeListener = new GTDialogInterface.OnClickListener() {
					@Override
					public void onButtonClick(RcDialog dialog, int button) {
						dialog.cancel();
					}
				};
				confirmDialog.positiveText = ArbChatApplication.getResString(R.string.remove_black);
				confirmDialog.positiveListener = new GTDialogInterface.OnClickListener() {
					@Override
					public void onButtonClick(RcDialog dialog, int button) {
						dialog.cancel();
						// Removal reuses removeFromBlackList, whose reply shows a toast and posts
						// event 3302.
						removeFromBlackList(uid);
					}
				};
			}
		}
		if (confirmDialog != null) {
            confirmDialog.message = error;
            confirmDialog.show();
        }
	}

	/**
	 * Holds the dialog built by the latest showRemoveBlackDialog call. It stays null when no
	 * activity was on top.
	 */
	public RcConfirmDialog confirmDialog;

	/** 添加到黑名单 */
	static final int	ADD_TO_BLACKLIST		= 5;
	/** 移出黑名单 */
	static final int	REMOVE_FROM_BLACKLIST	= 6;
	/** 关注 */
	static final int	ADDFOLLOW				= 7;
	/** 取消关注 */
	static final int	REMOVEFOLLOW			= 8;
	/** 黑名单列表 */
	static final int	BLACKLIST_FETCH			= 10;
	/** 查询是否在黑名单 */
	static final int	BLACK_INQUIRE			= 11;

	/**
	 * 关注
	 * @param uid
	 */
	public final void follow(int uid) {
		// Uses event 3103 with arg1 0.
		followWithEvent(uid, 3103, 0);
	}

	/**
	 * The background task sends uid and token as strings and packs eventId, arg1 and uid into a
	 * Bundle. onResult reads that Bundle back to build the event.
	 */
	public final void followWithEvent(final int uid, final int eventId, final int arg1) {
		ThreadPool.getInstance().executeLong(new Runnable() {
			@Override
			public void run() {
				String url = Constants.indexUrl;
				String requestAction = "user.subcribe";
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("action", requestAction);
				params.put("uid", "" + ArbChatApplication.instance.getUid());
				params.put("token", "" + ArbChatApplication.instance.getToken());
				params.put("touid", uid);
				Bundle bundle = new Bundle();
				bundle.putInt("eventId", eventId);
				bundle.putInt("arg1", arg1);
				bundle.putInt("arg2", uid);
				HttpsUtils.requestWithAction(url, requestAction, HttpsUtils.HttpMethod.GET, params, NewFocusFansUtil.this, ADDFOLLOW,
						bundle);
			}
		});
	}

	/**
	 * 取消关注
	 */
	public final void unfollowWithEvent(final int uid, final int eventId, final int arg1) {
		// Mirrors followWithEvent with the unsubcribe action and the REMOVEFOLLOW tag.
		ThreadPool.getInstance().executeLong(new Runnable() {
			@Override
			public void run() {
				String url = Constants.indexUrl;
				String requestAction = "user.unsubcribe";
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("action", requestAction);
				params.put("uid", "" + ArbChatApplication.instance.getUid());
				params.put("token", "" + ArbChatApplication.instance.getToken());
				params.put("touid", uid);
				Bundle bundle = new Bundle();
				bundle.putInt("eventId", eventId);
				bundle.putInt("arg1", arg1);
				bundle.putInt("arg2", uid);
				HttpsUtils.requestWithAction(url, requestAction, HttpsUtils.HttpMethod.GET, params, NewFocusFansUtil.this, REMOVEFOLLOW,
						bundle);
			}
		});
	}

	/**
	 * 添加到黑名单
	 * @param uid
	 */
	public final void addToBlackList(int uid) {
		// Sends directly from the caller's thread, without ThreadPool. The uid passed as obj
		// becomes payload1 of event 3301.
		String requestAction = "report.addBlackList";
		String url = Constants.indexUrl;
		HashMap<String, Object> params = ComposeHelpers.mapOf("action", requestAction);
		params.put("touid", uid);
		UiHelpersKt.putUid(ArbChatApplication.instance, params, "uid");
		params.put("token", ArbChatApplication.instance.getToken());
		HttpsUtils.requestWithAction(url, requestAction, HttpsUtils.HttpMethod.GET, params, this, ADD_TO_BLACKLIST, uid);
	}

	/**
	 * 从黑名单中移除
	 * @param uid
	 */
	public final void removeFromBlackList(int uid) {
		String requestAction = "report.delBlackList";
		String url = Constants.indexUrl;
		HashMap<String, Object> params = ComposeHelpers.mapOf("action", requestAction);
		params.put("touid", uid);
		UiHelpersKt.putUid(ArbChatApplication.instance, params, "uid");
		params.put("token", ArbChatApplication.instance.getToken());
		HttpsUtils.requestWithAction(url, requestAction, HttpsUtils.HttpMethod.GET, params, this, REMOVE_FROM_BLACKLIST, uid);
	}

	/**
	 * 查询用户是否在你的黑名单中
	 * @param uid
	 */
	public final void checkInBlackList(int uid) {
		// Unlike the other requests this uses POST. The uid comes back as payload4 of event -180.
		String requestAction = "report.checkInBlackList";
		String url = Constants.indexUrl;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("touid", uid);
		params.put("action", requestAction);
		UiHelpersKt.putUid(ArbChatApplication.instance, params, "uid");
		params.put("token", ArbChatApplication.instance.getToken());
		HttpsUtils.requestWithAction(url, requestAction, HttpsUtils.HttpMethod.POST, params, this, BLACK_INQUIRE, uid);
	}
}
