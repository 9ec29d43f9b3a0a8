package com.lanriren.band.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The QR code MyCodeActivity shows: dark modules opaque black, the rest opaque white, nothing for no content. */
@RunWith(RobolectricTestRunner.class)
public class QrcodeUtilsTest {
    @Test
    public void encodesContentIntoModules() {
        Bitmap qr = QrcodeUtils.createQRImage("band-user-42");
        assertEquals(500, qr.getWidth());
        assertEquals(0xff000000, qr.getPixel(40, 40)); // inside the top-left finder pattern
        assertEquals(0xffffffff, qr.getPixel(0, 0));   // the quiet zone is opaque white
        assertNull(QrcodeUtils.createQRImage(""));
    }
}
