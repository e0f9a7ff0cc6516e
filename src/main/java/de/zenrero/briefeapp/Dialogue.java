/*
 * Shows saved records as a selectable list in an AlertDialog, using column 0 of each namen row as
 * its label. A tap marks the chosen row. A long press offers to delete that row from the given
 * table, using the id in column 4. OK copies the chosen row's columns into the text fields in
 * order. adressepos carries the selection between the listeners and is reset to 0 on every show
 * and every delete.
 */
package de.zenrero.briefeapp;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

public class Dialogue {
    /**
     * Index into namen of the chosen row; it stays 0 unless a row is tapped, so OK without a tap
     * loads the first row.
     */
    int adressepos;
    public Dialogue() {
    }

    public void showListDialogue(String [][] namen, EditText[] editTexts, String tabelle, Context context){
        AlertDialog.Builder listDialogBuilder = new AlertDialog.Builder(context);
        adressepos = 0;

        ArrayList<String> itemList = new ArrayList<>();
        for(int x=0;x<namen.length;x++){
            itemList.add(namen[x][0]);
        }

        ListView listView = new ListView(context);
        listDialogBuilder.setView(listView);
        ArrayAdapter itemsAdapter =
                new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, itemList);
        listView.setAdapter(itemsAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adressepos = i;
                // Only the currently visible child views exist and are recycled while scrolling,
                // so all of them are cleared before one is coloured.
                for(int j=0;j<listView.getChildCount();j++)
                {
                    listView.getChildAt(j).setBackgroundColor(Color.TRANSPARENT);
                }
                // getChildAt counts visible children only, so the adapter position is shifted:
                // tapping position 12 while 10 is first visible colours child 2; null means the
                // row is off screen.
                if(listView.getChildAt(i-listView.getFirstVisiblePosition()) != null)
                {
                    listView.getChildAt(i-listView.getFirstVisiblePosition()).setBackgroundColor(Color.BLUE);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                AlertDialog.Builder deleteEntryBuilder = new AlertDialog.Builder(context);
                TextView deleteEntryText = new TextView(context);
                deleteEntryText.setText("\n\t\tEintrag l\u00f6schen?");
                deleteEntryBuilder.setView(deleteEntryText);
                deleteEntryBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {



                        SQLiteDatabase db = MeinBriefDB.getInstance(context).getWritableDatabase();

                        // Column 4 of each row must hold the record's id as a string; it is bound
                        // to the "id=?" placeholder.
                        db.delete(tabelle, "id=?", new String[]{namen[i][4]});

                        db.close();
                        String elem = (String) itemsAdapter.getItem(i);
                        itemsAdapter.remove(elem);
                        // namen loses the row as well, so positions still match the list.
                        System.arraycopy(namen, i + 1, namen, i, namen.length - i - 1);
                        adressepos = 0;

                    }
                });
                deleteEntryBuilder.setNegativeButton("CANCEL",null);
                deleteEntryBuilder.show();
                return true;
            }
        });


        listDialogBuilder.setView(listView);
        listDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Field j receives column j of the chosen row, so each row needs at least
                // editTexts.length columns; an empty adapter, after every entry has been deleted,
                // skips the copy.
                for(int j=0;j<editTexts.length && !itemsAdapter.isEmpty();j++)
                {
                    editTexts[j].setText(namen[adressepos][j]);
                }
            }
        });
        listDialogBuilder.setNegativeButton("CANCEL",null);

        listDialogBuilder.show();
    }


}
