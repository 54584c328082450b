package com.example.adminschool;

import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import school.StubServer;

/**
 * The start: runs the app in its host, Robolectric, against the stand-in school API, opens the
 * launcher screen and saves a picture of it. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View screen = login.getWindow().getDecorView();
        // With the qualifiers above (360dp x 640dp at xhdpi, 2 pixels per dp) the screen is 720 x
        // 1280 pixels. The decor view has that size only because setup() has laid it out.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode is what makes draw() put real pixels into the bitmap.
        screen.draw(new Canvas(picture));
        File file = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The login screen is in " + file);
    }
}
