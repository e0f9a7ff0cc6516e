/*
 * Draws one-page letters with BriefDraw into a single ImageView and checks the layout by reading
 * pixels off the resulting bitmap. It tests where body lines break, how a word wider than a line
 * is cut, how a recipient name containing the separator takes two lines, and that a sender without
 * a name is still drawn. Expected positions are fixed coordinates, and tinte only asks whether
 * dark pixels appear in a band, not which text they form.
 */
package de.zenrero.briefeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The rules of BriefDraw's page layout, read off the drawn page (size S: 30 px text, 40 px lines). */
@RunWith(RobolectricTestRunner.class)
public class BriefDrawTest {

    /** Baseline of the first body line at size S: 852.5 + 80 + 40. */
    private static final float ERSTE_ZEILE = 972.5f;
    /**
     * 25 times 8.5 is 212.5 px, the left edge of the body text. The sender line uses the same
     * factor at 50 times 8.5, which is 425.
     */
    private static final float LINKS = 25 * 8.5f;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One test changes this sender. JUnit 4 creates a new instance for every test method, so that
     * change never reaches another test.
     */
    private final Adresse absender = new Adresse();

    /**
     * Leaves the font size at its default and asserts that exactly one page is drawn, so every
     * pixel check reads from that page.
     */
    private Bitmap zeichne(String empfaengerName, String text) {
        Brief brief = new Brief();
        brief.setAbsender(absender);
        Adresse empfaenger = new Adresse();
        empfaenger.setName(empfaengerName);
        brief.setEmpfaenger(empfaenger);
        brief.setText(text);
        ImageView bild = new ImageView(context);
        ArrayList<ImageView> liste = new ArrayList<>();
        liste.add(bild);
        BriefDraw briefDraw = new BriefDraw(liste, context, brief);
        assertEquals(1, briefDraw.getAnzPages());
        return ((BitmapDrawable) bild.getDrawable()).getBitmap();
    }

    /** Whether any dark pixel lies between x0 and x1 on the text line with the given baseline. */
    private static boolean tinte(Bitmap seite, float grundlinie, float x0, float x1) {
        // The band runs from 24 px above the baseline to 6 px below it, enough for 30 px glyphs
        // with descenders. For the baseline 972.5 it covers y from 948 to 978.
        for (int y = (int) grundlinie - 24; y <= (int) grundlinie + 6; y++) {
            for (int x = (int) x0; x < (int) x1; x++) {
                int p = seite.getPixel(x, y);
                // A pixel counts as ink when its red, green and blue add up to less than 384, an
                // average below 128. Light anti-aliased edges therefore do not count.
                if (Color.red(p) + Color.green(p) + Color.blue(p) < 3 * 128) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void zeilenBrechenAmLetztenLeerzeichenUndAmZeilenumbruch() {
        Paint paint = new Paint();
        paint.setTextSize(30f);
        StringBuilder kurz = new StringBuilder();
        // Appends "a " until the text is at least 900 px wide, so the long word no longer fits on
        // the same line after it.
        while (paint.measureText(kurz.toString()) < 900) {
            kurz.append("a ");
        }
        String lang = "Donaudampfschifffahrtsgesellschaft";
        // ende is the right edge of the short part, trailing space included. Nothing may be drawn
        // more than 10 px past it on the first line.
        float ende = LINKS + paint.measureText(kurz.toString());

        Bitmap seite = zeichne("Meier", kurz + lang + "\nEnde");
        assertTrue(tinte(seite, ERSTE_ZEILE, LINKS, ende));
        assertFalse("das lange Wort passt nicht mehr und beginnt die nächste Zeile",
                tinte(seite, ERSTE_ZEILE, ende + 10, seite.getWidth()));
        assertTrue(tinte(seite, ERSTE_ZEILE + 40, LINKS, LINKS + paint.measureText(lang) - 20));
        assertTrue("nach dem Zeilenumbruch", tinte(seite, ERSTE_ZEILE + 80, LINKS, LINKS + 60));
        // The fourth line is empty because the text breaks into exactly three lines.
        assertFalse(tinte(seite, ERSTE_ZEILE + 120, LINKS, seite.getWidth()));
    }

    @Test
    public void einWortBreiterAlsDieZeileWirdAnDerBreiteGeschnitten() {
        Paint paint = new Paint();
        paint.setTextSize(30f);
        String wort = "m";
        // Grows the word past 1500 px, wider than any line, so it has to be cut.
        while (paint.measureText(wort) < 1500) {
            wort += "m";
        }
        // BriefDraw appends characters while the line is narrower than 1230 px.
        int schnitt = 0;
        // schnitt ends as the first prefix length whose width reaches 1230 px, matching the rule
        // stated above. That many characters are expected to stay on the first line.
        while (paint.measureText(wort.substring(0, schnitt)) < 1230) {
            schnitt++;
        }
        String rest = wort.substring(schnitt);

        Bitmap seite = zeichne("Meier", wort + " Ende");
        // Ink between 1150 and 1230 px past the margin shows that the first line is filled out to
        // the cut.
        assertTrue(tinte(seite, ERSTE_ZEILE, LINKS + 1150, LINKS + 1230));
        assertTrue(tinte(seite, ERSTE_ZEILE + 40, LINKS, LINKS + paint.measureText(rest) - 10));
        float ende = LINKS + paint.measureText(rest + " ");
        // The rest of the word and " Ende" share the second line, and the third line stays empty.
        assertTrue("der Text nach dem Wort", tinte(seite, ERSTE_ZEILE + 40, ende, ende + 30));
        assertFalse(tinte(seite, ERSTE_ZEILE + 40, LINKS + paint.measureText(rest + " Ende") + 10, seite.getWidth()));
        assertFalse(tinte(seite, ERSTE_ZEILE + 80, LINKS, seite.getWidth()));
    }

    @Test
    public void empfaengerNameMitTrennerStehtAufZweiZeilen() {
        Bitmap zweizeilig = zeichne("Firma Muster#*}z. H. Anna Meier", "");
        assertTrue(tinte(zweizeilig, 482.5f, LINKS, 800));
        assertTrue(tinte(zweizeilig, 532.5f, LINKS, 800));

        Bitmap einzeilig = zeichne("Anna Meier", "");
        // A name without the separator draws nothing on the upper line and is placed on the lower
        // line.
        assertFalse(tinte(einzeilig, 482.5f, LINKS, 800));
        assertTrue(tinte(einzeilig, 532.5f, LINKS, 800));
    }

    @Test
    public void absenderOhneNamenWirdGezeichnet() {
        // A null name with a street set still produces ink on the sender line at 425 px, and the
        // body text is drawn as well.
        absender.setName(null);
        absender.setStrasse("Hauptstraße 1");
        Bitmap seite = zeichne("Meier", "Text");
        assertTrue("die Absenderzeile", tinte(seite, 50 * 8.5f, LINKS, LINKS + 200));
        assertTrue(tinte(seite, ERSTE_ZEILE, LINKS, LINKS + 60));
    }
}
