/*
 * Adds a relation string and a VipMedalInfo to the fields inherited from NewUserInfo.
 */
package com.quavovo.hsing.model;

import com.telletor.kroom.entity.VipMedalInfo;

public class OnlineUserInfo extends NewUserInfo {
  public String relation;
  public VipMedalInfo vipMedalInfo;
}
