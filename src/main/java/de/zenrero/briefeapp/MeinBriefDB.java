/*
 * Opens the app's SQLite database through one shared helper instance and defines its tables for
 * sender, recipient, letter text, header, footer, salutation, closing and signature. The signature
 * table keeps at most one image, stored as PNG bytes. insertBitmap replaces that image and
 * getBitmap decodes it back.
 */
package de.zenrero.briefeapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class MeinBriefDB extends SQLiteOpenHelper
{
	/**
	 * Lock guarding the one-time creation of sINSTANCE.
	 */
	private static Object sLOCK = "";
    private static MeinBriefDB sINSTANCE;
    private final static String DATENBANK_NAME = "meinbrief.db";
    private final static int DATENBANK_VERSION = 2;
	
	
	/**
	 * Double-checked creation of the single instance, built from the application context. If no
	 * instance exists yet and c is null, this returns null.
	 */
	public static MeinBriefDB getInstance(Context c) 
	{
		if (sINSTANCE == null) 
		{
		  synchronized (sLOCK) 
		  {
			 if (sINSTANCE == null && c != null) 
			 {
			  sINSTANCE = new MeinBriefDB(c.getApplicationContext());
			 }
		  } 
		 }
		 return sINSTANCE;
	}
	
	private MeinBriefDB(Context c)
	 {
		super(c,DATENBANK_NAME,null,DATENBANK_VERSION);
	   }
		
	@Override
	public void onCreate(SQLiteDatabase db)
	{
				
		// Only absender and empfaenger require their text columns; the other tables allow nulls.
		String erzeugeTabelle="CREATE TABLE IF NOT EXISTS absender"
		+"(id INTEGER PRIMARY KEY AUTOINCREMENT,"
		+" name TEXT NOT NULL,"
		+" strasse TEXT NOT NULL,"
		+" stadt TEXT NOT NULL,"
		+" land TEXT NOT NULL);";
		db.execSQL(erzeugeTabelle);
		
		erzeugeTabelle="CREATE TABLE IF NOT EXISTS empfaenger"
		+"(id INTEGER PRIMARY KEY AUTOINCREMENT,"
		+" name TEXT NOT NULL,"
		+" strasse TEXT NOT NULL,"
		+" stadt TEXT NOT NULL,"
		+" land TEXT NOT NULL);";
		db.execSQL(erzeugeTabelle);
		
		erzeugeTabelle="CREATE TABLE IF NOT EXISTS inhalt"
		+"(id INTEGER PRIMARY KEY AUTOINCREMENT,"
		+" name TEXT,"
		+" betreff TEXT,"
		+" brieftext TEXT NOT NULL);";
		db.execSQL(erzeugeTabelle);
		
		erzeugeTabelle="CREATE TABLE IF NOT EXISTS kopf"
		+"(id INTEGER PRIMARY KEY AUTOINCREMENT,"
		+" name TEXT,"
		+" telefon TEXT,"
		+" email TEXT,"
		+" webseite TEXT);";
		db.execSQL(erzeugeTabelle);
		
		erzeugeTabelle="CREATE TABLE IF NOT EXISTS fuss"
		+"(id INTEGER PRIMARY KEY AUTOINCREMENT,"
		+" bankname TEXT,"
		+" iban TEXT,"
		+" bic TEXT,"
		+" steuernr TEXT,"
		+" idnr TEXT);";
		db.execSQL(erzeugeTabelle);
		
		erzeugeTabelle="CREATE TABLE IF NOT EXISTS anrede"
		+"(id INTEGER PRIMARY KEY AUTOINCREMENT,"
		+" anrede TEXT);";
		db.execSQL(erzeugeTabelle);
		
		erzeugeTabelle="CREATE TABLE IF NOT EXISTS gruss"
		+"(id INTEGER PRIMARY KEY AUTOINCREMENT,"
		+" gruss TEXT);";
		db.execSQL(erzeugeTabelle);
		
		erzeugeTabelle="CREATE TABLE IF NOT EXISTS UNTERSCHRIFT"
		+"(id INTEGER PRIMARY KEY AUTOINCREMENT,"
		+"imagename TEXT,"
		+"  colimage BLOB);";
		db.execSQL(erzeugeTabelle);

	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
			
		// A version 1 database lacks only the signature table, so the upgrade adds just that
		// table. Fresh installs get it from onCreate, and IF NOT EXISTS makes both paths harmless
		// to repeat.
		if(oldVersion < 2) {
									String erzeugeTabelle="CREATE TABLE IF NOT EXISTS UNTERSCHRIFT"
									+"(id INTEGER PRIMARY KEY AUTOINCREMENT,"
									+"imagename TEXT, colimage BLOB);";
			db.execSQL(erzeugeTabelle);
			
						}								
	}
	
	//UNTERSCHRIFT
	//Löscht den bisherigen Wert und fügt den neuen ein
	// Erzeugt nur einen Eintrag
	public boolean insertBitmap(String imagename,Bitmap image)
	{
	
		SQLiteDatabase db=getWritableDatabase();
   		// Deleting every row first keeps the table at one image at most.
   		db.delete("UNTERSCHRIFT",null,null);
		ContentValues werte=new ContentValues();
   		werte.put("imagename",imagename);
   		werte.put("colimage",getBytes(image));
		long db_ergebnis=db.insert("UNTERSCHRIFT",null,werte);
		db.close();
		//Wenn Erfolg true
		return (db_ergebnis!=-1);
	}
   
	private byte[] getBytes(Bitmap bitmap)
	{
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 0 has no effect on the stored bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        return stream.toByteArray();
    }

	public Bitmap getBitmap()
	{
		SQLiteDatabase db = getReadableDatabase();
		Bitmap bitmap=null;
		// Only the first row is decoded; with no row, null is returned.
		Cursor cursor=db.rawQuery("SELECT * FROM UNTERSCHRIFT", null);
		if (cursor.moveToFirst())
		{
			byte[] blob = cursor.getBlob(cursor.getColumnIndex("colimage"));
			bitmap =BitmapFactory.decodeByteArray(blob, 0, blob.length);
		 }
		 cursor.close();
         return bitmap;
	}
}
