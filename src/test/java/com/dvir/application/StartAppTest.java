package com.dvir.application;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenvotec.dvir.views.ActivityLogin;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

/**
 * The app's start under Robolectric (README): launches the activity the manifest marks LAUNCHER,
 * lets the splash finish, and reports the screen the app lands on; with native graphics
 * (-Drobolectric.graphicsMode=NATIVE, x86 only: Robolectric has none for Linux Arm) also a
 * screenshot under target/.
 */
public class StartAppTest extends AppTestBase {

    @Test
    public void launcherLandsOnLoginOnAFreshInstall() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();

        Activity landed = next(ActivityLogin.class);
        View screen = landed.getWindow().getDecorView();
        System.out.println("Landed on " + landed.getClass().getName() + ", showing " + visibleTexts(screen));
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot " + png.getAbsolutePath());
        }
        assertEquals(ActivityLogin.class, landed.getClass());
    }
}
