/*
 * Tests the header and footer round trip from MainActivity's menu. The menu starts KopfActivity or
 * FussActivity prefilled from the Brief, and those activities save, load, clear and delete rows of
 * the kopf and fuss tables. oeffne and zurueck do by hand what the system does between activities:
 * build the requested activity from the started intent, and give its result back to MainActivity's
 * launcher. The final checks show which buttons copy values into the Brief and which leave it
 * untouched.
 */
package de.zenrero.briefeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class KopfFussTest {

    private MainActivity main;
    private Brief brief;

    @Before
    public void setUp() {
        TestHilfe.neueDatenbank();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        brief = main.getBrief();
    }

    /** Opens the menu item and starts the activity it asked for, as the system would. */
    private <T extends Activity> T oeffne(int menuId, Class<T> typ) {
        // clickMenuItem runs onOptionsItemSelected, and true means the item was handled.
        assertTrue(shadowOf(main).clickMenuItem(menuId));
        // peek leaves the intent in the queue, so zurueck can later take it with getNext and hand
        // back the request the launcher is waiting for.
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(typ.getName(), intent.getComponent().getClassName());
        // Building the activity with the started intent gives it the extras that prefill its
        // fields.
        return Robolectric.buildActivity(typ, intent).setup().get();
    }

    /** Hands the finished activity's result back to MainActivity. */
    private void zurueck(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // A result exists only once the activity has called finish.
        assertTrue(activity.isFinishing());
        // receiveResult matches the intent to the registered launcher and calls its callback with
        // the result code and data.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                shadow.getResultCode(), shadow.getResultIntent());
    }

    /**
     * Writes the values to the fields in the order of ids. There must be at least as many values
     * as ids.
     */
    private static void fuelle(Activity activity, int[] ids, String... werte) {
        for (int i = 0; i < ids.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(werte[i]);
        }
    }

    private long zeilen(String tabelle) {
        return DatabaseUtils.queryNumEntries(MeinBriefDB.getInstance(main).getReadableDatabase(), tabelle);
    }

    @Test
    public void kopfbereichVorbelegenSpeichernWaehlenLoeschenUebernehmen() {
        brief.setHeadname("Alt");
        KopfActivity kopf = oeffne(R.id.action_kopf, KopfActivity.class);
        int[] ids = {R.id.editTextHeadName, R.id.editTextHeadTelefon, R.id.editTextHeadEmail, R.id.editTextHeadWebseite};
        // The name preset in the Brief arrives in the form through the launch extra.
        assertEquals("Alt", ((EditText) kopf.findViewById(ids[0])).getText().toString());

        // An empty website is refused with all_fields, and no kopf row is written.
        fuelle(kopf, ids, "Eva Muster", "030 123", "eva@example.org", "");
        kopf.findViewById(R.id.imageButton10).performClick();
        assertEquals("\n\t" + kopf.getString(R.string.all_fields), TestHilfe.text());
        TestHilfe.ok();
        assertEquals(0, zeilen("kopf"));

        fuelle(kopf, ids, "Eva Muster", "030 123", "eva@example.org", "eva.example.org");
        kopf.findViewById(R.id.imageButton10).performClick();
        assertEquals("\n\t" + kopf.getString(R.string.header_saved), TestHilfe.text());
        TestHilfe.ok();
        // The clear button empties the fields, and choosing row 0 fills all four again, website
        // included.
        kopf.findViewById(R.id.imageButton8).performClick();
        assertEquals("", ((EditText) kopf.findViewById(ids[3])).getText().toString());

        kopf.findViewById(R.id.imageButton9).performClick();
        TestHilfe.waehle(0);
        assertEquals("eva.example.org", ((EditText) kopf.findViewById(ids[3])).getText().toString());
        // after a delete, OK without a tap fills the row that now stands first
        fuelle(kopf, ids, "Anna Alt", "040 9", "anna@example.org", "anna.example.org");
        kopf.findViewById(R.id.imageButton10).performClick();
        TestHilfe.ok();
        kopf.findViewById(R.id.imageButton9).performClick();
        // After a second row is saved, deleting row 0 and pressing OK loads the Eva Muster row.
        TestHilfe.loescheErsteUndOk();
        assertEquals("Eva Muster", ((EditText) kopf.findViewById(ids[0])).getText().toString());
        kopf.findViewById(R.id.imageButton9).performClick();
        assertEquals(0, TestHilfe.loesche(0).getAdapter().getCount());
        assertEquals(0, zeilen("kopf"));
        // the placeholder of the empty list has no row to delete
        kopf.findViewById(R.id.imageButton9).performClick();
        // With no rows left the list shows one entry that loesche cannot remove.
        assertEquals(1, TestHilfe.loesche(0).getAdapter().getCount());

        // Confirming copies all four fields into the Brief and turns its header flag on.
        kopf.findViewById(R.id.button3).performClick();
        zurueck(kopf);
        assertTrue(brief.isKopf());
        assertEquals("Eva Muster", brief.getHeadname());
        assertEquals("030 123", brief.getHeadtelefon());
        assertEquals("eva@example.org", brief.getHeademail());
        assertEquals("eva.example.org", brief.getHeadwebseite());
    }

    @Test
    public void fussbereichBrauchtDreiFelderUndAbbrechenSchliesstOhneAenderung() {
        brief.setIban("DE00");
        FussActivity fuss = oeffne(R.id.action_fuss, FussActivity.class);
        int[] ids = {R.id.editTextBankname, R.id.editTextIban, R.id.editTextBic, R.id.editTextSteuernr, R.id.editTextIdentifikation};
        assertEquals("DE00", ((EditText) fuss.findViewById(ids[1])).getText().toString());

        // With the BIC empty the save is refused with please_three and no row is written, even
        // though three other fields are filled.
        fuelle(fuss, ids, "Bank", "DE02 1203", "", "12/345", "");
        fuss.findViewById(R.id.imageButton13).performClick();
        assertEquals("\n\t" + fuss.getString(R.string.please_three), TestHilfe.text());
        TestHilfe.ok();
        assertEquals(0, zeilen("fuss"));

        fuelle(fuss, ids, "Bank", "DE02 1203", "BYLADEM1", "12/345", "");
        fuss.findViewById(R.id.imageButton13).performClick();
        assertEquals("\n\t" + fuss.getString(R.string.footer_saved), TestHilfe.text());
        TestHilfe.ok();
        fuss.findViewById(R.id.imageButton11).performClick();
        fuss.findViewById(R.id.imageButton12).performClick();
        TestHilfe.waehle(0);
        assertEquals("12/345", ((EditText) fuss.findViewById(ids[3])).getText().toString());
        fuelle(fuss, ids, "Abank", "DE01", "ABCDEF", "11/111", "");
        fuss.findViewById(R.id.imageButton13).performClick();
        TestHilfe.ok();
        fuss.findViewById(R.id.imageButton12).performClick();
        // After the Abank row is saved, deleting row 0 and pressing OK leaves the 12/345 row
        // loaded in the form.
        TestHilfe.loescheErsteUndOk();
        assertEquals("12/345", ((EditText) fuss.findViewById(ids[3])).getText().toString());
        fuss.findViewById(R.id.imageButton12).performClick();
        assertEquals(0, TestHilfe.loesche(0).getAdapter().getCount());
        assertEquals(0, zeilen("fuss"));
        fuss.findViewById(R.id.imageButton12).performClick();
        assertEquals(1, TestHilfe.loesche(0).getAdapter().getCount());

        // Cancelling returns without result data, so the footer flag stays off and the preset IBAN
        // remains.
        fuss.findViewById(R.id.button6).performClick();
        zurueck(fuss);
        assertFalse(brief.isFuss());
        assertEquals("DE00", brief.getIban());

        fuss = oeffne(R.id.action_fuss, FussActivity.class);
        fuelle(fuss, ids, "Bank", "DE02 1203", "BYLADEM1", "12/345", "99");
        // A new FussActivity is confirmed with all five fields filled. Every one of them, the
        // identification number included, reaches the Brief.
        fuss.findViewById(R.id.button5).performClick();
        zurueck(fuss);
        assertTrue(brief.isFuss());
        assertEquals("Bank", brief.getBankname());
        assertEquals("DE02 1203", brief.getIban());
        assertEquals("BYLADEM1", brief.getBic());
        assertEquals("12/345", brief.getSteuernummer());
        assertEquals("99", brief.getIdentifikationsnummer());
        // The footer result leaves the header name null.
        assertNull(brief.getHeadname());
    }
}
