/*
 * Keeps Map<String, Object> at runtime, so reportPreArea can parse JSON into that map type.
 */
package com.quavovo.hsing.utils.net;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class StringObjectMapToken extends TypeToken<Map<String, Object>> {
}
