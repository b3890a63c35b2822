/*
 * Drives the app from its launcher screen until it settles, and records the result for a person to
 * inspect: the activity class and its texts go to standard output, and the screen is saved as an
 * image. It runs under Robolectric's native graphics mode so that views really draw into the
 * bitmap.
 */
package com.rendania.customersocialapp;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import com.rendania.customersocialapp.controller.activity.SplashActivity;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): launches the manifest's launcher activity as a phone would, against the
 * backend stand-in, lets its timers run, then prints what the screen shows and writes
 * target/start.png. It checks nothing.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Activity screen = launch(SplashActivity.class);
        advance(2000);
        // The loop stops at the first dialog or after ten seconds of wall-clock time. Each pass
        // calls idle() and sleeps 20 ms, giving work on other threads time to finish and post back
        // to the screen.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && ShadowDialog.getLatestDialog() == null) {
            idle();
            Thread.sleep(20);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Activity: " + screen.getClass().getName());
        System.out.println("Texts: " + texts(screen.getWindow().getDecorView()));
        System.out.println("Dialog: " + (dialog == null ? "none" : texts(dialog.getWindow().getDecorView())));
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. createBitmap throws if the width or
        // height is 0, so the screen must already be laid out by this point.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Fills the canvas white first, so areas the views leave undrawn come out white rather
        // than transparent in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (dialog != null) {
            View d = dialog.getWindow().getDecorView();
            // Dims the activity with translucent black, then centres the dialog by shifting the
            // canvas by half the size difference. For example, a 1080x1920 screen and a 900x600
            // dialog shift by (90, 660).
            canvas.drawColor(0x66000000);
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // The quality argument of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/start.png");
    }
}
