/*
 * Checks how JSONUtil reads the server's envelope: a response_status object with an optional code
 * and error text, next to a response_data field that may be an object or an array.
 */
package com.quavovo.hsing.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The envelope rules that the HttpsUtils handlers read answers with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JSONUtilTest {

    @Test
    public void anErrorStatusIsNotASuccess() throws Exception {
        JSONObject error = new JSONObject("{\"response_status\":{\"code\":34567,\"error\":\"busy\"},\"response_data\":[1]}");
        // A code is present in the status, here a non-zero one, so the answer does not count as a
        // success.
        assertFalse(JSONUtil.hasStatusWithoutCode(error));
        assertEquals(34567, JSONUtil.getResponseCode(error));
        assertEquals("busy", JSONUtil.getResponseError(error));
        // The object reader gives null here, while the array reader still returns the [1] payload
        // despite the error status.
        assertNull(JSONUtil.getResponseData(error));
        assertEquals(1, JSONUtil.getResponseDataArray(error).getInt(0));
    }

    @Test
    public void aMissingStatusReadsAsCodeMinusOne() throws Exception {
        JSONObject bare = new JSONObject("{\"response_data\":{}}");
        // With no response_status at all the code reads as -1; an empty status reads as 0 and
        // counts as a success.
        assertEquals(-1, JSONUtil.getResponseCode(bare));
        assertFalse(JSONUtil.hasStatusWithoutCode(bare));
        JSONObject ok = new JSONObject("{\"response_status\":{}}");
        assertEquals(0, JSONUtil.getResponseCode(ok));
        assertTrue(JSONUtil.hasStatusWithoutCode(ok));
    }
}
