/*
 * Handles the HTTPS response for the country list. It parses the response into Country objects,
 * caches them by code, saves the raw JSON array to a file, and reports the result to two callback
 * lists. A single shared instance comes from getInstance. Callbacks in listeners are told about
 * every handled result and stay registered, while those in pendingCallbacks are told once and then
 * removed. Only responses with status 200 and request type 1 are handled; any other result calls
 * no callback.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.Country;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryManager implements HttpsUtils.OnHttpsRequestListener {

    /**
     * Created lazily by getInstance, with a class-level lock around the second null check.
     */
    public static CountryManager instance;
    /**
     * Neither list is guarded by a lock, so changing one while onResult iterates it would break
     * that loop.
     */
    public final ArrayList<ICountryCallback> listeners = new ArrayList<>();
    /** The same list, for the callers that read it by this name. */
    public final ArrayList<ICountryCallback> callbacks = listeners;
    public final ArrayList<ICountryCallback> pendingCallbacks = new ArrayList<>();
    /**
     * Keyed by Country.code. When two entries share a code, the later one in the response replaces
     * the earlier, because HashMap.put overwrites.
     */
    public final HashMap<String, Country> countryMap = new HashMap<>();

    public static CountryManager getInstance() {
        if (instance == null) {
            synchronized (CountryManager.class) {
                if (instance == null) {
                    instance = new CountryManager();
                }
            }
        }
        return instance;
    }

    @Override
    public final void onResult(int resultType, Object data, int type, Object info) {
        // data must be a String. Any other type throws ClassCastException here, and the catch
        // below handles only JSONException.
        String result = (String) data;
        if (resultType == 200) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                boolean success = false;
                // success is true only when a "message" field exists and equals "success"; a
                // missing field leaves it false.
                if (jsonObject.has("message"))
                    success = jsonObject.getString("message").equals("success");
                switch (type) {
                    case 1:
                        ArrayList<Country> countryList = new ArrayList<>();
                        if (success) {
                            // When the response reports success but has no "countryList" key, a
                            // JSONException is thrown, and the catch reports failure.
                            JSONArray countryArray = jsonObject.getJSONArray("countryList");
                            String jsonData = countryArray.toString();
                            // An empty array is not written, so a previously saved list survives
                            // an empty response.
                            if (countryArray.length() > 0) {
                                FileUtil.saveStringToFile(new File(FileUtil.downloadPath(), "country_list_new"), jsonData, false);
                            }
                            // The map is cleared only on success, so a failed response keeps the
                            // previous countries available for lookup.
                            countryMap.clear();
                            int size = countryArray.length();
                            Country country;
                            for (int i = 0; i < size; i++) {
                                country = Country.parseCountryFromJson(countryArray.getJSONObject(i));
                                countryList.add(country);
                                countryMap.put(country.code, country);
                            }
                        }
                        // On failure, countryList is still an empty list rather than null, so
                        // callbacks can iterate it without a check.
                        for (ICountryCallback callback : listeners) {
                            ((Integer) info).intValue();
                            callback.onCountryListReady(success, countryList);
                        }

                        for (ICountryCallback callback : pendingCallbacks) {
                            ((Integer) info).intValue();
                            callback.onCountryListReady(success, countryList);
                        }
                        // Cleared only after every pending callback has run, so each one is told
                        // exactly once per handled result.
                        pendingCallbacks.clear();
                        break;
                }
            } catch (JSONException e) {
                // A JSON error is told to every callback as a failure with an empty list, so none is
                // left waiting. It may leave countryMap partly filled.
                e.printStackTrace();
                for (ICountryCallback callback : listeners) {
                    callback.onCountryListReady(false, new ArrayList<>());
                }
                for (ICountryCallback callback : pendingCallbacks) {
                    callback.onCountryListReady(false, new ArrayList<>());
                }
                pendingCallbacks.clear();
            }
        }
    }

    /**
     * Implementers receive the success flag together with a list, which is empty rather than null
     * on failure.
     */
    public interface ICountryCallback {
        void onCountryListReady(boolean success, ArrayList<Country> countryList);

        void onCountryListRefreshed(boolean success, ArrayList<Country> countryList);
    }
}
