/*
 * Edits the bank and tax footer data of a letter. Five fields are prefilled from intent extras and
 * are returned under the same keys when the confirm button is pressed. One image button clears
 * them. Another saves them as a new row in the "fuss" table of MeinBriefDB when the first three
 * fields are filled. A third loads all rows, sorted by bank name, into showListDialogue, where one
 * can be picked, deleted or copied back into the fields. adresse carries the picked index between
 * that dialog's listeners.
 */
package de.zenrero.briefeapp;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

public class FussActivity extends AppCompatActivity {

    private Context context;
    private Resources res;
    private EditText editText1,editText2,editText3,editText4,editText5;
    private ImageButton button3,button4,button5;
    /**
     * Index into the loaded rows of the entry picked in the list dialog; reset to 0 on each show
     * and each delete.
     */
    private int adresse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_fuss);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        editText1 = findViewById(R.id.editTextBankname);
        editText2 = findViewById(R.id.editTextIban);
        editText3 = findViewById(R.id.editTextBic);
        editText4 = findViewById(R.id.editTextSteuernr);
        editText5 = findViewById(R.id.editTextIdentifikation);

        button3 = findViewById(R.id.imageButton13);
        button4 = findViewById(R.id.imageButton12);
        button5 = findViewById(R.id.imageButton11);


        res=context.getResources();

        FussActivity.this.setTitle(res.getString(R.string.foot_area));

        Intent intent = getIntent();
        String bankname = intent.getStringExtra("bankname");
        String iban = intent.getStringExtra("iban");
        String bic = intent.getStringExtra("bic");
        String steuernr = intent.getStringExtra("steuernummer");
        String idnr = intent.getStringExtra("idnummer");

        editText1.setText(bankname);
        editText2.setText(iban);
        editText3.setText(bic);
        editText4.setText(steuernr);
        editText5.setText(idnr);

        Button button = findViewById(R.id.button5);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All five fields go back under the keys read in onCreate; only this button sets
                // RESULT_OK, while button6 just finishes, leaving the default cancelled result.
                Intent intent = new Intent();
                intent.putExtra("bankname", editText1.getText().toString());
                intent.putExtra("iban", editText2.getText().toString());
                intent.putExtra("bic", editText3.getText().toString());
                intent.putExtra("steuernummer", editText4.getText().toString());
                intent.putExtra("idnummer", editText5.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    editText1.setText("");
                    editText2.setText("");
                    editText3.setText("");
                    editText4.setText("");
                    editText5.setText("");
            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only bank name, IBAN and BIC are required; an empty tax number or ID number is
                // stored as an empty string.
                if(editText1.length() > 0 && editText2.length() > 0 && editText3.length() > 0){
                MeinBriefDB db2 = MeinBriefDB.getInstance(context);
                SQLiteDatabase dbsave = db2.getWritableDatabase();

                ContentValues datensatz = new ContentValues();
                datensatz.put("bankname", editText1.getText().toString());
                datensatz.put("iban", editText2.getText().toString());
                datensatz.put("bic", editText3.getText().toString());
                datensatz.put("steuernr", editText4.getText().toString());
                datensatz.put("idnr", editText5.getText().toString());

                // Each save inserts a new row, so saving the same data twice gives two list
                // entries; the columns are named steuernr and idnr, unlike the intent keys.
                dbsave.insert("fuss", null, datensatz);
                db2.close();

                showDialogue("\n\t"+res.getString(R.string.footer_saved));
                }else{
                showDialogue("\n\t"+res.getString(R.string.please_three));
                }
            }
        });

        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                MeinBriefDB db2 = MeinBriefDB.getInstance(context);
                SQLiteDatabase dbread = db2.getReadableDatabase();
                String[] projection = {"id",
                        "bankname",
                        "iban",
                        "bic",
                        "steuernr",
                        "idnr"};


                String sortOrder = "bankname";

                Cursor c = dbread.query(
                        "fuss",   // The table to query
                        projection,             // The array of columns to return (pass null to get all)
                        null,              // The columns for the WHERE clause
                        null,          // The values for the WHERE clause
                        null,          // don't group the rows
                        null,           // don't filter by row groups
                        sortOrder               // The sort order
                );
                // Cursor column 0 is id, so each row is shifted: columns 1 to 5 fill slots 0 to 4
                // in field order, and the id goes to slot 5 as text, e.g. id 7 becomes "7".
                int i=0, count=c.getCount();
                String [][] bankverbindung = new String[count][6];
                // The cursor starts before the first row, so moveToNext visits every one of the
                // count rows and i ends equal to count.
                while (c.moveToNext()) {
                    bankverbindung[i][0]= c.getString(1);
                    bankverbindung[i][1]= c.getString(2);
                    bankverbindung[i][2]= c.getString(3);
                    bankverbindung[i][3]= c.getString(4);
                    bankverbindung[i][4]= c.getString(5);
                    bankverbindung[i][5]= c.getInt(0)+"";
                    i++;
                }
                c.close();
                db2.close();
                showListDialogue(bankverbindung);
            }
        });

        Button button2 = findViewById(R.id.button6);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Shows str in a plain dialog; its OK button only closes it.
     */
    public void showDialogue(String str){
        AlertDialog.Builder alertdialogBuilder = new AlertDialog.Builder(context);
        TextView text = new TextView(getBaseContext());
        text.setText(str);
        alertdialogBuilder.setView(text);
        alertdialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertdialogBuilder.show();
    }


    /**
     * Lists the loaded footers by bank name. A tap selects one, a long press deletes it from
     * "fuss" by the id in slot 5, and OK copies slots 0 to 4 into the five fields.
     */
    public void showListDialogue(String [][] namen){
        AlertDialog.Builder listDialogBuilder = new AlertDialog.Builder(context);
        adresse = 0;

        ArrayList<String> itemList = new ArrayList<>();
        for(int x=0;x<namen.length;x++){
            itemList.add(namen[x][0]);
        }
        // With no saved rows a no_entries label is shown so the list is not blank; the flag keeps
        // OK from loading that placeholder.
        boolean keineEintraege=false;
        if(namen.length==0){
            itemList.add(res.getString(R.string.no_entries));
            keineEintraege=true;
        }
        ListView listView = new ListView(context);
        listDialogBuilder.setView(listView);
        ArrayAdapter itemsAdapter =
                new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, itemList);
        listView.setAdapter(itemsAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adresse = i;
                for(int j=0;j<listView.getChildCount();j++)
                {
                    listView.getChildAt(j).setBackgroundColor(Color.TRANSPARENT);
                }
                // Converts the adapter position to a visible-child index; for example, position 5
                // with first visible 3 is child 2. It is null when the row is scrolled away.
                if(listView.getChildAt(i-listView.getFirstVisiblePosition()) != null)
                {
                    listView.getChildAt(i-listView.getFirstVisiblePosition()).setBackgroundColor(Color.GRAY);

                 }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                AlertDialog.Builder deleteEntryBuilder = new AlertDialog.Builder(context);
                TextView deleteEntryText = new TextView(context);
                deleteEntryText.setText("\n\t\t"+res.getString(R.string.delete_entry));
                deleteEntryBuilder.setView(deleteEntryText);
                deleteEntryBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {



                        // the "no entries" placeholder has no database row
                        if (namen.length == 0) {
                            return;
                        }
                        SQLiteDatabase db = MeinBriefDB.getInstance(context).getWritableDatabase();

                        // Here the id sits in slot 5, matching how bankverbindung is filled in the
                        // load button's listener.
                        db.delete("fuss", "id=?", new String[]{namen[i][5]});

                        db.close();
                        String elem = (String) itemsAdapter.getItem(i);
                        itemsAdapter.remove(elem);
                        // namen loses the row as well, so positions still match the list.
                        System.arraycopy(namen, i + 1, namen, i, namen.length - i - 1);
                        adresse = 0;

                    }
                });
                deleteEntryBuilder.setNegativeButton(res.getString(R.string.cancel),null);
                deleteEntryBuilder.show();
                return true;
            }
        });

        listDialogBuilder.setView(listView);
        // keineEintraege is assigned after its declaration, so this effectively final copy is what
        // the anonymous OK listener is allowed to capture.
        boolean finalKeineEintraege = keineEintraege;
        listDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing is copied while the placeholder shows or after every entry has been
                // deleted; otherwise the picked row fills all five fields in field order.
                if (!finalKeineEintraege && !itemsAdapter.isEmpty()) {
                    editText1.setText(namen[adresse][0]);
                    editText2.setText(namen[adresse][1]);
                    editText3.setText(namen[adresse][2]);
                    editText4.setText(namen[adresse][3]);
                    editText5.setText(namen[adresse][4]);
                }
            }
        });
        listDialogBuilder.setNegativeButton(res.getString(R.string.cancel),null);

        listDialogBuilder.show();
    }
}
