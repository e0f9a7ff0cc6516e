package de.zenrero.briefeapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Shared steps of the tests: the dialogs of the app, the main looper and a fresh database. */
final class TestHilfe {

    private TestHilfe() {
    }

    /** MeinBriefDB keeps one instance across tests; each test starts with its own database. */
    static void neueDatenbank() {
        ReflectionHelpers.setStaticField(MeinBriefDB.class, "sINSTANCE", null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void ok() {
        ok(dialog());
    }

    /** Confirms the given dialog, e.g. a list dialog after a deletion in it. */
    static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The view that the app set into the latest dialog. */
    private static View eigeneAnsicht() {
        return dialog().findViewById(androidx.appcompat.R.id.custom);
    }

    /** The text of the latest dialog's own TextView. */
    static String text() {
        return finde(eigeneAnsicht(), TextView.class).getText().toString();
    }

    static ListView liste() {
        return finde(eigeneAnsicht(), ListView.class);
    }

    /** Picks row pos of the latest list dialog and confirms it. */
    static void waehle(int pos) {
        ListView liste = liste();
        liste.performItemClick(null, pos, pos);
        ok();
    }

    /** Long-presses row pos of the latest list dialog, confirms the deletion and returns the list. */
    static ListView loesche(int pos) {
        return loesche(liste(), pos);
    }

    /** Deletes the first row of the latest list dialog, then presses OK in the list without a tap. */
    static void loescheErsteUndOk() {
        AlertDialog liste = dialog();
        loesche(0);
        ok(liste);
    }

    /** The same for a list whose dialog is no longer the latest, e.g. after a first deletion. */
    static ListView loesche(ListView liste, int pos) {
        liste.getOnItemLongClickListener().onItemLongClick(liste, null, pos, pos);
        ok();
        return liste;
    }

    static <T extends View> T finde(View view, Class<T> typ) {
        if (typ.isInstance(view)) {
            return typ.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup gruppe = (ViewGroup) view;
            for (int i = 0; i < gruppe.getChildCount(); i++) {
                T gefunden = finde(gruppe.getChildAt(i), typ);
                if (gefunden != null) {
                    return gefunden;
                }
            }
        }
        return null;
    }
}
