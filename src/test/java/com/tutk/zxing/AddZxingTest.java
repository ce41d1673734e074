/*
 * Checks that QrImageDecoder reports failure through its callback for a null path and for an image
 * that holds no code. The callback writes into the static outcome field, which is reset between
 * the calls so the second assertion cannot pass on the first result. Native graphics mode makes
 * bitmap decoding run on real pixels.
 */
package com.tutk.zxing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddZxingTest {
    static String outcome;

    static final QrImageDecoder.DecodeCallback CALLBACK = new QrImageDecoder.DecodeCallback() {
        public void onDecodeSuccess(String text) { outcome = text; }
        public void onDecodeFailed() { outcome = "failed"; }
    };

    @Test
    public void noPathOrNoCodeFails() throws Exception {
        QrImageDecoder.decode(null, CALLBACK);
        assertEquals("failed", outcome);
        outcome = null;
        File blank = File.createTempFile("blank", ".png");
        // A new 200 by 200 RGB image has every pixel zero, so the saved PNG is plain black with
        // nothing to decode.
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "png", blank);
        QrImageDecoder.decode(blank.getPath(), CALLBACK);
        assertEquals("failed", outcome);
    }
}
