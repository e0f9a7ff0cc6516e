/*
 * Shows and edits the recipient held by the Brief object from MainActivity: five text fields are
 * filled from b.getEmpfaenger(), and listeners write every edit straight back into that Adresse.
 * The first two fields form one stored name joined by the separator "#*}". Three buttons do the
 * rest: one saves the fields as a new row of the "empfaenger" table, one opens a picker over all
 * saved rows to load or delete, and one clears the fields. Inside showListDialogue, the namen
 * array and the adresse index are shared by the tap, long-tap and OK handlers. An ad banner is
 * requested each time the view is created.
 */
package de.zenrero.briefeapp.ui.dashboard;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import de.zenrero.briefeapp.Adresse;
import de.zenrero.briefeapp.Brief;
import de.zenrero.briefeapp.MainActivity;
import de.zenrero.briefeapp.MeinBriefDB;
import de.zenrero.briefeapp.R;

import java.util.ArrayList;

public class DashboardFragment extends Fragment {

    /**
     * editText0 and editText1 hold the two parts of the name; editText2, editText3 and editText4
     * map to strasse, stadt and land of the Adresse and to the table columns of the same names.
     */
    private EditText editText0,editText1,editText2,editText3,editText4;
    private ImageButton button3,button4,button5;
    private AdView mAdView;
    /**
     * Fetched from MainActivity in onCreateView; every listener below writes into its
     * getEmpfaenger() object.
     */
    private Brief b;
    /**
     * Index into namen of the row that the list dialog's OK button loads into the fields; a tap in
     * the list sets it.
     */
    private int adresse=0;
    private boolean showAd=true;
    private TextView premium;
    private Context context;
    private Resources res;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dashboard, container, false);

        editText0=root.findViewById(R.id.editTextDashboard0);
        editText1=root.findViewById(R.id.editTextDashboard1);
        editText2=root.findViewById(R.id.editTextDashboard2);
        editText3=root.findViewById(R.id.editTextDashboard3);
        editText4=root.findViewById(R.id.editTextDashboard4);
        mAdView = root.findViewById(R.id.adView2);
        premium=root.findViewById(R.id.premiumEm);
        button3=root.findViewById(R.id.imageButton2);
        button4=root.findViewById(R.id.imageButton5);
        button5=root.findViewById(R.id.imageButton6);
        context=getContext();
        // Kept for the string lookups used by the dialogs and by the clear button.
        res=context.getResources();
//Block: Listener-Aktionen abfangen
        b=((MainActivity)getActivity()).getBrief();
        if(b.getEmpfaenger()!=null){
            if(b.getEmpfaenger().getName().length()>0) {
                // Example: the name "abc#*}de" has the separator at index 3, so editText0 gets
                // "abc" and editText1 gets substring(6), "de". A name without the separator goes
                // whole into editText1.
                if(b.getEmpfaenger().getName().indexOf("#*}")>=0) {
                    editText0.setText(b.getEmpfaenger().getName().substring(0, b.getEmpfaenger().getName().indexOf("#*}")));
                    editText1.setText(b.getEmpfaenger().getName().substring(b.getEmpfaenger().getName().indexOf("#*}")+3));
                }else{
                    editText1.setText(b.getEmpfaenger().getName());
                }
            }
            // An empty value leaves the field as inflated instead of writing an empty string.
            if(b.getEmpfaenger().getStrasse().length()>0) {
                editText2.setText(b.getEmpfaenger().getStrasse());
            }
            if(b.getEmpfaenger().getStadt().length()>0){
                editText3.setText(b.getEmpfaenger().getStadt());
            }
            if(b.getEmpfaenger().getLand().length()>0){
                editText4.setText(b.getEmpfaenger().getLand());
            }
        }else{
            // With no recipient yet, a fresh Adresse is attached so the listeners below can call
            // getEmpfaenger() without a null check.
            b.setEmpfaenger(new Adresse());
        }

        // The watchers are added after the fields were filled, so that initial setText does not
        // fire them; later setText calls from the clear button and the list dialog do fire them.
        editText0.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The name is rebuilt from both fields on every change, so the separator is always
                // present. An empty first field gives "" + "#*}" + "de" = "#*}de", which splits
                // back at index 0 into "" and "de".
                b.getEmpfaenger().setName(editText0.getText().toString()+"#*}"+editText1.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        editText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                b.getEmpfaenger().setName(editText0.getText().toString()+"#*}"+editText1.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        editText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                b.getEmpfaenger().setStrasse(editText2.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        editText3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                b.getEmpfaenger().setStadt(editText3.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        editText4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                b.getEmpfaenger().setLand(editText4.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // These repeat the writes on each key event and return false, so the EditText still
        // handles the key itself.
        editText0.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                b.getEmpfaenger().setName(editText0.getText().toString()+"#*}"+editText1.getText().toString());
                return false;
            }
        });
        editText1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                b.getEmpfaenger().setName(editText0.getText().toString()+"#*}"+editText1.getText().toString());
                return false;
            }
        });
        editText2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                b.getEmpfaenger().setStrasse(editText2.getText().toString());
                return false;
            }
        });
        editText3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                b.getEmpfaenger().setStadt(editText3.getText().toString());
                return false;
            }
        });
        editText4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                b.getEmpfaenger().setLand(editText4.getText().toString());
                return false;
            }
        });

//Block: Speicherbutton abfangen
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // editText0 is optional; the other four fields must be non-empty, otherwise a hint
                // dialog is shown and nothing is written.
                if(editText1.length()>0&&editText2.length()>0&&editText3.length()>0&&editText4.length()>0){
                    MeinBriefDB mbdb=MeinBriefDB.getInstance(getContext());
                    SQLiteDatabase writeDB = mbdb.getWritableDatabase();
                    ContentValues werte = new ContentValues();
                    // The name column uses the same separator format as the Adresse name, so
                    // showListDialogue can split it again.
                    werte.put("name",editText0.getText().toString()+"#*}"+editText1.getText().toString());
                    werte.put("strasse",editText2.getText().toString());
                    werte.put("stadt",editText3.getText().toString());
                    werte.put("land",editText4.getText().toString());
                    // No lookup for an equal existing row happens first, so saving the same
                    // address again inserts it again.
                    writeDB.insert("empfaenger",null, werte);
                    mbdb.close();
                    showDialogue("\n\t"+res.getString(R.string.receiver_saved));
                }else {
                    showDialogue("\n\t"+res.getString(R.string.all_fields));
                }
            }
        });

        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Column order fixes the cursor indexes used below: 0 is id, 1 to 4 are the text
                // columns.
                String[] spalten={"id","name","strasse","stadt","land"};
                MeinBriefDB mbdb=MeinBriefDB.getInstance(getContext());
                SQLiteDatabase readDB = mbdb.getReadableDatabase();

                // Rows are ordered by the stored name string, which begins with the first field's
                // text.
                Cursor cursor = readDB.query("empfaenger", spalten, null, null, null, null, "name");
                // Each namen row holds name, strasse, stadt and land at 0 to 3 and the id as text
                // at 4, the form the delete needs for its whereArgs.
                String[][]namen=new String[cursor.getCount()][5];
                int i=0;
                while(cursor.moveToNext()){
                    namen[i][0]=cursor.getString(1);
                    namen[i][1]=cursor.getString(2);
                    namen[i][2]=cursor.getString(3);
                    namen[i][3]=cursor.getString(4);
                    namen[i][4]=""+cursor.getInt(0);
                    i++;
                }
                cursor.close();
                mbdb.close();
                showListDialogue(namen);
            }
        });

        // Clearing fires the TextWatchers, so the recipient in b is reset too; the country field
        // is set to the R.string.germany text instead of being emptied.
        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText0.setText("");
                editText1.setText("");
                editText2.setText("");
                editText3.setText("");
                editText4.setText(res.getString(R.string.germany));
            }
        });

        showAds();

        return root;
    }

    /**
     * Shows mes in a plain TextView with an OK button whose handler does nothing beyond closing
     * the dialog.
     */
    public void showDialogue(String mes){
        AlertDialog.Builder builder1=new AlertDialog.Builder(getContext());
        TextView tv=new TextView(getContext());
        tv.setText(mes);
        builder1.setView(tv);
        builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder1.show();
    }

    /**
     * Opens a list of the rows in namen. A tap selects one, OK copies it into the fields, and a
     * long tap asks before deleting it from the table.
     */
    public void showListDialogue(String[][] namen){
        AlertDialog.Builder builder2=new AlertDialog.Builder(getContext());
        adresse=0;
        // namenS feeds the adapter, so list position pos matches namen[pos]; a delete removes
        // the row from both.
        ArrayList<String> namenS = new ArrayList<String>();
        for(int j=0;j<namen.length;j++){
            if(namen[j][0].contains("#*}")){
                // Example: "abc#*}de" is listed as "abc, de".
                namenS.add(namen[j][0].replace("#*}",", "));
            }else {
                namenS.add(namen[j][0]);
            }
        }
        boolean keineEintraege=false;
        // With no rows, one placeholder item is shown, and keineEintraege makes OK and delete do
        // nothing.
        if(namen.length==0){
            namenS.add(res.getString(R.string.no_entries));
            keineEintraege=true;
        }
        ListView listView=new ListView(getContext());
        builder2.setView(listView);
        ArrayAdapter<String> arrayAdapter;
        arrayAdapter=new ArrayAdapter<>(getContext(),android.R.layout.simple_list_item_1,namenS);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // adresse is reset to 0 when the list opens and after a delete, so OK without a
                // tap loads the first row.
                adresse=pos;
                // Only visible rows exist as children, so all of them are unhighlighted first. The
                // tapped row is found relative to the first visible one, e.g. pos 12 with first
                // visible 10 gives child 2; the null check skips a row that is not on screen.
                for (int i = 0; i < listView.getChildCount(); i++) {
                    listView.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                }
                if(listView.getChildAt(pos - listView.getFirstVisiblePosition())!=null){
                    listView.getChildAt(pos - listView.getFirstVisiblePosition()).setBackgroundColor(Color.GRAY);
                }
            }
        });
        // A final copy, so the anonymous handlers can read the flag.
        final boolean empty=keineEintraege;
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> a, View tv, int pos, long id) {
                Log.v("long clicked","pos: " + pos);
                AlertDialog.Builder builder3=new AlertDialog.Builder(getContext());
                TextView text=new TextView(getContext());
                text.setText("\n\t\t"+res.getString(R.string.delete_entry));
                builder3.setView(text);
                builder3.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // the "no entries" placeholder has no database row
                        if(empty) {
                            return;
                        }
                        MeinBriefDB mbdb=MeinBriefDB.getInstance(getContext());
                        SQLiteDatabase writeDB = mbdb.getWritableDatabase();
                        // The row is deleted by the id text kept at namen[pos][4].
                        writeDB.delete("empfaenger","id=?",new String[]{namen[pos][4]});
                        writeDB.close();
                        // The entry leaves the visible list and namen alike; the rows after it
                        // move up one place, and the last slot of namen is no longer shown.
                        arrayAdapter.remove(arrayAdapter.getItem(pos));
                        System.arraycopy(namen, pos + 1, namen, pos, namen.length - pos - 1);
                        adresse=0;
                    }
                });
                builder3.setNegativeButton(res.getString(R.string.cancel),null);
                builder3.show();
                // Returning true consumes the long tap, so it does not also count as a selection
                // tap.
                return true;
            }
        });

        builder2.setView(listView);
        builder2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // isEmpty covers the case where every row was deleted while the dialog stayed
                // open.
                if(!empty && !arrayAdapter.isEmpty()) {
                    Log.d("TAG", "onClick: " + namen[adresse][0]);
                    // A separator, also one at position 0 (no first line), splits the name into
                    // the two fields.
                    if (namen[adresse][0].indexOf("#*}") >= 0) {
                        Log.d("TAG", "onClick: 2" + namen[adresse][0]);
                        editText0.setText(namen[adresse][0].substring(0, namen[adresse][0].indexOf("#*}")));
                        editText1.setText(namen[adresse][0].substring(namen[adresse][0].indexOf("#*}") + 3));
                    } else {
                        editText0.setText("");
                        editText1.setText(namen[adresse][0]);
                    }
                    // These setText calls fire the TextWatchers, so the loaded row also becomes
                    // the recipient stored in b.
                    editText2.setText(namen[adresse][1]);
                    editText3.setText(namen[adresse][2]);
                    editText4.setText(namen[adresse][3]);
                }
            }

        });
        builder2.setNegativeButton(res.getString(R.string.cancel),null);
        builder2.show();
    }

    /**
     * Marks ads as off and labels the premium TextView; it does not touch mAdView.
     */
    private void hideAds(){
        showAd=false;
        premium.setText("Premium");
    }
    private void showAds() {
        showAd=true;
        // The completion listener is empty and loadAd is issued right away, without waiting for
        // initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}
