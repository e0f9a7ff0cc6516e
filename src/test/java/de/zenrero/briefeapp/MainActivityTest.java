/*
 * Robolectric test that starts MainActivity and presses each bottom-navigation tab in turn. After
 * each press it checks which fragment sits in the nav host container. It also checks that every
 * tab works on one and the same Brief object.
 */
package de.zenrero.briefeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import de.zenrero.briefeapp.ui.content.ContentFragment;
import de.zenrero.briefeapp.ui.dashboard.DashboardFragment;
import de.zenrero.briefeapp.ui.preview.BlankFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Clears the MeinBriefDB singleton, so the activity opens a fresh database instead of one
        // left behind by an earlier test.
        TestHilfe.neueDatenbank();
    }

    /**
     * Runs the pending main-looper tasks before the lookup. Without this, a fragment change posted
     * by a tab press might not have happened yet, and the container would still report the old
     * fragment.
     */
    private static Fragment gezeigt(MainActivity activity) {
        TestHilfe.idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    @Test
    public void startetMitEmpfaengerUndWechseltDieDreiReiter() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Brief brief = activity.getBrief();
        assertNotNull("BriefDraw braucht einen Absender", brief.getAbsender());
        assertTrue(gezeigt(activity) instanceof DashboardFragment);

        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        nav.setSelectedItemId(R.id.navigation_content);
        assertTrue(gezeigt(activity) instanceof ContentFragment);
        nav.setSelectedItemId(R.id.navigation_preview);
        assertTrue(gezeigt(activity) instanceof BlankFragment);
        nav.setSelectedItemId(R.id.navigation_dashboard);
        assertTrue(gezeigt(activity) instanceof DashboardFragment);
        assertSame("alle Reiter teilen einen Brief", brief, activity.getBrief());
        // After three tab switches exactly one fragment is left in the activity's manager, so each
        // switch replaced the previous fragment rather than adding another.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }
}
