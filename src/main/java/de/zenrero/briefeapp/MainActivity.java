package de.zenrero.briefeapp;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import de.zenrero.briefeapp.ui.content.ContentFragment;
import de.zenrero.briefeapp.ui.dashboard.DashboardFragment;
import de.zenrero.briefeapp.ui.preview.BlankFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Hält den einen Brief, den Empfänger, Inhalt und Vorschau gemeinsam bearbeiten, und wechselt
 * zwischen diesen drei Fragmenten.
 */
public class MainActivity extends AppCompatActivity {

    private Brief brief;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        brief = new Brief();
        // BriefDraw druckt den Namen des Absenders ohne Null-Prüfung
        brief.setAbsender(new Adresse());
        brief.setDatumTxt(new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).format(new Date()));
        setContentView(R.layout.activity_main);

        BottomNavigationView navView = findViewById(R.id.nav_view);
        navView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Jedes Mal ein neues Fragment, damit die Vorschau den aktuellen Brief zeichnet
                if (item.getItemId() == R.id.navigation_content) {
                    zeigeFragment(new ContentFragment());
                } else if (item.getItemId() == R.id.navigation_preview) {
                    zeigeFragment(BlankFragment.newInstance());
                } else {
                    zeigeFragment(new DashboardFragment());
                }
                return true;
            }
        });
        zeigeFragment(new DashboardFragment());
    }

    private void zeigeFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, fragment).commit();
    }

    public Brief getBrief() {
        return brief;
    }
}
