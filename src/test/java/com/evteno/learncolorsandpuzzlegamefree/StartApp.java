/*
 * Runs as a plain Java program that starts JUnit on this class's single test, prints the trace of
 * each failure and exits with 0 on success or 1 otherwise. The test draws the window of the
 * activity held in menu into a bitmap, using Robolectric's native graphics, and saves it as a PNG.
 */
package com.evteno.learncolorsandpuzzlegamefree;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): runs the app in Robolectric from SplashActivity, prints the screen
 * that shows after the splash's delay and writes a picture of it to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest
{
    public static void main(String[] args)
    {
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void showScreen() throws Exception
    {
        // menu is set up by AppTest before the test runs, and the half-second idle comes before
        // the screen is drawn.
        Activity shown = menu;
        idle(500);
        System.out.println("Screen shown: " + shown.getClass().getSimpleName());
        View root = shown.getWindow().getDecorView();
        // The bitmap has the decor view's own size; a view with no layout would have a width of
        // zero, which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // try-with-resources closes the file even if compress throws, and the target directory
        // must already exist for the stream to open.
        try (FileOutputStream out = new FileOutputStream("target/screen.png"))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture written to target/screen.png");
    }
}
