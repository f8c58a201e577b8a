/*
 * Handles the HTTPS response to the zone list request and turns it into a flat list of Zone
 * objects. Only a 200 status with a non-empty body is parsed. The request id picks the branch.
 * When the status check passes, the response_data array is saved as text to a zone_list file under
 * the download path. Each top-level zone is then added, followed straight away by its subzones.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.Zone;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoneManager implements HttpsUtils.OnHttpsRequestListener {
    /**
     * Request id matched in onResult; a response with any other id falls through the switch and
     * nothing happens.
     */
    private static final int REQUEST_ZONE_ID = 1;

    public interface IZoneCallback {
    }

    @Override
    public void onResult(int result, Object obj, int id, Object userData) {
        String response = (String) obj;

        // A non-200 status or an empty body ends here, before any JSON parsing.
        if (result != HttpsURLConnection.HTTP_OK || TextUtils.isEmpty(response)) {
            return;
        }

        try {
            JSONObject resObj = new JSONObject(response);
            // When the status check fails, the zone branch still runs but builds an empty list and
            // writes no file.
            boolean isSuccess = JSONUtil.hasStatusWithoutCode(resObj);

            switch (id) {
                case REQUEST_ZONE_ID:
                    List<Zone> zones = new ArrayList<>();
                    Zone zone;

                    if (isSuccess) {
                        JSONArray zoneArray = resObj.getJSONArray("response_data");
                        JSONObject jObj;
                        // The response is replaced by just the array text, so the saved file holds
                        // the array and not the whole response object.
                        response = zoneArray.toString();

                        // Saving is skipped when the array is empty.
                        if (zoneArray.length() > 0) {
                            FileUtil.saveStringToFile(new File(FileUtil.downloadPath(), "zone_list"), response, false);
                        }

                        for (int i = 0; i < zoneArray.length(); i++) {
                            zone = new Zone();
                            jObj = (JSONObject) zoneArray.get(i);
                            zone.id = jObj.getInt("id");
                            zone.name = jObj.getString("name");
                            // List order is a parent, then its children: [{id:1,
                            // subzone:[{id:5},{id:6}]}] gives parent 1, child 5, child 6, and
                            // mChildrenCount 2 on the parent.
                            zone.mIsParent = true;
                            zones.add(zone);

                            // getJSONArray throws JSONException when subzone is missing, so
                            // parsing stops there and control goes to the catch below.
                            JSONArray childrens = jObj.getJSONArray("subzone");
                            if (childrens != null) {
                                for (int j = 0; j < childrens.length(); j++) {
                                    Zone child = new Zone();
                                    JSONObject cObj = (JSONObject) childrens.get(j);
                                    child.id = cObj.getInt("id");
                                    child.name = cObj.getString("name");
                                    // A child records its parent's name, not its id.
                                    child.mParentName = zone.name;

                                    zones.add(child);
                                }

                                zone.mChildrenCount = childrens.length();
                                int areaId = Integer.parseInt(ArbChatApplication.instance.getString(R.string.default_zone_code));
                            }
                        }
                    }

                    // nothing receives the parsed zones: only the cached zone_list file is kept
                    break;
            }
        } catch (JSONException e) {
            // Parse errors are only printed; the method returns normally.
            e.printStackTrace();
        }
    }
}
