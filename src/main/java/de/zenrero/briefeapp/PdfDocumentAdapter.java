/*
 * Lets the Android print framework print an existing PDF file found at pathName. Layout reports a
 * document with an unknown page count, and the write step copies the file's bytes unchanged into
 * the print destination, stopping early if printing is cancelled.
 */
package de.zenrero.briefeapp;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;


public class PdfDocumentAdapter extends PrintDocumentAdapter{


	Context context;
	String pathName;
	public PdfDocumentAdapter(Context context, String pathName) {
		
		this.context=context;
		this.pathName=pathName;
		   
	}

	@Override
	public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
		
		if(cancellationSignal.isCanceled()) {
							callback.onLayoutCancelled();
							return;
						}
		
		PrintDocumentInfo.Builder builder=new PrintDocumentInfo.Builder(" file name");
		
		// An unknown page count lets the framework take it from the written file.
		builder.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN).build();
		
		// Reports the layout as changed whenever the print attributes differ, so the framework
		// asks for a fresh write.
		callback.onLayoutFinished(builder.build(), !oldAttributes.equals(newAttributes));
	}

	public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback){
		
		InputStream input=null;
		OutputStream output=null;

		try
		{
			File file=new File(pathName);
			input=new FileInputStream(file);
			output=new FileOutputStream(destination.getFileDescriptor());
			// Copies in 16 KiB chunks and checks for cancellation before each write. A cancel
			// leaves partial output and is reported as cancelled, not finished.
			byte[] buf=new byte[16384];
			int bytesRead;
			while((bytesRead=input.read(buf))>=0){
				
				if(cancellationSignal.isCanceled())break;
			    output.write(buf,0,bytesRead);
			}
			
			if(cancellationSignal.isCanceled())callback.onWriteCancelled();
			else callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
		}catch(Exception e)
		{
			
			// Any exception, including a missing file, is passed to the framework as a failed
			// write with its message.
			callback.onWriteFailed(e.getMessage());
		} finally {
			
			// Both streams are closed whether or not the copy succeeded, and errors while closing
			// are ignored.
			try {
				if (input != null) input.close();
		    	if (output != null) output.close();
			} catch (IOException e) {
				
			}
	    }
	}	
}
