/*
 * Edits a letter's subject and body, mirroring each edit into the Brief object that MainActivity
 * hands out, and lets the user pick a font size or fill the body from a template. The current
 * subject and body can be saved as a named row of the "inhalt" table through MeinBriefDB. Saved
 * rows are read back into a string table and shown in a list dialog: a tap selects a row, a long
 * press deletes it, and OK copies the selected row into the two fields. The adresse field carries
 * the selected index from the list's click handler to the OK handler.
 */
package de.zenrero.briefeapp.ui.content;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import de.zenrero.briefeapp.Brief;
import de.zenrero.briefeapp.MainActivity;
import de.zenrero.briefeapp.MeinBriefDB;
import de.zenrero.briefeapp.R;
import de.zenrero.briefeapp.SoftKeyboardListener;

import java.util.ArrayList;

/**
 * The fragment owns no letter state of its own; the text fields and spinners are views onto the
 * Brief held by the activity.
 */
public class ContentFragment extends Fragment {

	private EditText editText1, editText2;
	private ImageButton button3,button4, clearButton;
	private ScrollView scrollView;
	private Resources res;
	private Context context;
	private Brief brief;
	private SoftKeyboardListener keyboardListener;
	/**
	 * Index into the string table shown by showListDialogue, not a database id.
	 */
	private int adresse;


	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState
	) {
		View root = inflater.inflate(R.layout.fragment_content, container, false);
		editText1 = root.findViewById(R.id.editTextBetreff);
		editText2 = root.findViewById(R.id.editTextInhalt);
		clearButton = root.findViewById(R.id.clearButton);
		button3 = root.findViewById(R.id.imageButton7);
        button4 = root.findViewById(R.id.imageButton);
		scrollView = root.findViewById(R.id.scrollView);

		// The cast assumes the host is MainActivity. Fields that are null in the Brief leave the
		// views empty rather than showing "null".
		brief=((MainActivity)getActivity()).getBrief();
		if (brief.getBetreff()!=null)  {
			editText1.setText(brief.getBetreff());
		}
		if (brief.getText()!=null)  {
			editText2.setText(brief.getText());
		}


		// Copies the whole subject into the Brief on every change, so the Brief always matches the
		// field, including changes from setText calls below.
		editText1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				brief.setBetreff(editText1.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		editText2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				brief.setText(editText2.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Key events are also mirrored. Returning false leaves the key unconsumed, so the field
		// still handles it as usual.
		editText1.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				brief.setBetreff(editText1.getText().toString());
				return false;
			}
		});

		editText2.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				brief.setText(editText2.getText().toString());
				return false;
			}
		});




		// Saving needs a non-empty body; an empty subject is allowed. res is read only when the
		// button is clicked, after it is assigned further down.
		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(editText2.length() > 0)
					getBriefname();
				else
					showDialogue("\n\t"+ res.getString(R.string.text_missing));
			}
		});


		button4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MeinBriefDB helper = MeinBriefDB.getInstance(getContext());
				SQLiteDatabase briefDB = helper.getReadableDatabase();
				// Reads every saved letter sorted by name, in column order id, name, betreff,
				// brieftext.
				Cursor c = briefDB.query("inhalt", new String[] {"id","name", "betreff", "brieftext" }, null, null, null, null, "name");
				String[][] entries = new String[c.getCount()][4];
				// Each row becomes {name, subject, body, id as text}. The order differs from the
				// query, so index 0 is the list label and index 3 the delete key.
				for (int i=0; c.moveToNext(); i++) {
					entries[i][0] = c.getString(1);
					entries[i][1] = c.getString(2);
					entries[i][2] = c.getString(3);
					entries[i][3]= c.getInt(0)+"";
				}
				c.close();

				helper.close();
				showListDialogue(entries);
			}

		});


		// Clears both the Brief and the views, so the cleared state persists in the activity's
		// Brief.
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				brief.setBetreff("");
				editText1.setText("");
				brief.setText("");
				editText2.setText("");
			}
		});





        context = getContext();
		res = context.getResources();
		// Spinner index 0 to 3 is the font size code stored in the Brief, e.g. "L" is 2.
		String[] spinner1Items = new String[]{"S","M","L","XL"};
		// The first entry is empty so that selecting it, index 0, leaves the body untouched.
		String[] spinner2Items = new String[]{"",res.getString( R.string.kuendigung), res.getString(R.string.kuendigung2),"Lorem Ipsum"};


		Spinner spinner1 = root.findViewById(R.id.spinner);
		Spinner spinner2 = root.findViewById(R.id.spinner2);
		ArrayAdapter<String> schriftgroesseAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinner1Items);
		ArrayAdapter<String> textSrcAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinner2Items);
		schriftgroesseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		textSrcAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(schriftgroesseAdapter);
		spinner2.setAdapter(textSrcAdapter);

		// The stored size is used directly as the spinner position, so it must stay in the range 0
		// to 3.
		spinner1.setSelection(brief.getSchriftgroesse());


		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				brief.setSchriftgroesse((byte) i);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// Template indices match spinner2Items. Choices 1 and 2 replace the body and only
				// change the subject hint, while choice 3 overwrites the subject text itself with
				// "Lorem".
				if(i==1)
				{
					editText2.setText(res.getString(R.string.kuendigungtext));
					brief.setText(editText2.getText().toString());
					editText1.setHint(res.getString(R.string.subject2));
				}
				if(i==2)
				{
					editText2.setText(res.getString(R.string.kuendigungtext2));
					brief.setText(editText2.getText().toString());
					editText1.setHint(res.getString(R.string.subject2));
				}
				if(i==3)
				{
					editText2.setText("Lorem ipsum dolor sit amet, consetetur sadipscing elitr, sed diam nonumy eirmod tempor invidunt ut labore et dolore magna aliquyam erat, sed diam voluptua. At vero eos et accusam et justo duo dolores et ea rebum. Stet clita kasd gubergren, no sea takimata sanctus est Lorem ipsum dolor sit amet. Lorem ipsum dolor sit amet, consetetur sadipscing elitr, sed diam nonumy eirmod tempor invidunt ut labore et dolore magna aliquyam erat, sed diam voluptua. At vero eos et accusam et justo duo dolores et ea rebum. Stet clita kasd gubergren, no sea takimata sanctus est Lorem ipsum dolor sit amet.");
					brief.setText(editText2.getText().toString());
					editText1.setText("Lorem");
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});


		return root;
	}





	/**
	 * Looks up the platform's status bar dimension by name; if the identifier is not found it
	 * returns 0, otherwise its size in pixels.
	 */
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	private int getKeyboardHeight() {
		Rect r = new Rect();
		//r will be populated with the coordinates of your view that area still visible.
		editText2.getRootView().getWindowVisibleDisplayFrame(r);

		// Keyboard height is the full root view height minus the visible frame height. For
		// example, a root of 2000 px and a frame from 0 to 1200 give 800.
		return scrollView.getRootView().getRootView().getHeight() - (r.bottom - r.top);
	}



	/**
	 * Asks for a name and inserts the current subject and body as a new row. The id column is not
	 * supplied here.
	 */
	public void getBriefname(){
		AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
		EditText input = new EditText(getContext());
		input.setHint("Dateiname");
		alert.setView(input);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				String value = input.getText().toString();
				// An empty name closes the dialog without saving and without any message.
				if(value != null && value.length()>0)
				{
					MeinBriefDB helper = MeinBriefDB.getInstance(getContext());
					SQLiteDatabase briefDB = helper.getWritableDatabase();
					ContentValues values = new ContentValues();
					values.put("name", value);
					values.put("betreff", editText1.getText().toString());
					values.put("brieftext", editText2.getText().toString());
					briefDB.insert("inhalt", null, values);
					// The confirmation is shown only after the insert call has returned.
					helper.close();
					showDialogue("\n\t"+ res.getString(R.string.text_saved));
				}
			}
		});

		alert.setNegativeButton(res.getString(R.string.cancel),	null);
		alert.show();
	}

	/**
	 * Shows a plain message with an OK button that does nothing beyond closing the dialog.
	 */
	public void showDialogue(String text)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
		TextView tv = new TextView(getContext());
		tv.setText(text);
		alert.setView(tv);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
			}
		});
		alert.show();

	}




	/**
	 * namen is the table built by the load button; list positions must stay aligned with its rows,
	 * because the OK and delete handlers index namen by position.
	 */
	public void showListDialogue(final String[][] namen)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
		// Reset on every opening so that a stale index from an earlier, longer list is not reused.
		adresse = 0;

		ArrayList<String> al = new ArrayList();

		boolean keineEintraege = false;
		for(int i=0; i<namen.length;i++)
		{
			al.add(namen[i][0]);
		}
		// With no rows a placeholder label is shown, and the flag makes OK load nothing.
		if(namen.length==0){ al.add(res.getString(R.string.no_entries));
			keineEintraege = true;}

		final ListView listView = new ListView(getContext());
		alert.setView(listView);

		final ArrayAdapter adapter = new ArrayAdapter (getContext(),android.R.layout.simple_list_item_1,al);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// If no row is tapped, adresse stays 0 (set when the list opens and after a
				// delete), so OK then loads the first entry.
				adresse = position;
				// Only visible rows exist as child views, so all highlights are cleared before the
				// tapped one is marked.
				for (int i = 0; i < listView.getChildCount(); i++) {
					listView.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
				}
				// Child indices are relative to the first visible row. For example, position 12
				// with first visible 10 gives child 2. The null check covers a row that is not on
				// screen.
				if (listView.getChildAt(position - listView.getFirstVisiblePosition()) != null) {
					listView.getChildAt(position - listView.getFirstVisiblePosition()).setBackgroundColor(Color.GRAY);
				}
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

					public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int pos, long id) {
						// the "no entries" placeholder has no database row
						if (namen.length == 0) {
							return true;
						}

						AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
						TextView tv = new TextView(getContext());
						tv.setText("\n\t\t" + res.getString(R.string.delete_entry));
						dialog.setView(tv);
						dialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								MeinBriefDB helper = MeinBriefDB.getInstance(getContext());
								SQLiteDatabase briefDB = helper.getWritableDatabase();
								// The delete key is the id text kept in column 3 of the tapped
								// row.
								briefDB.delete("inhalt","id=?",new String[]{namen[pos][3]});
								briefDB.close();
								adapter.remove((String)adapter.getItem(pos));
								// namen loses the row as well, so positions still match the list.
								System.arraycopy(namen, pos + 1, namen, pos, namen.length - pos - 1);
								adresse = 0;
							}
						});
						dialog.setNegativeButton(res.getString(R.string.cancel),	null);
						dialog.show();
						return true;
					}


				}
		);


		alert.setView(listView);

		// keineEintraege is assigned twice, so it is not effectively final; this final copy is
		// what the anonymous listener can capture.
		final boolean keineEintraege1 = keineEintraege;
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// adapter.isEmpty catches the case where every row was deleted while the dialog
				// was open, leaving nothing to load.
				if(!keineEintraege1 && !adapter.isEmpty()) {
					editText1.setText(namen[adresse][1]);
					editText2.setText(namen[adresse][2]);
				}
			}
		});

		alert.setNegativeButton(res.getString(R.string.cancel),	null);
		alert.show();
	}
}
