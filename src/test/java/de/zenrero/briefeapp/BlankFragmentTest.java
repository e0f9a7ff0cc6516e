/*
 * Tests the preview tab on a letter with header, footer, subject and 40 lines of text, for which
 * the preview writes a two-page MeinBrief.pdf into the app's files directory. setUp fills the
 * Brief before selecting the preview tab and lets the looper run, so every test starts with that
 * PDF written and the last page shown. The tests cover flipping between page bitmaps, sharing the
 * PDF through a chooser with a content URI, printing through ShadowPrintManager, and how
 * PdfDocumentAdapter handles a cancelled signal. They also check saving the PDF into a document
 * chosen with ACTION_CREATE_DOCUMENT.
 */
package de.zenrero.briefeapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import de.zenrero.briefeapp.host.ShadowPrintManager;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BlankFragmentTest {

    private MainActivity activity;
    private File pdf;

    @Before
    public void setUp() {
        TestHilfe.neueDatenbank();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Brief brief = activity.getBrief();
        // The flags and values are set directly on the shared Brief, skipping the KopfActivity and
        // FussActivity round trip. This must happen before the preview tab is selected, because
        // the preview draws the letter when it is created.
        brief.setKopf(true);
        brief.setHeadname("Eva Muster");
        brief.setFuss(true);
        brief.setIban("DE02 1203");
        brief.setBetreff("Kündigung");
        StringBuilder text = new StringBuilder();
        // Forty lines of the form "Zeile 1\n" up to "Zeile 40\n" overflow the first page, which
        // gives the two pages the first test expects.
        for (int i = 1; i <= 40; i++) {
            text.append("Zeile ").append(i).append('\n');
        }
        brief.setText(text.toString());
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_preview);
        TestHilfe.idle();
        // Only names the file. The preview fragment has already written it by this point.
        pdf = new File(activity.getFilesDir(), "MeinBrief.pdf");
    }

    /**
     * Reads the bitmap currently shown in imageView. The cast fails if the view holds any other
     * kind of drawable.
     */
    private Bitmap gezeigteSeite() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getDrawable()).getBitmap();
    }

    @Test
    public void vorschauZeigtZweiSeitenUndBlaettert() throws IOException {
        try (PDDocument dokument = Loader.loadPDF(pdf)) {
            assertEquals(2, dokument.getNumberOfPages());
        }
        View zurueck = activity.findViewById(R.id.imageButton14);
        View vor = activity.findViewById(R.id.imageButton15);
        assertEquals(View.VISIBLE, zurueck.getVisibility());
        assertTrue(zurueck.isEnabled());
        // The preview opens on the last page, so back is enabled and forward is disabled.
        assertFalse("die Vorschau beginnt auf der letzten Seite", vor.isEnabled());

        Bitmap letzte = gezeigteSeite();
        zurueck.performClick();
        assertFalse(zurueck.isEnabled());
        assertTrue(vor.isEnabled());
        // assertNotSame compares object identity, so the first page is a different Bitmap.
        // assertSame after flipping forward shows the last page's bitmap is kept and shown again,
        // not redrawn.
        assertNotSame(letzte, gezeigteSeite());
        vor.performClick();
        assertSame(letzte, gezeigteSeite());
        assertTrue(zurueck.isEnabled());
        assertFalse(vor.isEnabled());
    }

    @Test
    public void teilenReichtDieUriDesPdfWeiter() throws IOException {
        activity.findViewById(R.id.floatingActionButton).performClick();
        // getNextStartedActivity removes the chooser intent from the shadow's queue. The send
        // intent sits inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent senden = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, senden.getAction());
        assertEquals("application/pdf", senden.getType());
        Uri uri = senden.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("de.zenrero.briefeapp.provider", uri.getAuthority());
        // Reading through the content resolver proves the provider URI resolves to the very bytes
        // of MeinBrief.pdf.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(pdf.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void druckenSchreibtDasPdfUndAbbrechenWirdGemeldet() throws IOException {
        activity.findViewById(R.id.floatingActionButton3).performClick();
        // The shadowed print manager records the outcome and the file the adapter wrote. Its copy
        // must match the preview PDF byte for byte.
        assertEquals("gedruckt", ShadowPrintManager.getLetztesErgebnis());
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(ShadowPrintManager.getLetzteDatei().toPath()));

        PdfDocumentAdapter adapter = new PdfDocumentAdapter(activity, pdf.getAbsolutePath());
        CancellationSignal abbruch = new CancellationSignal();
        // The signal is cancelled before either call, so both onLayout and onWrite see it from the
        // start.
        abbruch.cancel();
        // An array is used because the anonymous callbacks can only capture effectively final
        // locals, but they can still set its elements.
        boolean[] abgebrochen = new boolean[2];
        adapter.onLayout(new PrintAttributes.Builder().build(), new PrintAttributes.Builder().build(), abbruch,
                new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutCancelled() {
                        abgebrochen[0] = true;
                    }
                }, null);
        File ziel = new File(activity.getCacheDir(), "abbruch.pdf");
        // The target file is opened with MODE_CREATE, so it exists afterwards. Its length of zero
        // shows that the cancelled write put nothing into it.
        adapter.onWrite(null, ParcelFileDescriptor.open(ziel, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE),
                abbruch, new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteCancelled() {
                        abgebrochen[1] = true;
                    }
                });
        assertTrue(abgebrochen[0]);
        assertTrue(abgebrochen[1]);
        assertEquals(0, ziel.length());
    }

    @Test
    public void speichernSchreibtDasPdfInDasGewaehlteDokument() throws IOException {
        activity.findViewById(R.id.floatingActionButton4).performClick();
        TestHilfe.idle();
        Intent anfrage = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, anfrage.getAction());
        assertEquals("application/pdf", anfrage.getType());

        File gewaehlt = new File(activity.getCacheDir(), "gewaehlt.pdf");
        // receiveResult delivers the OK result to the launcher that sent the request, with a file
        // URI in the cache directory. The assertion shows the PDF is copied there unchanged.
        shadowOf(activity).receiveResult(anfrage, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gewaehlt)));
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(gewaehlt.toPath()));
    }
}
