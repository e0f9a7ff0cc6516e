/*
 * Drives the content tab through one long scenario on MainActivity's shared Brief. It types
 * subject and text, picks font size and templates from two spinners, saves the current text under
 * a name into the inhalt table, clears, loads and deletes templates. TestHilfe reads the dialog on
 * screen and presses its buttons, and row counts come straight from MeinBriefDB.
 */
package de.zenrero.briefeapp;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentFragmentTest {

    private MainActivity activity;
    private Brief brief;
    private EditText betreff, inhalt;

    @Before
    public void setUp() {
        TestHilfe.neueDatenbank();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_content);
        TestHilfe.idle();
        brief = activity.getBrief();
        betreff = activity.findViewById(R.id.editTextBetreff);
        inhalt = activity.findViewById(R.id.editTextInhalt);
    }

    private long zeilen() {
        return DatabaseUtils.queryNumEntries(MeinBriefDB.getInstance(activity).getReadableDatabase(), "inhalt");
    }

    /**
     * A Spinner tells its listener about a new selection only during layout. So the helper
     * measures and lays it out by hand and then runs the looper.
     */
    private void waehleImSpinner(int id, int pos) {
        Spinner spinner = activity.findViewById(id);
        spinner.setSelection(pos);
        spinner.measure(0, 0);
        spinner.layout(0, 0, 100, 100);
        TestHilfe.idle();
    }

    @Test
    public void textTippenVorlageGroesseSpeichernWaehlenLoeschenLeeren() {
        betreff.setText("Mein Betreff");
        inhalt.setText("Hallo Welt");
        // Typing alone updates the Brief, with no save step in between.
        assertEquals("Mein Betreff", brief.getBetreff());
        assertEquals("Hallo Welt", brief.getText());

        waehleImSpinner(R.id.spinner, 2);
        // Spinner position 2 is stored in the Brief as font size 2, unchanged.
        assertEquals(2, brief.getSchriftgroesse());
        waehleImSpinner(R.id.spinner2, 1);
        // Template position 1 puts the kuendigungtext string into the text and sets subject2 as
        // the subject hint. Position 3 sets the subject to Lorem.
        assertEquals(activity.getString(R.string.kuendigungtext), brief.getText());
        assertEquals(activity.getString(R.string.subject2), betreff.getHint().toString());
        waehleImSpinner(R.id.spinner2, 3);
        assertEquals("Lorem", brief.getBetreff());

        // The save button asks for a name in a dialog whose negative button is labelled cancel.
        // The first OK saves, and the second closes the confirmation.
        activity.findViewById(R.id.imageButton7).performClick();
        assertEquals(activity.getString(R.string.cancel),
                TestHilfe.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        TestHilfe.finde(TestHilfe.dialog().findViewById(androidx.appcompat.R.id.custom), EditText.class).setText("Vorlage");
        TestHilfe.ok();
        assertEquals("\n\t" + activity.getString(R.string.text_saved), TestHilfe.text());
        assertEquals(1, zeilen());
        TestHilfe.ok();

        // Clearing empties both fields, and through them the Brief.
        activity.findViewById(R.id.clearButton).performClick();
        assertEquals("", brief.getBetreff());
        assertEquals("", brief.getText());
        activity.findViewById(R.id.imageButton7).performClick();
        // Saving while the text is empty shows text_missing instead of the name dialog.
        assertEquals("\n\t" + activity.getString(R.string.text_missing), TestHilfe.text());
        TestHilfe.ok();

        activity.findViewById(R.id.imageButton).performClick();
        // The load list shows saved templates by name. Choosing row 0 restores the subject, and
        // the text field again mirrors the Brief.
        assertEquals("Vorlage", TestHilfe.liste().getAdapter().getItem(0));
        TestHilfe.waehle(0);
        assertEquals("Lorem", brief.getBetreff());
        assertEquals(inhalt.getText().toString(), brief.getText());

        // after a delete, OK without a tap loads the text that now stands first
        betreff.setText("Anders");
        activity.findViewById(R.id.imageButton7).performClick();
        TestHilfe.finde(TestHilfe.dialog().findViewById(androidx.appcompat.R.id.custom), EditText.class).setText("Alt");
        TestHilfe.ok();
        TestHilfe.ok();
        activity.findViewById(R.id.imageButton).performClick();
        // A second template was saved while the subject read Anders. After the first row is
        // deleted, OK without a tap loads a template whose subject is Lorem.
        TestHilfe.loescheErsteUndOk();
        assertEquals("Lorem", brief.getBetreff());

        activity.findViewById(R.id.imageButton).performClick();
        // Deleting the last row empties both the list adapter and the inhalt table.
        assertEquals(0, TestHilfe.loesche(0).getAdapter().getCount());
        assertEquals(0, zeilen());
    }
}
