/*
 * Checks UriScheme's three operations against each other: wrap puts a scheme's prefix before a
 * path, ofUri reads the scheme back from an address, and crop strips the prefix off again.
 */
package com.quavovo.hsing.ui.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The addresses that the animation views play: which scheme one has and the path behind it. */
public class UriSchemeTest {

    @Test
    public void assetAddressesRoundTrip() {
        String uri = UriScheme.ASSETS.wrap("svga/kroom/jinchang.svga");
        assertEquals("assets://svga/kroom/jinchang.svga", uri);
        assertEquals(UriScheme.ASSETS, UriScheme.ofUri(uri));
        assertEquals("svga/kroom/jinchang.svga", UriScheme.ASSETS.crop(uri));
    }

    @Test
    public void otherAddressesAreNotCroppedAsAssets() {
        // The upper-case prefix still reads as HTTPS, so ofUri is expected to match schemes
        // without regard to case.
        assertEquals(UriScheme.HTTPS, UriScheme.ofUri("HTTPS://cdn.example/a.svga"));
        assertEquals(UriScheme.UNKNOWN, UriScheme.ofUri("/sdcard/a.svga"));
        assertEquals(UriScheme.UNKNOWN, UriScheme.ofUri(null));
        // crop gives null, not the input, when the address does not carry its own scheme's prefix.
        assertNull(UriScheme.ASSETS.crop("file:///sdcard/a.svga"));
    }
}
