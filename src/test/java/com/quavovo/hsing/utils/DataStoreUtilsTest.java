/*
 * Writes, reads and clears keys in a DataStoreUtils store on the Robolectric application, and
 * checks that a read falls back to the given default for any key that is absent or has been
 * cleared.
 */
package com.quavovo.hsing.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The settings store behind GlobalSpUtil, PublicSPUtil and LoginedSPUtil (token, uid, account, config). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataStoreUtilsTest {

    @Test
    public void keepsWhatIsSavedAndGivesDefaultsOtherwise() {
        DataStoreUtils store = new DataStoreUtils("test_store", RuntimeEnvironment.getApplication());
        assertEquals("none", store.readStringData("latest_logined_token", "none"));
        // The reads right after these saves expect the values to be there at once, with no wait in
        // between.
        SaveSyncStringDataKt.saveSyncStringData(store, "latest_logined_token", "t0k");
        SaveSyncBooleanDataKt.saveSyncBooleanData(store, "flag", true);
        assertEquals("t0k", store.readStringData("latest_logined_token", "none"));
        assertTrue(store.readBooleanData("flag", false));
        // After clearSync the key reads as the default again, just as it did before it was ever
        // saved.
        store.clearSync("latest_logined_token");
        assertEquals("none", store.readStringData("latest_logined_token", "none"));
        assertFalse(store.readBooleanData("other", false));
    }
}
