/*
 * Lets the user edit a letter header of name, phone, email and website, and keep headers in the
 * kopf database table. The four fields are prefilled from the starting intent, and one button
 * hands them back to the caller as result extras. Other buttons save the fields as a new row, load
 * every saved row into a pick list, clear the fields, or close without a result. In the pick list
 * a tap selects a row, a long press deletes it after confirmation, and OK copies the selected row
 * into the fields. The shared field adresse carries the selection from the list's listeners to the
 * dialog's OK button.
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
import java.util.List;

//Kopfbereich in der DB speichern

public class KopfActivity extends AppCompatActivity {
	private EditText editText1, editText2,editText3,editText4;
	private ImageButton button3, button4,button5;
	private Context context;
	private Resources res;
	private Brief brief;
	
    /**
     * Index into the loaded rows of the entry picked in the list dialog; showListDialogue resets
     * it to 0, so pressing OK without tapping takes the first row.
     */
    private int adresse=0;
	
	@Override
	   protected void onCreate(Bundle savedInstanceState) {
			   super.onCreate(savedInstanceState);
			   context=this;
			   setContentView(R.layout.activity_kopf);
			   Toolbar toolbar=findViewById(R.id.toolbar);
			   res=context.getResources();
			   setTitle(res.getString(R.string.head_area));
			   editText1=findViewById(R.id.editTextHeadName);
				editText2=findViewById(R.id.editTextHeadTelefon);
				editText3=findViewById(R.id.editTextHeadEmail);
				editText4=findViewById(R.id.editTextHeadWebseite);
				
				button3=findViewById(R.id.imageButton10);
				button4=findViewById(R.id.imageButton9);
				button5=findViewById(R.id.imageButton8);
				
			   setSupportActionBar(toolbar);
			  
			   
			   // A missing extra gives null for that field.
			   Intent intent=getIntent();
			   editText1.setText(intent.getStringExtra("name"));
			   editText2.setText(intent.getStringExtra("telefon"));
			   editText3.setText(intent.getStringExtra("email"));
			   editText4.setText(intent.getStringExtra("webseite"));
			
			   
			  	Button button = findViewById(R.id.button3);
				   button.setOnClickListener(new View.OnClickListener() {
					   public void onClick(View v) {
						   // The result uses keys prefixed with head, not the keys read from the
						   // starting intent.
						   Intent intent = new Intent();
						   intent.putExtra("headname", editText1.getText().toString());
						   intent.putExtra("headtelefon", editText2.getText().toString());
						   intent.putExtra("heademail", editText3.getText().toString());
						   intent.putExtra("headwebseite", editText4.getText().toString());
						   setResult(RESULT_OK, intent);
						   KopfActivity.this.finish();
				   }
			   });
			   
			   button3.setOnClickListener(new View.OnClickListener() {
					   public void onClick(View v) {
						   // All four fields must be non-empty, otherwise nothing is stored. There
						   // is no duplicate check, so saving the same header twice gives two rows
						   // with different autoincrement ids.
						   if(editText1.length()>0&&editText2.length()>0&&editText3.length()>0&&editText4.length()>0) {
								   MeinBriefDB db=MeinBriefDB.getInstance(context);
								   SQLiteDatabase database=db.getWritableDatabase();
								   ContentValues werte=new ContentValues();
								   werte.put("name",editText1.getText().toString());
								   werte.put("telefon",editText2.getText().toString());
								   werte.put("email",editText3.getText().toString());
								   werte.put("webseite",editText4.getText().toString());
								   database.insert("kopf",null,werte);
								   db.close();
								   showDialogue("\n\t"+res.getString(R.string.header_saved));
					} else showDialogue("\n\t"+res.getString(R.string.all_fields));
					
				   }
			   });
			   
			   button4.setOnClickListener(new View.OnClickListener() {
					   public void onClick(View v) {
					   MeinBriefDB db=MeinBriefDB.getInstance(context);
					   SQLiteDatabase database=db.getReadableDatabase();
					   // Rows come sorted by name, with id at cursor index 0 and the four text
					   // columns at 1 to 4.
					   Cursor cursor=database.query("kopf", 
									 new String[]{"id","name", "telefon", "email","webseite"}, 
									 null,null,null,null,"name");
					   // Each row holds name, telefon, email and webseite in columns 0 to 3 and
					   // the id as text in column 4, which the delete uses. For example, id 7
					   // gives a fifth element of "7".
					   String adressen[][]=new String[cursor.getCount()][5];
					   int zeile=0;
					   while(cursor.moveToNext())
										{
												adressen[zeile][0]=cursor.getString(1);
												adressen[zeile][1]=cursor.getString(2);
												adressen[zeile][2]=cursor.getString(3);
												adressen[zeile][3]=cursor.getString(4);
												adressen[zeile][4]=""+cursor.getInt(0);
												zeile++;
										}
										cursor.close();
										db.close();
										showListDialogue(adressen);
						}
				   });
			   
			   button5.setOnClickListener(new View.OnClickListener() {
					   public void onClick(View v) {
						// Only the fields are cleared; saved rows stay in the database.
						editText1.setText("");
						editText2.setText("");
						editText3.setText("");
						editText4.setText("");
				   }
			   });
			   
			   Button button1 = findViewById(R.id.button4);
			   
			   button1.setOnClickListener(new View.OnClickListener() {
					   public void onClick(View v) {
						   // Closing without setResult hands the caller RESULT_CANCELED.
						   finish();
				   }
			   });
	}
	
	public void showDialogue(String text) {
			AlertDialog.Builder builder=new AlertDialog.Builder(context);
			// Shows the text in a dialog whose OK button only closes it.
			TextView textview=new TextView(KopfActivity.this.getBaseContext());
			textview.setText(text);
			builder.setView(textview);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
			});
			
			builder.show();
	}
	
	public void showListDialogue(final String entries[][]) {
			   
	   AlertDialog.Builder builder=new AlertDialog.Builder(context);
			 
			 // A fresh list always starts with the first row selected.
			 adresse=0;
			  boolean keineEintraege=false;
			
			 List<String> itemList = new ArrayList<>();
			for (int s=0;s<entries.length;s++) itemList.add(entries[s][0]);
			// With no saved rows, a placeholder line is shown and keineEintraege keeps OK from
			// copying anything.
			if (entries.length==0) {
				itemList.add(res.getString(R.string.no_entries));
				keineEintraege=true;
			  }
			  
				   final ListView listView = new ListView(context);
				
				   builder.setView(listView);
					  	  
				   
				   final ArrayAdapter itemsAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, itemList);
				
				   listView.setAdapter(itemsAdapter);
				
				   listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				   {
					
					@Override
					   public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
					   {
						  adresse=position;
						   // Clears the highlight on every visible row, then greys the tapped one.
						   // getChildAt counts from the first visible row, so position 12 with row
						   // 10 at the top is child 2. The null check covers a row that has no
						   // view on screen.
						   for(int i =0; i<listView.getChildCount();i++){
								listView.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
						   }

						   if(listView.getChildAt(position-listView.getFirstVisiblePosition())!=null)
							   listView.getChildAt(position-listView.getFirstVisiblePosition()).setBackgroundColor(Color.GRAY);
					}});
						
				   listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
				   {
					
					   @Override
					   public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos,  long id) {
						
						AlertDialog.Builder builder=new AlertDialog.Builder(context);
						TextView textview=new TextView(KopfActivity.this.context);
					
						textview.setText("\n\t\t"+res.getString(R.string.delete_entry));
						builder.setView(textview);
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
											 
										 // the "no entries" placeholder has no database row
										 if (entries.length == 0) return;
										 MeinBriefDB db=MeinBriefDB.getInstance(context);
										 SQLiteDatabase database=db.getWritableDatabase();
										 // Deletes the database row by the id kept in column 4 of
										 // the long-pressed entry.
										 database.delete("kopf","id=?",new String[]{entries[pos][4]});
										 database.close();
										 // Removing the label from the adapter refreshes the
										 // visible list.
										 itemsAdapter.remove((String)itemsAdapter.getItem(pos));
										 // entries loses the row as well, so positions still match the list.
										 System.arraycopy(entries, pos + 1, entries, pos, entries.length - pos - 1);
										 adresse=0;
									 
								}
						});
						builder.setNegativeButton(res.getString(R.string.cancel), null);
						builder.show();
				   
				   return true;}
			});
			builder.setView(listView);
			// A final copy, so the OK listener below can read the flag.
			final boolean keine=keineEintraege;
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
								// Copies the selected row into the four fields, except when only
								// the placeholder was shown or the adapter has been emptied by
								// deletes.
								if (!keine && !itemsAdapter.isEmpty()) { 
								editText1.setText(entries[adresse][0]);
								editText2.setText(entries[adresse][1]);
								editText3.setText(entries[adresse][2]);
								editText4.setText(entries[adresse][3]);
							} }
			});
			builder.setNegativeButton(res.getString(R.string.cancel), null);
				
			builder.show();
	}
	
	
}
