/*
 * Creates one Brief per onCreate, fills it with a sender whose address parts are null and today's
 * date, and hands it out through getBrief. The bottom navigation swaps the fragment in
 * nav_host_fragment on every selection, and DashboardFragment is shown first. The menu starts
 * KopfActivity or FussActivity with the letter's current header or footer values as extras. An OK
 * result with data is copied back into the same Brief and turns on its header or footer flag. Both
 * launchers are registered inside onCreate, because registerForActivityResult must be called
 * before the activity is started.
 */
package de.zenrero.briefeapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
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
 * zwischen diesen drei Fragmenten. Kopf- und Fußbereich kommen über das Menü aus KopfActivity und
 * FussActivity in den Brief.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The only letter object. A new one is made in every onCreate, so a recreated activity starts
     * from an empty letter, and tests change it in place through getBrief.
     */
    private Brief brief;
    /**
     * Each launcher routes the result of the activity it started to its own callback below, so
     * header and footer results never mix.
     */
    private ActivityResultLauncher<Intent> kopfLauncher;
    private ActivityResultLauncher<Intent> fussLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        brief = new Brief();
        // Der Name des Absenders bleibt leer. Straße, Stadt und Land sind
        // null, denn es gibt keine Absendermaske, und BriefDraw lässt null-Teile der Absenderzeile weg
        Adresse absender = new Adresse();
        absender.setStrasse(null);
        absender.setStadt(null);
        absender.setLand(null);
        brief.setAbsender(absender);
        // The date uses day.month.four-digit-year with the German locale. It is fixed when the
        // activity is created and is not updated afterwards.
        brief.setDatumTxt(new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).format(new Date()));
        setContentView(R.layout.activity_main);

        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Returning true marks the tapped item as selected in the bar. Any id other than content
        // or preview falls to the dashboard branch.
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
        // Sets the first tab shown when the activity is created, before the user taps anything.
        zeigeFragment(new DashboardFragment());

        // KopfActivity gibt ihre Felder unter anderen Schlüsseln zurück, als sie sie liest
        kopfLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // A cancelled activity or a result without data leaves the Brief and its
                        // kopf flag exactly as they were.
                        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                            Intent daten = result.getData();
                            // getStringExtra returns null for a key that is missing, so any field
                            // the result lacks becomes null in the Brief.
                            brief.setHeadname(daten.getStringExtra("headname"));
                            brief.setHeadtelefon(daten.getStringExtra("headtelefon"));
                            brief.setHeademail(daten.getStringExtra("heademail"));
                            brief.setHeadwebseite(daten.getStringExtra("headwebseite"));
                            // The flag is set only on a successful result, so the header is
                            // switched on only by confirming KopfActivity.
                            brief.setKopf(true);
                        }
                    }
                });
        fussLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                            Intent daten = result.getData();
                            // The footer keys here are the same ones put into the launch intent
                            // below. The key idnummer maps to the Identifikationsnummer field.
                            brief.setBankname(daten.getStringExtra("bankname"));
                            brief.setIban(daten.getStringExtra("iban"));
                            brief.setBic(daten.getStringExtra("bic"));
                            brief.setSteuernummer(daten.getStringExtra("steuernummer"));
                            brief.setIdentifikationsnummer(daten.getStringExtra("idnummer"));
                            brief.setFuss(true);
                        }
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The current header values prefill KopfActivity's form. Launching through kopfLauncher is
        // what brings the result back to the callback registered in onCreate.
        if (item.getItemId() == R.id.action_kopf) {
            Intent intent = new Intent(this, KopfActivity.class);
            intent.putExtra("name", brief.getHeadname());
            intent.putExtra("telefon", brief.getHeadtelefon());
            intent.putExtra("email", brief.getHeademail());
            intent.putExtra("webseite", brief.getHeadwebseite());
            kopfLauncher.launch(intent);
            return true;
        }
        if (item.getItemId() == R.id.action_fuss) {
            // Null values from a letter without a footer are passed on as null extras.
            Intent intent = new Intent(this, FussActivity.class);
            intent.putExtra("bankname", brief.getBankname());
            intent.putExtra("iban", brief.getIban());
            intent.putExtra("bic", brief.getBic());
            intent.putExtra("steuernummer", brief.getSteuernummer());
            intent.putExtra("idnummer", brief.getIdentifikationsnummer());
            fussLauncher.launch(intent);
            return true;
        }
        // Items this method does not handle go to the superclass, which returns false for unknown
        // ids.
        return super.onOptionsItemSelected(item);
    }

    private void zeigeFragment(Fragment fragment) {
        // replace removes whatever fragment the container held. commit runs asynchronously, which
        // is why tests let the main looper run after switching tabs.
        getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, fragment).commit();
    }

    /**
     * Returns the live object, so callers see later changes and their own edits reach every tab.
     */
    public Brief getBrief() {
        return brief;
    }
}
