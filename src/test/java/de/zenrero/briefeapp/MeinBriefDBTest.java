/*
 * Robolectric tests of MeinBriefDB. Storing a signature bitmap replaces any earlier one in the
 * UNTERSCHRIFT table. Opening a version-1 database file moves it to version 2 with a working
 * signature table, and the existing empfaenger rows stay. Each test clears the singleton first, so
 * getInstance opens the database anew.
 */
package de.zenrero.briefeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeinBriefDBTest {

    private Context context;

    @Before
    public void setUp() {
        TestHilfe.neueDatenbank();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void unterschriftWirdErsetztUndGelesen() {
        MeinBriefDB db = MeinBriefDB.getInstance(context);
        // A new database has no signature yet, so getBitmap gives null.
        assertNull(db.getBitmap());

        // The two bitmaps differ in size, and only the second is filled with blue. The stored one
        // can then be told apart by its dimensions and by one pixel.
        Bitmap erste = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        Bitmap zweite = Bitmap.createBitmap(8, 5, Bitmap.Config.ARGB_8888);
        zweite.eraseColor(Color.BLUE);
        assertTrue(db.insertBitmap("erste", erste));
        assertTrue(db.insertBitmap("zweite", zweite));

        // Both inserts succeeded, yet only one row exists, so the second insert replaced the
        // first.
        assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "UNTERSCHRIFT"));
        Bitmap gelesen = db.getBitmap();
        assertEquals(8, gelesen.getWidth());
        assertEquals(5, gelesen.getHeight());
        // (7, 4) is the bottom-right pixel of the 8x5 bitmap, so the blue fill survived the round
        // trip through the database.
        assertEquals(Color.BLUE, gelesen.getPixel(7, 4));
    }

    @Test
    public void version1BekommtDieUnterschriftTabelle() {
        // Before getInstance runs, this builds a version-1 file holding only the empfaenger table
        // with one row.
        SQLiteDatabase alt = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("meinbrief.db"), null);
        alt.execSQL("CREATE TABLE empfaenger(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,"
                + " strasse TEXT NOT NULL, stadt TEXT NOT NULL, land TEXT NOT NULL)");
        alt.execSQL("INSERT INTO empfaenger(name, strasse, stadt, land) VALUES ('A', 'B', 'C', 'D')");
        alt.setVersion(1);
        // The file is closed so that MeinBriefDB opens it afresh and finds version 1.
        alt.close();

        MeinBriefDB db = MeinBriefDB.getInstance(context);
        assertTrue(db.insertBitmap("neu", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)));
        SQLiteDatabase neu = db.getReadableDatabase();
        assertEquals(2, neu.getVersion());
        assertEquals("die alten Daten bleiben", 1, DatabaseUtils.queryNumEntries(neu, "empfaenger"));
        // The 2x2 bitmap comes back, so the signature table is usable right after the upgrade.
        assertEquals(2, db.getBitmap().getWidth());
    }
}
