/*
 * Host stand-in: Robolectric has no print spooler, so PrintManager.print does nothing there.
 * This shadow does the system's part with the given adapter: onStart, onLayout (old attributes
 * empty, new ones the job's), onWrite of all pages into <job name>.pdf in the app's cache dir,
 * onFinish. The file and the outcome stay readable for a test or the start. Used by every
 * Robolectric run through src/test/resources/robolectric.properties.
 */
package de.zenrero.briefeapp.host;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;

@Implements(PrintManager.class)
public class ShadowPrintManager {

    private static File letzteDatei;
    private static String letztesErgebnis;

    /** The file the last job was written to. */
    public static File getLetzteDatei() {
        return letzteDatei;
    }

    /** "gedruckt", "abgebrochen" or the failure text of the last job. */
    public static String getLetztesErgebnis() {
        return letztesErgebnis;
    }

    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter adapter, PrintAttributes attributes) {
        File datei = new File(RuntimeEnvironment.getApplication().getCacheDir(), printJobName + ".pdf");
        letzteDatei = datei;
        letztesErgebnis = null;
        CancellationSignal signal = new CancellationSignal();
        adapter.onStart();
        adapter.onLayout(new PrintAttributes.Builder().build(), attributes, signal, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                schreibe(adapter, datei, signal);
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                beende(adapter, String.valueOf(error));
            }

            @Override
            public void onLayoutCancelled() {
                beende(adapter, "abgebrochen");
            }
        }, new Bundle());
        return null;
    }

    private static void schreibe(PrintDocumentAdapter adapter, File datei, CancellationSignal signal) {
        ParcelFileDescriptor ziel;
        try {
            ziel = ParcelFileDescriptor.open(datei, ParcelFileDescriptor.MODE_READ_WRITE
                    | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
        } catch (IOException e) {
            beende(adapter, e.getMessage());
            return;
        }
        adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, ziel, signal, new PrintDocumentAdapter.WriteResultCallback() {
            @Override
            public void onWriteFinished(PageRange[] pages) {
                schliesse(ziel);
                beende(adapter, "gedruckt");
            }

            @Override
            public void onWriteFailed(CharSequence error) {
                schliesse(ziel);
                beende(adapter, String.valueOf(error));
            }

            @Override
            public void onWriteCancelled() {
                schliesse(ziel);
                beende(adapter, "abgebrochen");
            }
        });
    }

    private static void schliesse(ParcelFileDescriptor ziel) {
        try {
            ziel.close();
        } catch (IOException e) {
            // the adapter may have closed the descriptor with its stream already
        }
    }

    private static void beende(PrintDocumentAdapter adapter, String ergebnis) {
        letztesErgebnis = ergebnis;
        adapter.onFinish();
    }
}
