/*
 * Background task that sets one user's friend flag to 1 or 0 and writes it to both the in-memory
 * cache and the user database. It prefers the cached profile and falls back to the stored one.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.db.NewUserInfoDBHelper;
import com.quavovo.hsing.model.NewUserInfo;

class NewUserInfoUtil$6 implements Runnable {
	public final int userId;
	public final NewUserInfoUtil util;
	public final boolean isFriend;
	public NewUserInfoUtil$6(NewUserInfoUtil newUserInfoUtil, int userId, boolean isFriend) {
		super();
		this.util = newUserInfoUtil;
		this.userId = userId;
		this.isFriend = isFriend;
	}

	@Override
	public final void run() {
		int aswTrue = 1;
		NewUserInfoDBHelper helper = NewUserInfoDBHelper.getInstance(ArbChatApplication.instance);
		NewUserInfoUtil util = this.util;
		int userId = this.userId;
		NewUserInfo userInfo = util.getCachedUserInfo(userId);
		boolean isFriend = this.isFriend;
		// A cached profile may not be in the database yet, so in that case the whole record is
		// inserted; otherwise only the friend column is updated.
		if (userInfo != null) {
			if (isFriend) {
				userInfo.setFriend(aswTrue);
			} else {
				userInfo.setFriend(0);
			}
			util.cacheUserInfo(userInfo);
			if (helper.containsUser(userId)) {
				helper.updateFriend(userId, userInfo.getFriend());
			} else {
				helper.insertUserInfo(userInfo);
			}

		}else {
			// When the uid is in neither the cache nor the database, nothing is written.
			userInfo = helper.queryUserInfo(userId);
			if (userInfo != null) {
				if (isFriend) {
					userInfo.setFriend(aswTrue);
				} else {
					userInfo.setFriend(0);
				}

				helper.updateFriend(userId, userInfo.getFriend());
				util.cacheUserInfo(userInfo);
			}
		}
	}
}
