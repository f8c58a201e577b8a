/*
 * Gson type token carrying the generic List<CharmInfo> type for deserialization.
 */
package com.telletor.kroom.core

import com.google.gson.reflect.TypeToken
import com.telletor.kroom.entity.CharmInfo

class GroupCharmInfoTypeToken : TypeToken<List<CharmInfo>>()
