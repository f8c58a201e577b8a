/*
 * Gson TypeToken capturing List<CharmInfo>, keeping the element type for array deserialization.
 */
package com.telletor.kroom.core

import com.google.gson.reflect.TypeToken
import com.telletor.kroom.entity.CharmInfo

class OnUserCharmInfoCharmsTypeToken : TypeToken<List<CharmInfo>>()
