/*
 * Keeps user profiles in three tiers: an in-memory LRU cache keyed by uid, the NewUserInfoDBHelper
 * table, and a user.getUserinfo request run on the ThreadPool. loadUserInfo returns whatever it
 * finds locally at once. When forced, or when shouldFetch judges the record stale, it also fetches
 * in the background. A successful fetch goes through saveUserInfoAsync into cache and database and
 * is reported through dispatchResult on the main thread. fetchTimes, shared with shouldFetch under
 * the instance lock, throttles repeat fetches per uid; the signed-in user's profile has its own
 * path with a stored JSON fallback, and saveLoginInfo copies login response fields into
 * preferences and application state.
 */
package com.quavovo.hsing.utils;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import androidx.collection.LruCache;

import com.tencent.bugly.crashreport.CrashReport;
import com.telletor.ar.R;
import com.telletor.config.GlobalSpUtil;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.db.NewUserInfoDBHelper;
import com.quavovo.hsing.model.GTAccount;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewUserInfoUtil {
	/**
	 * Bound to the main looper so that dispatchResult can hand callbacks from pool threads to the
	 * UI thread.
	 */
	public final Handler mainHandler;
	/**
	 * Null until the first cacheUserInfo call, which creates it with room for 1024 profiles keyed
	 * by uid, so readers must handle the null.
	 */
	public LruCache userInfoCache;
	/**
	 * Maps each uid to the Long time of the last fetch approved by shouldFetch. It is read and
	 * written only while holding this instance's lock, and an entry is cleared once that uid's
	 * request call returns.
	 */
	public final SparseArray fetchTimes;
	/**
	 * Volatile so that the double-checked creation in getInstance publishes a fully built object.
	 */
	public static volatile NewUserInfoUtil instance;

	public NewUserInfoUtil() {
		mainHandler = new Handler(Looper.getMainLooper());
		fetchTimes = new SparseArray();
	}

	/**
	 * Synchronized so that two threads cannot both create the cache. Null profiles and uids of
	 * zero or below are ignored, and a later put for the same uid replaces the earlier one.
	 */
	public final synchronized void cacheUserInfo(NewUserInfo userInfo) {
		if (userInfo != null && userInfo.getUid() > 0) {
			if (userInfoCache == null) {
				userInfoCache = new LruCache(1024);
			}

			userInfoCache.put(userInfo.getUid(), userInfo);
		}
	}

	/**
	 * Delivers a fetch result on the main thread. It runs the callback inline when already there,
	 * and otherwise posts it through the given instance's mainHandler; a null callback means
	 * nothing is sent.
	 */
	public static void dispatchResult(final NewUserInfo result, final OnGetUserInfoCallback callback, NewUserInfoUtil newUserInfoUtil, Object extra, final boolean success) {
		if (callback != null) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				callback.onUserInfoResult(success, result);
			} else {
				newUserInfoUtil.mainHandler.post(new Runnable() {
					public final void run() {
						callback.onUserInfoResult(success, result);
					}
				});
			}
		}
	}

	/**
	 * Returns null for a uid of 0 or below, before any profile has been cached, or on a miss. It
	 * never touches the database.
	 */
	public final NewUserInfo getCachedUserInfo(int uid) {
		LruCache cache = this.userInfoCache;
		if (uid > 0 && cache != null) {
			// cache size
			int size = cache.size();
			if (size > 0) {
				NewUserInfo info = (NewUserInfo)this.userInfoCache.get(uid);
				return info;
			}
		}

		return null;
	}

	/**
	 * Checks once without the lock for the common case, then again inside the class lock, so
	 * racing first callers still create only one instance.
	 */
	public static NewUserInfoUtil getInstance() {
		if (instance == null) {
			Class clazz = NewUserInfoUtil.class;
			synchronized (clazz) {
				if (instance == null) {
					instance = new NewUserInfoUtil();
				}
			}
		}

		return instance;
	}

	/**
	 * Looks in the cache, then the database, and returns the first hit at once. forceRefresh, or
	 * refreshIfStale together with a true shouldFetch, also starts a background fetch whose result
	 * reaches only the callback. With no local copy and either flag set, the fetch always runs and
	 * the method returns null. extra adds optional request fields; for example "is_user_home_page"
	 * adds is_user_home_page, withRelation, withChatCfg and withGuild, each set to 1.
	 */
	public final NewUserInfo loadUserInfo(final int userId, final OnGetUserInfoCallback callback, final Serializable extra, boolean forceRefresh, boolean refreshIfStale) {
		if (userId == 0) {
			return null;
		}

		NewUserInfo userInfo = getCachedUserInfo(userId);
		if (userInfo != null) {
			// By operator precedence this is (refreshIfStale && shouldFetch) || forceRefresh, so
			// shouldFetch, which records a fetch time, is called only when refreshIfStale is true.
			if (refreshIfStale && shouldFetch(userInfo) || forceRefresh) {
				ThreadPool.getInstance().executeLong(new Runnable() {
					@Override
					public void run() {
						HashMap hashMap = new HashMap();
						hashMap.put("action", "user.getUserinfo");
						hashMap.put("touid", userId);
						hashMap.put("withExtra", 1);
						hashMap.put("withFriendCard", 1);
						hashMap.put("token", ArbChatApplication.instance.getToken());
						int selfId = ArbChatApplication.instance.getUid();
						// is_view_userpage is sent only when another user's profile is requested
						// with extra equal to the UserSpaceActivity class name.
						if ((userId != selfId) && (extra != null) && extra.equals(UserSpaceActivity.class.getName())) {
							hashMap.put("is_view_userpage", 1);
						}
						if ("withExtra".equals(extra)) {
							hashMap.put("withExtra", 1);
						}
						if ("withRelation".equals(extra)) {
							hashMap.put("withRelation", 1);
							hashMap.put("withChatCfg", 1);
						}
						if ("is_user_home_page".equals(extra)) {
							hashMap.put("is_user_home_page", 1);
							hashMap.put("withRelation", 1);
							hashMap.put("withChatCfg", 1);
							hashMap.put("withGuild",1);

						}

						HttpsUtils.requestWithAction(Constants.indexUrl, "user.getUserinfo", HttpsUtils.HttpMethod.GET, hashMap, new HttpsUtils.OnHttpsProgressListener() {
							@Override
							public final void onProgress() {
							}

							@Override
							public final void onResult(int statusCode, Object response, int requestCode, Object tag) {
								String result = (String) response;
								if (statusCode == 200) {
									try {
										JSONObject jsonObject = new JSONObject(result);
										JSONObject jsonStatus = jsonObject.getJSONObject("response_status");
										// Any code field in response_status marks a server-side
										// failure, which is reported as unsuccessful with a null
										// profile.
										if (jsonStatus.has("code")) {
											NewUserInfoUtil.dispatchResult(null, callback, NewUserInfoUtil.this, extra, false);
											return;
										}
										JSONObject jsonData = jsonObject.getJSONObject("response_data");
										NewUserInfo userInfo = NewUserInfo.parseFromJson(jsonData);
										// Stamping modify with the current time makes shouldFetch
										// treat this profile as fresh for the next ten minutes.
										userInfo.modify = System.currentTimeMillis();
										NewUserInfoUtil.this.saveUserInfoAsync(userInfo);
										NewUserInfoUtil.dispatchResult(userInfo, callback, NewUserInfoUtil.this, extra, true);
										return;
									} catch (JSONException e) {
										e.printStackTrace();
										NewUserInfoUtil.dispatchResult(null, callback, NewUserInfoUtil.this, extra, false);
									}
								} else {
									NewUserInfoUtil.dispatchResult(null, callback, NewUserInfoUtil.this, extra, false);
								}
							}

							@Override
							public final void onStarted() {
							}
						}, 0, null);
						// Clearing the uid's fetch time lets the next shouldFetch decide on modify
						// alone. It takes the same lock that shouldFetch holds.
						synchronized (NewUserInfoUtil.this) {
							NewUserInfoUtil.this.fetchTimes.remove(userId);
						}
					}
				});
			}
			return userInfo;
		}

		// On a cache miss, a database hit is cached before it is returned, so the next call is
		// served from memory.
		userInfo = NewUserInfoDBHelper.getInstance(ArbChatApplication.instance).queryUserInfo(userId);
		if (userInfo != null) {
			this.cacheUserInfo(userInfo);
			if (refreshIfStale && this.shouldFetch(userInfo) || forceRefresh) {
				ThreadPool.getInstance().executeLong(new Runnable() {
					public void run() {
						HashMap hashMap = new HashMap();
						hashMap.put("action", "user.getUserinfo");
						hashMap.put("touid", userId);
						hashMap.put("withExtra", 1);
						hashMap.put("withFriendCard", 1);
						hashMap.put("token", ArbChatApplication.instance.getToken());
						int selfId = ArbChatApplication.instance.getUid();
						if ((userId != selfId) && (extra != null) && extra.equals(
								UserSpaceActivity.class.getName())) {
							hashMap.put("is_view_userpage", 1);
						}
						if ("withExtra".equals(extra)) {
							hashMap.put("withExtra", 1);
						}
						if ("withRelation".equals(extra)) {
							hashMap.put("withRelation", 1);
							hashMap.put("withChatCfg", 1);
						}
						if ("is_user_home_page".equals(extra)) {
							hashMap.put("is_user_home_page", 1);
							hashMap.put("withRelation", 1);
							hashMap.put("withChatCfg", 1);
							hashMap.put("withGuild",1);


						}

						HttpsUtils.requestWithAction(Constants.indexUrl, "user.getUserinfo", HttpsUtils.HttpMethod.GET, hashMap, new HttpsUtils.OnHttpsProgressListener() {
							@Override
							public final void onProgress() {
							}

							@Override
							public final void onResult(int statusCode, Object response, int requestCode, Object tag) {
								String result = (String) response;
								if (statusCode == 200) {
									try {
										JSONObject jsonObject = new JSONObject(result);
										JSONObject jsonStatus = jsonObject.getJSONObject("response_status");
										if (jsonStatus.has("code")) {
											NewUserInfoUtil.dispatchResult(null, callback, NewUserInfoUtil.this, extra, false);
											return;
										}
										JSONObject jsonData = jsonObject.getJSONObject("response_data");
										NewUserInfo userInfo = NewUserInfo.parseFromJson(jsonData);
										userInfo.modify = System.currentTimeMillis();
										NewUserInfoUtil.this.saveUserInfoAsync(userInfo);
										NewUserInfoUtil.dispatchResult(userInfo, callback, NewUserInfoUtil.this, extra, true);
										return;
									} catch (JSONException e) {
										e.printStackTrace();
										NewUserInfoUtil.dispatchResult(null, callback, NewUserInfoUtil.this, extra, false);
									}
								} else {
									NewUserInfoUtil.dispatchResult(null, callback, NewUserInfoUtil.this, extra, false);
								}
							}

							@Override
							public final void onStarted() {
							}
						}, 0, null);
						synchronized (NewUserInfoUtil.this) {
							NewUserInfoUtil.this.fetchTimes.remove(userId);
						}
					}
				});
			}

			return userInfo;
		}

		// With no local copy and no refresh requested, nothing is fetched and the caller gets
		// null.
		if (!refreshIfStale && !forceRefresh) {
			return null;
		}

		// The shouldFetch throttle is not consulted here, so each call for an unknown uid with a
		// flag set starts its own request.
		ThreadPool.getInstance().executeLong(new Runnable() {
			public void run() {
				HashMap hashMap = new HashMap();
				hashMap.put("action", "user.getUserinfo");
				hashMap.put("touid", userId);
				hashMap.put("withExtra", 1);
				hashMap.put("withFriendCard", 1);
				hashMap.put("token", ArbChatApplication.instance.getToken());
				int selfId = ArbChatApplication.instance.getUid();
				if ((userId != selfId) && (extra != null) && extra.equals(
						UserSpaceActivity.class.getName())) {
					hashMap.put("is_view_userpage", 1);
				}
				if ("withExtra".equals(extra)) {
					hashMap.put("withExtra", 1);
				}
				if ("withRelation".equals(extra)) {
					hashMap.put("withRelation", 1);
					hashMap.put("withChatCfg", 1);
				}
				if ("is_user_home_page".equals(extra)) {
					hashMap.put("is_user_home_page", 1);
					hashMap.put("withRelation", 1);
					hashMap.put("withChatCfg", 1);
					hashMap.put("withGuild",1);


				}

				HttpsUtils.requestWithAction(Constants.indexUrl, "user.getUserinfo", HttpsUtils.HttpMethod.GET, hashMap, new HttpsUtils.OnHttpsProgressListener() {
					@Override
					public final void onProgress() {
					}

					@Override
					public final void onResult(int statusCode, Object response, int requestCode, Object tag) {
						String result = (String) response;
						if (statusCode == 200) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								JSONObject jsonStatus = jsonObject.getJSONObject("response_status");
								if (jsonStatus.has("code")) {
									NewUserInfoUtil.dispatchResult(null, callback, NewUserInfoUtil.this, extra, false);
									return;
								}
								JSONObject jsonData = jsonObject.getJSONObject("response_data");
								NewUserInfo userInfo = NewUserInfo.parseFromJson(jsonData);
								userInfo.modify = System.currentTimeMillis();
								NewUserInfoUtil.this.saveUserInfoAsync(userInfo);
								NewUserInfoUtil.dispatchResult(userInfo, callback, NewUserInfoUtil.this, extra, true);
								return;
							} catch (JSONException e) {
								e.printStackTrace();
								NewUserInfoUtil.dispatchResult(null, callback, NewUserInfoUtil.this, extra, false);
							}
						} else {
							NewUserInfoUtil.dispatchResult(null, callback, NewUserInfoUtil.this, extra, false);
						}
					}

					@Override
					public final void onStarted() {
					}
				}, 0, null);
				synchronized (NewUserInfoUtil.this) {
					NewUserInfoUtil.this.fetchTimes.remove(userId);
				}
			}
		});
		return null;
	}

	public final NewUserInfo getUserInfoIfStale(int uid, OnGetUserInfoCallback callback, String flag) {
		return this.loadUserInfo(uid, callback, flag, false, true);
	}

	/**
	 * Falls back in order: the cache, then the database (caching the hit), then the my_user_info
	 * JSON saved by requestMyUserInfo, and finally a new profile holding only the signed-in uid.
	 * It therefore never returns null.
	 */
	public final NewUserInfo getMyUserInfo() {
		NewUserInfo userInfo = getCachedUserInfo(ArbChatApplication.instance.getUid());
		if (userInfo != null) {
			return userInfo;
		}

		userInfo = NewUserInfoDBHelper.getInstance(ArbChatApplication.instance).queryUserInfo(ArbChatApplication.instance.getUid());
		if (userInfo != null) {
			this.cacheUserInfo(userInfo);
			return userInfo;
		}

		String myInfo = LoginedSPUtil.getInstance().getString("my_user_info", "");
		userInfo = JsonParser.parseFromString(NewUserInfo.class, myInfo);
		if (userInfo != null) {
			return userInfo;
		}

		userInfo = new NewUserInfo();
		userInfo.setUid(ArbChatApplication.instance.getUid());
		return userInfo;
	}

	/** The signed-in user's profile, as getMyUserInfo. */
	public final NewUserInfo getUserInfo() {
		return getMyUserInfo();
	}

	public final NewUserInfo getMyInfo() { return getMyUserInfo(); }

	/** The cached profile, fetched when missing or stale; the callback gets the fetched one. */
	public final NewUserInfo getUserInfo(int uid, OnGetUserInfoCallback callback, Serializable extra) { return loadUserInfo(uid, callback, extra, false, true); }

	public final NewUserInfo getCachedUser(int uid) { return getCachedUserInfo(uid); }

	public final void saveUserInfo(NewUserInfo userInfo) { saveUserInfoAsync(userInfo); }

	/**
	 * Always starts a background fetch whatever the record's age, while still returning the local
	 * copy if there is one.
	 */
	public final NewUserInfo refreshUserInfo(int uid, OnGetUserInfoCallback callback, Serializable serializable) {
		return this.loadUserInfo(uid, callback, serializable, true, true);
	}

	/**
	 * Fetches the signed-in user's profile on a request map built by ApiUtils.createRequestMap
	 * with extra fields added.
	 */
	public final void requestMyUserInfo(final IPersonalInfoCallback callback) {
		HashMap hashMap = ApiUtils.createRequestMap("user.getUserinfo");
		hashMap.put("withExtra", 1);
		hashMap.put("withFriendCard", 1);
		hashMap.put("withFriendCard", 1);
		hashMap.put("withGuild",1);


		HttpsUtils.requestWithAction(Constants.indexUrl, "user.getUserinfo", HttpsUtils.HttpMethod.GET, hashMap, new HttpsUtils.OnHttpsRequestListener() {
			@Override
			public final void onResult(int statusCode, Object response, int requestCode, Object tag) {
				String result = (String) response;
				NewUserInfo personInfo = null;

				// On success the profile goes into cache and database, and its raw response_data
				// is kept under my_user_info as getMyUserInfo's stored fallback.
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject jsonStatus = jsonObject.getJSONObject("response_status");
						if (!jsonStatus.has("code")) {
							JSONObject jsonData = jsonObject.getJSONObject("response_data");
							personInfo = NewUserInfo.parseFromJson(jsonData);
							personInfo.modify = System.currentTimeMillis();
							getInstance().saveUserInfoAsync(personInfo);
							LoginedSPUtil.getInstance().saveString("my_user_info", jsonData.toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// An HTTP failure, a server code or a JSON error all fall back to getMyUserInfo.
				// The callback is called on whatever thread onResult runs on, not posted through
				// mainHandler.
				if (personInfo == null) {
					personInfo = getMyUserInfo();
				}
				if (callback != null) {
					callback.onPersonalInfoLoaded(personInfo);
				}
			}
		}, 0, null);
	}

	/**
	 * Runs on the long-task pool: it caches first, then writes to the user_info table, updating an
	 * existing row or inserting a new one.
	 */
	public final void saveUserInfoAsync(final NewUserInfo userInfo) {
		ThreadPool.getInstance().executeLong(new Runnable() {
			public void run() {
				NewUserInfoUtil.this.cacheUserInfo(userInfo);
				NewUserInfoDBHelper helper = NewUserInfoDBHelper.getInstance(ArbChatApplication.instance);
				if (helper.containsUser(userInfo.getUid())) {
					// Locks the helper so that this direct update does not interleave with other
					// code locking it. A missing or closed database skips the write, leaving only
					// the cache updated.
					synchronized (helper) {
						SQLiteDatabase database = helper.database;
						if (database != null && database.isOpen() && userInfo != null) {
							userInfo.modify = System.currentTimeMillis();
							ContentValues values = NewUserInfoDBHelper.toContentValues(userInfo);
							// uid is the row key used in the where clause, so it is left out of
							// the updated columns.
							values.remove("uid");
							helper.database.update("user_info", values, "uid=?", new String[]{String.valueOf(userInfo.uid)});
						}
					}
				} else {
					helper.insertUserInfo(userInfo);
				}
			}
		});
	}

	/**
	 * Synchronized so that it shares the lock with the fetchTimes removal. A profile modified
	 * within the last 600000 ms (ten minutes) counts as fresh; otherwise a fetch approved within
	 * the last 120000 ms (two minutes) blocks another. For example, with modify 11 minutes ago and
	 * no recorded fetch, lastFetchTimeMillis is 0, so the call records now and returns true; a
	 * second call 30 s later sees 30000 <= 120000 and returns false.
	 */
	public final synchronized boolean shouldFetch(NewUserInfo userInfo) {
		long currentTime = System.currentTimeMillis();
		// A modify time in the future fails this test, so such a record counts as stale.
		if (userInfo.modify <= currentTime && currentTime - userInfo.modify <= 600000) {
			return false;
		}

		Long lastFetchTime = (Long)this.fetchTimes.get(userInfo.getUid());
		long lastFetchTimeMillis = 0L;
		if (lastFetchTime != null) {
			lastFetchTimeMillis = lastFetchTime.longValue();
		}

		if (lastFetchTimeMillis <= currentTime && currentTime - lastFetchTimeMillis <= 120000) {
			return false;
		}

		this.fetchTimes.put(userInfo.getUid(), currentTime);
		return true;
	}

	/**
	 * Copies login response fields into global and per-login preferences and application state,
	 * then saves the account as latest_account. A JSONException stops the method at the failing
	 * step and keeps whatever was already written.
	 */
	public static void saveLoginInfo(String jsonString) {
		long time = System.currentTimeMillis();
		// Stays 0 when the response has no uid, and that 0 is then stored as the saved account's
		// id.
		int uid = 0;
		try {
			JSONObject rawJson = new JSONObject(jsonString);
			JSONObject json = JSONUtil.getResponseData(rawJson);
			if (json.has("uid")) {
				int id = json.optInt("uid");
				uid = id;
				GlobalSpUtil.getInstance().saveInt(id, "latest_logined_uid");

				ArbChatApplication.instance.cachedUid = id;
				CrashReport.setUserId(String.valueOf(id));
				// After the new uid is set, the per-login preferences are closed and a
				// LoginedSPUtil$1 task built on them is queued on the short-task pool.
				LoginedSPUtil spUtil = LoginedSPUtil.getInstance();
				spUtil.close();
				ThreadPool.getInstance().executeShort(new LoginedSPUtil$1(spUtil));
			}
			if (json.has("token")) {
				String token = json.optString("token");
				GlobalSpUtil.getInstance().saveString("latest_logined_token", token);
				ArbChatApplication.instance.cachedToken = token;
			}

			if (json.has("sex")) {
				int sex = json.optInt("sex");
				ArbChatApplication.instance.sex = (sex);
			}
			// The country code defaults to 886 when the response has none.
			int code = 886;
			if (json.has("country")) {
				code = json.optInt("country");
			}
			// Absent optional fields are written as an empty string, false or 0, so values left by
			// an earlier login are overwritten.
			if (json.has("mobile")) {
				String number = json.optString("mobile");
				LoginedSPUtil.getInstance().saveString("bind_mobile", number);
			} else {
				LoginedSPUtil.getInstance().saveString("bind_mobile", "");
			}
			if (json.has("newUser")) {
				boolean isNew = json.optBoolean("newUser", false);
				LoginedSPUtil.getInstance().saveBoolean("ser_base_info_phone", isNew);
			} else {
				LoginedSPUtil.getInstance().saveBoolean("ser_base_info_phone", false);
			}
			//fb
			if (json.has("newFbUser")) {
				boolean isNew = json.optBoolean("newFbUser", false);
				LoginedSPUtil.getInstance().saveBoolean("set_base_info_fb", isNew);
				if (isNew) {
					HashMap<String, String> sendMap = new HashMap<>();
					sendMap.put("uid", uid + "");
					sendMap.put("reportAppName", ReportUtil.appName);
					ArbChatApplication.getResString(R.string.adjust_register_token);
				}
			} else {
				LoginedSPUtil.getInstance().saveBoolean("set_base_info_fb", false);
			}

			if (json.has("fb_name")) {
				String facebookName = json.optString("fb_name");
				LoginedSPUtil.getInstance().saveString("bind_facebook_name", facebookName);
			} else {
				LoginedSPUtil.getInstance().saveString("bind_facebook_name", "");
			}
			if (json.has("fb_gender")) {
				int facebookGender = json.optInt("fb_gender");
				LoginedSPUtil.getInstance().saveInt(facebookGender, "bind_facebook_gender");
			} else {
				LoginedSPUtil.getInstance().saveInt(0, "bind_facebook_gender");
			}
			//google
			if (json.has("newGoogleUser")) {
				boolean isNew = json.optBoolean("newGoogleUser", false);
				LoginedSPUtil.getInstance().saveBoolean("set_base_info_google", isNew);
				if (isNew) {
					HashMap<String, String> sendMap = new HashMap<>();
					sendMap.put("uid", uid + "");
					sendMap.put("reportAppName", ReportUtil.appName);
					ArbChatApplication.getResString(R.string.adjust_register_token);
				}
			} else {
				LoginedSPUtil.getInstance().saveBoolean("set_base_info_google", false);
			}

			if (json.has("google_img")) {
				String googleImg = json.optString("google_img");
				LoginedSPUtil.getInstance().saveString("bind_google_image", googleImg);
			} else {
				LoginedSPUtil.getInstance().saveString("bind_google_image", "");
			}
			if (json.has("google_name")) {
				String googleName = json.optString("google_name");
				LoginedSPUtil.getInstance().saveString("bind_google_name", googleName);
			} else {
				LoginedSPUtil.getInstance().saveString("bind_google_name", "");
			}

			// loginTimestamp is the time captured at method entry, not the time the account is
			// saved.
			GTAccount account = new GTAccount();
			account.id = uid;
			account.countryCode = code;
			account.number = ArbChatApplication.instance.loginAccount;
			account.loginTimestamp = time;
			account.loginType = ArbChatApplication.instance.loginType;
			account.password = ArbChatApplication.instance.loginPassword;

			// accounts of login type 4 are not stored as the latest account
			if (account.loginType != 4) {
				GlobalSpUtil.getInstance().saveString("latest_account", JsonParser.toJsonString(account));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Receives requestMyUserInfo's result, which is getMyUserInfo's profile whenever the fetch
	 * yields none.
	 */
	public interface IPersonalInfoCallback {
		void onPersonalInfoLoaded(NewUserInfo userInfo);
	}

	/**
	 * A false success always comes with a null profile; dispatchResult delivers every call on the
	 * main thread.
	 */
	public interface OnGetUserInfoCallback {
		void onUserInfoResult(boolean success, NewUserInfo userInfo);
	}
}
