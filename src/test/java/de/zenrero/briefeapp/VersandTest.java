/*
 * Robolectric tests of ordering a printed letter from the preview tab. A local UploadServer writes
 * what it receives into a temporary folder, and the system property briefeapp.upload.url points
 * the app at it. The billing classes under stubs report a payment only after a test calls
 * deliverNextPurchaseForTest. The tests check three cases: nothing is uploaded without payment, a
 * paid letter arrives with its PDF and order data, and a failed upload is reported.
 */
package de.zenrero.briefeapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import de.zenrero.briefeapp.host.UploadServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Send by post from the preview, through the billing stand-in to the local upload stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VersandTest {

    /**
     * Each test gets a new empty folder, so the file counts in eingang start at zero.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private UploadServer server;
    private Path eingang;
    private MainActivity activity;

    @Before
    public void setUp() throws IOException {
        TestHilfe.neueDatenbank();
        eingang = tmp.newFolder("eingang").toPath();
        server = UploadServer.starte(0, eingang);
        // The URL uses the port the running server reports, so it can only be set after starte
        // returns.
        System.setProperty("briefeapp.upload.url", "http://127.0.0.1:" + server.getPort() + "/upload");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getBrief().setText("Bitte senden Sie mir die Unterlagen zu.");
    }

    @After
    public void tearDown() {
        // Stopping the server and clearing the property keeps one test's upload address out of the
        // next test.
        server.stoppe();
        System.clearProperty("briefeapp.upload.url");
    }

    /**
     * Drives the UI path step by step: the preview tab, the floating action button, then the
     * CustomDialog, which must show product briefdruck_1. It then enters the e-mail and presses
     * order, idling after each step so that posted work runs. It returns the order dialog, whether
     * or not it is still showing.
     */
    private Dialog oeffneVersand(String email) {
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_preview);
        TestHilfe.idle();
        activity.findViewById(R.id.floatingActionButton2).performClick();
        TestHilfe.idle();
        Dialog versand = ShadowDialog.getLatestDialog();
        assertTrue(versand instanceof CustomDialog);
        assertEquals("briefdruck_1", ((TextView) versand.findViewById(R.id.textViewProduct)).getText().toString());
        ((EditText) versand.findViewById(R.id.editEmail)).setText(email);
        versand.findViewById(R.id.buttonOrder).performClick();
        TestHilfe.idle();
        return versand;
    }

    /** Waits (at most 10 s) for NetworkTask's result dialog and returns it. */
    private static AlertDialog ergebnis() throws InterruptedException {
        // 200 rounds with a 50 ms sleep make the 10 s limit. The sleep gives work outside the main
        // looper time to finish, and the next idle lets its result dialog appear.
        for (int i = 0; i < 200; i++) {
            TestHilfe.idle();
            // Checking isShowing skips an AlertDialog that is already dismissed, such as the
            // invalid e-mail notice in the paid test.
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
                return (AlertDialog) ShadowDialog.getLatestDialog();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("kein Ergebnis vom Upload");
    }

    @Test
    public void ohneZahlungWirdNichtsHochgeladen() throws IOException {
        Dialog versand = oeffneVersand("eva@example.org");
        assertTrue(versand.isShowing());
        // No purchase was prepared, so the billing stub answers USER_CANCELED. The order dialog
        // therefore stays open, no result dialog appears and eingang stays empty.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        try (var dateien = Files.list(eingang)) {
            assertEquals(0, dateien.count());
        }
    }

    @Test
    public void bezahlterBriefKommtBeimUploadDienstAn() throws Exception {
        // This must come before the order press. launchBillingFlow reads and clears these values,
        // so only the next flow gets a PURCHASED purchase with order id GPA.1234-5678.
        BillingClient.deliverNextPurchaseForTest("GPA.1234-5678", "token-2");
        Dialog versand = oeffneVersand("keine-email");
        // An invalid address brings up an AlertDialog titled Ungültige Email instead of starting
        // billing.
        AlertDialog hinweis = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Ungültige Email", shadowOf(hinweis).getTitle().toString());
        hinweis.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHilfe.idle();

        // the purchase is still waiting: the invalid e-mail started none
        ((EditText) versand.findViewById(R.id.editEmail)).setText("eva@example.org");
        versand.findViewById(R.id.buttonOrder).performClick();
        AlertDialog ergebnis = ergebnis();
        String meldung = ((TextView) ergebnis.findViewById(android.R.id.message)).getText().toString();
        assertTrue(meldung, meldung.startsWith("Die Datei wurde erfolgreich hochgeladen."));
        File pdf = new File(activity.getFilesDir(), "MeinBrief.pdf");
        // The files in eingang are named after the order id. GPA.1234-5678.pdf holds the same
        // bytes as the app's MeinBrief.pdf, and GPA.1234-5678.txt holds one line each for product
        // and e-mail.
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(eingang.resolve("GPA.1234-5678.pdf")));
        assertEquals("productId=briefdruck_1\nemail=eva@example.org\n",
                new String(Files.readAllBytes(eingang.resolve("GPA.1234-5678.txt")), StandardCharsets.UTF_8));

        ergebnis.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHilfe.idle();
        assertFalse(ergebnis.isShowing());
        assertFalse("OK schließt auch den Versanddialog", versand.isShowing());
    }

    @Test
    public void fehlerDesUploadDienstesWirdGemeldet() throws Exception {
        // Replaces MeinBrief.pdf with bytes that are not a PDF; the test then expects an error
        // message and no file in eingang.
        try (FileOutputStream kaputt = activity.openFileOutput("MeinBrief.pdf", 0)) {
            kaputt.write("kein PDF".getBytes(StandardCharsets.UTF_8));
        }
        // Starts NetworkTask directly, skipping billing and the order form. A plain Dialog that is
        // already showing takes the place of the order dialog.
        Dialog versand = new Dialog(activity);
        versand.show();
        new NetworkTask("GPA.9", "briefdruck_1", versand, "eva@example.org").execute(activity);

        String meldung = ((TextView) ergebnis().findViewById(android.R.id.message)).getText().toString();
        assertTrue(meldung, meldung.startsWith("Bei der Übertragung ist leider ein Fehler aufgetreten."));
        try (var dateien = Files.list(eingang)) {
            assertEquals(0, dateien.count());
        }
    }
}
