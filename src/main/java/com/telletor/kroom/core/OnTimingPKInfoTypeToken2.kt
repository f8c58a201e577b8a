/*
 * Gson TypeToken for List<KUTimingPKInfo>, so arrays deserialize into typed elements.
 */
package com.telletor.kroom.core

import com.google.gson.reflect.TypeToken
import com.telletor.kroom.entity.KUTimingPKInfo

class OnTimingPKInfoTypeToken2 : TypeToken<List<KUTimingPKInfo>>()
