/*
 * Checks DataBuffer on its own under Robolectric. Bytes must read back in the order they were
 * pushed, even when a write wraps past the end of the backing array. A read that asks for more
 * than is held returns false. When the buffer is full, appendData drops its bytes, pushData
 * throws, and skipBytes frees room.
 */
package com.ElvoTra.AudioProcess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ring buffer that the singing screens mix accompaniment and voice through. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataBufferTest {
    @Test
    public void readsBytesBackInOrderAcrossTheEndOfTheArray() {
        // With ten bytes of room, six go in and six come out, so the next six cross the end of the
        // array, which is the case the test name describes.
        DataBuffer buffer = new DataBuffer(10);
        buffer.pushData(new byte[]{1, 2, 3, 4, 5, 6});
        byte[] first = new byte[6];
        assertTrue(buffer.read(first));
        buffer.pushData(new byte[]{7, 8, 9, 10, 11, 12});
        assertEquals(6, buffer.getDataLength());
        byte[] second = new byte[6];
        assertTrue(buffer.read(second));
        assertArrayEquals(new byte[]{7, 8, 9, 10, 11, 12}, second);
        // Both reads have drained the buffer, so even a one-byte read returns false.
        assertFalse(buffer.read(new byte[1]));
    }

    @Test
    public void aFullBufferDropsAppendedDataAndRefusesPushedData() {
        DataBuffer buffer = new DataBuffer(8);
        buffer.appendData(7, new byte[7]);
        assertEquals(7, buffer.getDataLength());
        // At 7 of 8 bytes the buffer counts as full, so this byte is dropped without error and the
        // length stays 7.
        buffer.appendData(1, new byte[]{9});
        assertEquals(7, buffer.getDataLength());
        try {
            buffer.pushData(new byte[1]);
            fail("pushData into a full buffer must throw");
        } catch (RuntimeException expected) {
            // The failed push writes nothing, because the length is still 7 after the throw.
            assertEquals(7, buffer.getDataLength());
        }
        buffer.skipBytes(3);
        assertEquals(4, buffer.getDataLength());
        // Held bytes and free space add up to the capacity: 4 + 4 = 8.
        assertEquals(4, buffer.getFreeSpace());
    }
}
