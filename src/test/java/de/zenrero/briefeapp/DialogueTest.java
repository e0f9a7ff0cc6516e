/*
 * Calls Dialogue.showListDialogue directly, with rows inserted into the kopf table and three
 * EditTexts not attached to any layout. Tapping a row copies its first three values into the
 * fields in order. A delete from the list removes both the entry and its database row, and OK
 * afterwards reads the entry then shown first.
 */
package de.zenrero.briefeapp;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogueTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        TestHilfe.neueDatenbank();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Inserts a row and returns its values in column order, with the new row id as a string in the
     * last position. These arrays are the rows Dialogue shows.
     */
    private String[] kopf(String name) {
        SQLiteDatabase db = MeinBriefDB.getInstance(activity).getWritableDatabase();
        ContentValues werte = new ContentValues();
        werte.put("name", name);
        werte.put("telefon", name + " Tel");
        werte.put("email", name + "@example.org");
        werte.put("webseite", name + ".example.org");
        long id = db.insert("kopf", null, werte);
        return new String[]{name, name + " Tel", name + "@example.org", name + ".example.org", "" + id};
    }

    @Test
    public void waehlenFuelltDieFelderUndLangDrueckenLoeschtDieZeile() {
        String[][] namen = {kopf("Anna"), kopf("Bert")};
        // Only three fields are passed although each row carries four values, so the website is
        // never written to a field.
        EditText[] felder = {new EditText(activity), new EditText(activity), new EditText(activity)};

        new Dialogue().showListDialogue(namen, felder, "kopf", activity);
        TestHilfe.waehle(1);
        assertEquals("Bert", felder[0].getText().toString());
        assertEquals("Bert Tel", felder[1].getText().toString());
        assertEquals("Bert@example.org", felder[2].getText().toString());

        new Dialogue().showListDialogue(namen, felder, "kopf", activity);
        AlertDialog liste = TestHilfe.dialog();
        // Deleting entry 0 leaves one entry. The database then holds only the Bert row, which
        // shows the delete used Anna's id.
        assertEquals(1, TestHilfe.loesche(0).getAdapter().getCount());
        SQLiteDatabase db = MeinBriefDB.getInstance(activity).getReadableDatabase();
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "kopf"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "kopf", "name=?", new String[]{"Bert"}));
        // OK without a tap reads the row the list now shows first
        TestHilfe.ok(liste);
        assertEquals("Bert", felder[0].getText().toString());
    }
}
