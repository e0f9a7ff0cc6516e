package de.zenrero.briefeapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, not a test: launches MainActivity in Robolectric (NATIVE graphics, see
 * robolectric.properties) and saves its window as target/app-start.png. Run it with
 * mvn -B test -Dtest=AppStart (the README says so).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void starte() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHilfe.idle();
        View fenster = activity.getWindow().getDecorView();
        Bitmap bild = Bitmap.createBitmap(fenster.getWidth(), fenster.getHeight(), Bitmap.Config.ARGB_8888);
        fenster.draw(new Canvas(bild));
        File datei = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(datei)) {
            bild.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("App gestartet, Fenster gespeichert: " + datei.getAbsolutePath());
    }
}
