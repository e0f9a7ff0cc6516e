/*
 * Tests the recipient tab. The five fields reach the Brief's recipient while typing, and the first
 * two are joined into one name with the separator "#*}". Saving requires all five fields and
 * writes rows to the empfaenger table. Clearing empties the fields, and the saved-recipients list
 * loads and deletes rows. After a delete, OK reads the row the list then shows first.
 */
package de.zenrero.briefeapp;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        TestHilfe.neueDatenbank();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHilfe.idle();
    }

    private EditText feld(int id) {
        return activity.findViewById(id);
    }

    private long zeilen() {
        return DatabaseUtils.queryNumEntries(MeinBriefDB.getInstance(activity).getReadableDatabase(), "empfaenger");
    }

    /**
     * Fills fields 0 to 4 in order. Passing fewer values leaves the later fields unchanged.
     */
    private void tippe(String... werte) {
        int[] ids = {R.id.editTextDashboard0, R.id.editTextDashboard1, R.id.editTextDashboard2,
                R.id.editTextDashboard3, R.id.editTextDashboard4};
        for (int i = 0; i < werte.length; i++) {
            feld(ids[i]).setText(werte[i]);
        }
    }

    @Test
    public void empfaengerTippenSpeichernWaehlenLoeschenLeeren() {
        tippe("Anna", "Meier", "Hauptstr. 1", "12345 Berlin", "");
        // The same recipient object is checked after clearing and loading, which shows the
        // fragment changes it in place and does not replace it.
        Adresse empfaenger = activity.getBrief().getEmpfaenger();
        assertEquals("Anna#*}Meier", empfaenger.getName());
        assertEquals("Hauptstr. 1", empfaenger.getStrasse());
        assertEquals("12345 Berlin", empfaenger.getStadt());

        activity.findViewById(R.id.imageButton2).performClick();
        // An empty country field is refused with all_fields, and no row is written.
        assertEquals("\n\t" + activity.getString(R.string.all_fields), TestHilfe.text());
        assertEquals(0, zeilen());
        TestHilfe.ok();

        tippe("Anna", "Meier", "Hauptstr. 1", "12345 Berlin", "Deutschland");
        activity.findViewById(R.id.imageButton2).performClick();
        assertEquals("\n\t" + activity.getString(R.string.receiver_saved), TestHilfe.text());
        assertEquals(1, zeilen());
        TestHilfe.ok();

        // Clearing leaves the name as just the separator, while the country keeps Deutschland.
        activity.findViewById(R.id.imageButton6).performClick();
        assertEquals("", feld(R.id.editTextDashboard1).getText().toString());
        assertEquals("#*}", empfaenger.getName());
        assertEquals("Deutschland", empfaenger.getLand());

        activity.findViewById(R.id.imageButton5).performClick();
        // A list entry shows the two name lines joined by a comma and a space.
        assertEquals("Anna, Meier", TestHilfe.liste().getAdapter().getItem(0));
        TestHilfe.waehle(0);
        assertEquals("Anna", feld(R.id.editTextDashboard0).getText().toString());
        assertEquals("Anna#*}Meier", empfaenger.getName());
        assertEquals("12345 Berlin", empfaenger.getStadt());

        activity.findViewById(R.id.imageButton5).performClick();
        // Deleting the only row empties both the list and the table.
        assertEquals(0, TestHilfe.loesche(0).getAdapter().getCount());
        assertEquals(0, zeilen());

        // Without a first line the stored name starts with the separator.
        tippe("", "Erika Mustermann", "Heidestraße 17", "51147 Köln", "Deutschland");
        // Without a first line the stored name begins with the separator. Loading it splits the
        // name back into an empty first field and the full second field.
        speichere();
        activity.findViewById(R.id.imageButton6).performClick();
        activity.findViewById(R.id.imageButton5).performClick();
        TestHilfe.waehle(0);
        assertEquals("", feld(R.id.editTextDashboard0).getText().toString());
        assertEquals("Erika Mustermann", feld(R.id.editTextDashboard1).getText().toString());
        assertEquals("#*}Erika Mustermann", empfaenger.getName());
    }

    /**
     * Clicks save and dismisses the confirmation with OK. Used where only the stored row matters.
     */
    private void speichere() {
        activity.findViewById(R.id.imageButton2).performClick();
        TestHilfe.ok();
    }

    private String nachname() {
        return feld(R.id.editTextDashboard1).getText().toString();
    }

    @Test
    public void nachDemLoeschenLesenOkUndLoeschenDieGezeigtenZeilen() {
        // Saves three rows. Choosing row 2 loads Claus, so the list shows them in the order Alt,
        // Bauer, Claus.
        for (String nachname : new String[]{"Alt", "Bauer", "Claus"}) {
            tippe("Anna", nachname, "Weg 1", "12345 Ort", "Deutschland");
            speichere();
        }
        activity.findViewById(R.id.imageButton5).performClick();
        TestHilfe.waehle(2);
        assertEquals("Claus", nachname());

        // A new list starts at its first row, also after a delete.
        activity.findViewById(R.id.imageButton5).performClick();
        // Deleting row 0 and pressing OK loads Bauer, the row that is first after the delete.
        TestHilfe.loescheErsteUndOk();
        assertEquals("Bauer", nachname());

        // A second delete in the same dialog takes the row that now stands first.
        activity.findViewById(R.id.imageButton5).performClick();
        AlertDialog liste = TestHilfe.dialog();
        // loesche returns the list dialog, so a second delete can run on it. After both deletes
        // the table is empty, and OK on the emptied list leaves the fields at Bauer.
        TestHilfe.loesche(TestHilfe.loesche(0), 0);
        assertEquals(0, zeilen());
        TestHilfe.ok(liste);
        assertEquals("Bauer", nachname());
    }
}
