/*
 * Uploads the letter PDF, MeinBrief.pdf from the app's private files, in the background as a
 * multipart POST together with a purchase id, product id and email. The server's reply is turned
 * into a German status message. onPostExecute shows that message in an alert, and the alert's OK
 * also dismisses the dialog passed to the constructor.
 */
package de.zenrero.briefeapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkTask extends AsyncTask<Context,AppCompatActivity,String> {

	private String purchaseId;
    private String productId;
	private String email;
	private Dialog dialog;
	private Context context;
	
	
    public NetworkTask(String Id,String prod,Dialog d,String mail) {
		this.purchaseId=Id;
		this.productId=prod;
		this.dialog=d;
		this.email=mail;
	}


        @Override
        protected String doInBackground(Context... contexts) {
			// Kept for onPostExecute, which shows nothing if this was never set.
			this.context=contexts[0];
			FileInputStream dis=null;
			// A missing file ends the background work with a RuntimeException instead of a status
			// message.
			try {dis = contexts[0].openFileInput("MeinBrief.pdf");} catch (FileNotFoundException e) {throw new RuntimeException(e);}
            try {
				// The target can be overridden through a system property.
				URL url = new URL(System.getProperty("briefeapp.upload.url", "https://www.briefupload.example/briefeapp/upload.php"));
				HttpURLConnection c = (HttpURLConnection) url.openConnection();
				c.setUseCaches(false);
				// Multipart-Upload der PDF-Datei
				String boundary="*****";
				 c.setDoOutput(true);
				 c.setRequestMethod("POST");
				 c.setRequestProperty("Connection", "Keep-Alive");
				 c.setRequestProperty("Cache-Control", "no-cache");
				 c.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
				 DataOutputStream dos = new DataOutputStream( c.getOutputStream() );

				 dos.writeBytes("--"+boundary+"\r\n");
				 dos.writeBytes("Content-Disposition: form-data; name='purchaseId'\r\n\r\n");
				 dos.writeBytes(purchaseId+"\r\n");

				 dos.writeBytes("--"+boundary+"\r\n");
				 dos.writeBytes("Content-Disposition: form-data; name='productId'\r\n\r\n");
				 dos.writeBytes(productId+"\r\n");

				 dos.writeBytes("--"+boundary+"\r\n");
				 dos.writeBytes("Content-Disposition: form-data; name='email'\r\n\r\n");
				 dos.writeBytes(email+"\r\n");


				 dos.writeBytes("--"+boundary+"\r\n");
				 dos.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\"meinbrief2.pdf\"\r\n");
				 dos.writeBytes("\r\n");



				 // The file is copied to the request in 1 KiB chunks.
				 int maxBufferSize=1024*1;

				 byte[] bufferArr = new byte[maxBufferSize];

				 int read = 0;
				 while ((read = dis.read(bufferArr)) != -1) {
					dos.write(bufferArr, 0, read);
				 }
				dos.writeBytes("\r\n");
				dos.writeBytes("--" + boundary + "--" + "\r\n");
				dos.flush();
				dos.close();
				c.connect();

				InputStream in = new BufferedInputStream(c.getInputStream());

				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				StringBuilder result = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null)
				{
					result.append(line).append("\n");
				}
				reader.close();
				in.close();
				dis.close();
				// Only a reply beginning with the server's error prefix yields the failure text;
				// any other reply counts as success.
				if (result.toString().startsWith("Es gab einen Fehler")) {
				return "Bei der Übertragung ist leider ein Fehler aufgetreten. Wenden Sie sich bitte an info@briefupload.example. ";
				} else return "Die Datei wurde erfolgreich hochgeladen. Nach dem Versand, bekommen Sie eine Bestätigungemail zugesendet.";
					}
				catch (Exception e) { e.printStackTrace();
				}
            // Reached only after an exception. The result "Fehler" lacks the success prefix, so
            // the alert is titled as a failure.
            try {dis.close();} catch (IOException e) {}
            return "Fehler";
        }

        @Override
        protected void onPostExecute(String result) {

            if(context!=null){
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The title depends on whether the result starts with the success text.
                builder.setTitle(result.startsWith("Die Datei wurde erfolgreich") ? "Erfolgreich hochgeladen." : "Hochladen fehlgeschlagen.")
                        .setMessage(result)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                // Closes both this alert and the dialog given to the constructor.
                                NetworkTask.this.dialog.dismiss();

							}
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }

}
