/*
 * Draws a Brief onto one or more bitmaps three times the PDF page size and writes them as the
 * pages of a PDF file. The constructor takes the first ImageView and runs onDraw at once. onDraw
 * draws fold marks, the optional header and footer, the sender line, the recipient block, subject,
 * date and salutation on the first bitmap, then word-wraps the body and starts a new bitmap
 * whenever the text passes the lower limit. The closing, sender name and signature go on the last
 * bitmap. Each finished bitmap is kept in bilderListe, which feeds both the PDF pages and setBild,
 * and anzPages holds their count.
 */
package de.zenrero.briefeapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class BriefDraw
{
    private Brief brief;
    /**
     * Holds a copy of each finished page in order; index n becomes PDF page n and is also the page
     * that setBild(n) shows.
     */
    private ArrayList<Bitmap> bilderListe = new ArrayList<>();
    private ImageView imgView;
    private int anzPages;
    /**
     * PDF page width and height, which PdfDocument takes in points. The drawing bitmaps are three
     * times this size, 1785 by 2526 pixels.
     */
    private final int w = 595;
    private final int h = 842;
    // Pixel pro mm (210 mm Breite = 1785 Pixel)
    private final float SCALE = 8.5f;

    /**
     * Only the first ImageView in the list is used. All drawing and the PDF write happen here in
     * the constructor, so anzPages and setBild are ready once it returns.
     */
    public BriefDraw(ArrayList<ImageView> imageList, Context context, Brief brief) {
        this.brief = brief;
        imgView = imageList.get(0);
        onDraw(context);
    }

    /**
     * Converts millimetres to pixels of the device screen through its display metrics. SCALE does
     * something different: it maps millimetres onto the fixed-size drawing bitmap.
     */
    public static int mm2pixels(int mm, Context con) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, mm, con.getResources().getDisplayMetrics());
    }

    public void onDraw(Context con) {
        // Left offset in pixels used by the footer columns and their divider.
        float px = 20f;
        Bitmap mBitmap = Bitmap.createBitmap(w * 3, h * 3, Bitmap.Config.ARGB_8888);
        mBitmap.setDensity(DisplayMetrics.DENSITY_XXXHIGH);
        Canvas bitmapCanvas = new Canvas(mBitmap);
        bitmapCanvas.setDensity(DisplayMetrics.DENSITY_XXXHIGH);
        Paint paint = new Paint();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        // Covers the whole bitmap, and the same rectangle clears each new page later.
        Rect r = new Rect(0, 0, w * 3, h * 3);
        bitmapCanvas.drawRect(r, paint);

        // Gray marks at the left edge: 105 mm gives y = 892.5 px, 148.5 mm gives 1262.25 px and
        // 210 mm gives 1785 px. The middle mark is 12 mm long and the other two are 8 mm.
        paint.setColor(Color.GRAY);
        //Falzmarken und Lochmarke
        bitmapCanvas.drawLine(0f, 105 * SCALE, 8f * SCALE, 105 * SCALE, paint);
        bitmapCanvas.drawLine(0f, 148.5f * SCALE, 12f * SCALE, 148.5f * SCALE, paint);
        bitmapCanvas.drawLine(0f, 210 * SCALE, 8f * SCALE, 210 * SCALE, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(40f);

        //TITEL
        if (brief.isKopf()) {
            // Header rows are 5 mm apart starting at 12 mm, and null or empty fields take no row.
            // With only a name and a telephone number, line ends at 22, so the divider falls at 20
            // mm = 170 px.
            int line = 12;
            if (brief.getHeadname() != null && brief.getHeadname().length() > 0) {
                bitmapCanvas.drawText(brief.getHeadname(), 25 * SCALE, line * SCALE, paint);
                line = line + 5;
            }
            if (brief.getHeadtelefon() != null && brief.getHeadtelefon().length() > 0) {
                bitmapCanvas.drawText(brief.getHeadtelefon(), 25 * SCALE, line * SCALE, paint);
                line = line + 5;
            }
            if (brief.getHeademail() != null && brief.getHeademail().length() > 0) {
                bitmapCanvas.drawText(brief.getHeademail(), 25 * SCALE, line * SCALE, paint);
                line = line + 5;
            }
            if (brief.getHeadwebseite() != null && brief.getHeadwebseite().length() > 0) {
                bitmapCanvas.drawText(brief.getHeadwebseite(), 25 * SCALE, line * SCALE, paint);
                line = line + 5;
            }
            // The divider's x values are raw pixels, not millimetres.
            bitmapCanvas.drawLine(80.5f, (line - 2) * SCALE, 1700f, (line - 2) * SCALE, paint);
        }
        paint.setTextSize(20f);
        if (brief.isFuss()) {
            // Footer rows use fixed pixel positions: bank details at x = 170 in rows 2310, 2340
            // and 2370, tax numbers at x = 1200, and a divider above them at y = 2276.
            if (brief.getBankname() != null && brief.getBankname().length() > 0)
                bitmapCanvas.drawText(brief.getBankname(), px + 150, 2310, paint);
            if (brief.getIban() != null && brief.getIban().length() > 0)
                bitmapCanvas.drawText("IBAN: " + brief.getIban(), px + 150, 2340, paint);
            if (brief.getBic() != null && brief.getBic().length() > 0)
                bitmapCanvas.drawText("BIC: " + brief.getBic(), px + 150, 2370, paint);

            if (brief.getSteuernummer() != null && brief.getSteuernummer().length() > 0)
                bitmapCanvas.drawText("Steuernummer: " + brief.getSteuernummer(), 1200, 2310, paint);
            if (brief.getIdentifikationsnummer() != null && brief.getIdentifikationsnummer().length() > 0)
                bitmapCanvas.drawText("Identifikationsnummer: " + brief.getIdentifikationsnummer(), 1200, 2340, paint);

            bitmapCanvas.drawLine(px + 130, 2276, 1635, 2276, paint);
        }

        //Absenderzeile
        paint.setTextSize(20f);
        // Null parts of the sender address are skipped, and the rest are joined with commas on one
        // small line at 50 mm = 425 px.
        if (brief.getAbsender() != null) {
            String absender = "";
            if (brief.getAbsender().getName() != null) absender = absender + brief.getAbsender().getName();
            if (brief.getAbsender().getStrasse() != null)
                absender = absender + ", " + brief.getAbsender().getStrasse();
            if (brief.getAbsender().getStadt() != null)
                absender = absender + ", " + brief.getAbsender().getStadt();
            if (brief.getAbsender().getLand() != null)
                absender = absender + ", " + brief.getAbsender().getLand();
            bitmapCanvas.drawText(absender, 25 * SCALE, 50 * SCALE, paint);
        }

        //Empfänger
        paint.setTextSize(30f);
        // Recipient rows are 40 px apart, from 532.5 to 652.5. A split name uses the extra row at
        // 482.5 above, so the address block keeps its place.
        if (brief.getEmpfaenger() != null) {
            if (brief.getEmpfaenger().getName() != null){
                // "#*}" trennt einen zweizeiligen Namen
                if (brief.getEmpfaenger().getName().indexOf("#*}")>=0) {
                    bitmapCanvas.drawText(brief.getEmpfaenger().getName().substring(0,brief.getEmpfaenger().getName().indexOf("#*}")), 25 * SCALE, 482.5f, paint);
                    bitmapCanvas.drawText(brief.getEmpfaenger().getName().substring(brief.getEmpfaenger().getName().indexOf("#*}")+3), 25 * SCALE, 532.5f, paint);
                }else {
                    bitmapCanvas.drawText(brief.getEmpfaenger().getName(), 25 * SCALE, 532.5f, paint);
                }
            }
            if (brief.getEmpfaenger().getStrasse() != null)
                bitmapCanvas.drawText(brief.getEmpfaenger().getStrasse(), 25 * SCALE, 572.5f, paint);
            if (brief.getEmpfaenger().getStadt() != null)
                bitmapCanvas.drawText(brief.getEmpfaenger().getStadt(), 25 * SCALE, 612.5f, paint);
            if (brief.getEmpfaenger().getLand() != null)
                bitmapCanvas.drawText(brief.getEmpfaenger().getLand(), 25 * SCALE, 652.5f, paint);
        }

        float yOffset = 0f;
        float zeile = 45f;
        // Only the subject is bold; the flag is cleared again right after it is drawn.
        paint.setFakeBoldText(true);
        float datumPos = 150;
        float zeilenAbstand = 80;
        // Each tier sets the text size, the line step zeile, the date indent and the gap before
        // the body, and values other than 0, 1 and 2 fall to the largest. For tier 1 the
        // salutation sits at 852.5 + 1.5 * 55 = 935, and the body starts at 852.5 + 120 + 55 =
        // 1027.5.
        switch (brief.getSchriftgroesse()) {
            case 0:
                paint.setTextSize(30f);
                zeile = 40f;
                datumPos = 150f;
                zeilenAbstand = 80f;
                break;
            case 1:
                paint.setTextSize(40f);
                zeile = 55f;
                datumPos = 130f;
                zeilenAbstand = 120f;
                break;
            case 2:
                paint.setTextSize(50f);
                zeile = 75f;
                datumPos = 120f;
                zeilenAbstand = 140f;
                break;
            default:
                paint.setTextSize(55f);
                zeile = 90f;
                datumPos = 100f;
                zeilenAbstand = 170f;
                break;
        }
        if (brief.getBetreff() != null)
            bitmapCanvas.drawText(brief.getBetreff(), 25 * SCALE, 852.5f, paint);
        paint.setFakeBoldText(false);

        // The date shares the baseline of the recipient's country row. For tier 0 it starts at x =
        // 150 + 155 * 8.5 = 1467.5, and larger tiers move it left.
        if (brief.getDatumTxt() != null)
            bitmapCanvas.drawText(brief.getDatumTxt(), datumPos + 155 * SCALE, 652.5f, paint);

        if (brief.getAnrede() != null)
            bitmapCanvas.drawText(brief.getAnrede(), 25 * SCALE, 852.5f + (zeile * 1.5f), paint);
        yOffset += zeilenAbstand + zeile + 852.5f;

        // Word-wrap state: s is the line being built, charPos the next char to read, nLen the
        // chars left, charLen the chars read into this line, and letztSpacePos and letztSpaceLen
        // the last space and the line length before it.
        String s="";
        // The text must not be null, since its length is read directly. An empty text draws no
        // body lines.
        String z = brief.getText();
        String unbroken=z;
        float breite = 1230;
        int charPos = 0;
        boolean zeilenUmbruch =false;
        int charLen = 0;
        int nLen = unbroken.length();
        int letztSpacePos = 0;
        int letztSpaceLen = 0;
        while (nLen > 0) {
            zeilenUmbruch=true;
            while (zeilenUmbruch && nLen > 0 )  {
                // Width is measured before the next char is appended, so a line can end up one
                // char wider than breite.
                if (paint.measureText(s) <breite) {
                    if ( unbroken.charAt(charPos) != '\n') {
                        if ( unbroken.charAt(charPos) == ' '){
                            letztSpacePos = charPos;
                            letztSpaceLen = charLen;
                        }
                        s+= unbroken.charAt(charPos);
                        charPos++; nLen--; charLen++;
                    }
                    else {
                        // A newline is consumed without being drawn and ends the line. Two
                        // newlines in a row draw an empty string, which still advances yOffset by
                        // one line.
                        charPos++; nLen--; charLen=0; zeilenUmbruch=false;
                    }
                }else{
                    //Zurück zum letzten Leerzeichen
                    zeilenUmbruch=false;
                }
            }
            // When a line ends by width, the text after the line's last space is handed back to be
            // reread, and the line is cut before that space. A line with no space of its own
            // (charPos-charLen is where it starts) is cut at the width and the text goes on there.
            if ((nLen>0) && (charPos>0) && (unbroken.charAt(charPos-1)!='\n') && (letztSpacePos > charPos-charLen)) {
                // Example: a line that starts at index 0, has its last space at index 10 and hits
                // the width at charPos 15 resumes at 11. nLen regains the 4 chars 11 to 14, and s
                // keeps chars 0 to 9.
                nLen=nLen + (charPos-letztSpacePos)-1; charPos = letztSpacePos+1; s=s.substring(0,letztSpaceLen);
                letztSpacePos=0; letztSpaceLen=0; charLen=0;
            }
            bitmapCanvas.drawText(s, 25 * SCALE, yOffset, paint);
            s="";yOffset += zeile; charLen=0;
            // Once the next baseline passes 2060 px, the full page is copied into bilderListe and
            // a new white bitmap is started. Text resumes at y = 200, and the fold marks, header
            // and footer are not drawn again.
            if (yOffset > 2060f)  {
                bilderListe.add(mBitmap.copy(mBitmap.getConfig(), true));

                mBitmap = Bitmap.createBitmap(w * 3, h * 3, Bitmap.Config.ARGB_8888);
                mBitmap.setDensity(DisplayMetrics.DENSITY_XXXHIGH);
                bitmapCanvas = new Canvas(mBitmap);
                bitmapCanvas.setDensity(DisplayMetrics.DENSITY_XXXHIGH);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                paint.setAntiAlias(true);
                bitmapCanvas.drawRect(r, paint);
                paint.setColor(Color.BLACK);
                yOffset = 200f;
            }
        }
        // The closing and sender name start 80 px below where the next body line would go, on
        // whatever page the text ended.
        float offY = yOffset + 80;

        if (brief.getGrussende() != null)
            bitmapCanvas.drawText(brief.getGrussende(), 25 * SCALE, offY, paint);
        if (brief.getAbsender().getName() != null)
            bitmapCanvas.drawText(brief.getAbsender().getName(), 25 * SCALE, offY + zeile, paint);
// Unterschrift
        if ((brief.isUnterschrift()) && (brief.getBitmap() != null)) {
            int srcH = brief.getBitmap().getHeight(),
                    srcW = brief.getBitmap().getWidth();
            // The signature is scaled to a quarter of each side. drawBitmap places its top-left
            // corner at x = 190, y = offY + 2 * zeile - 10, just below the sender name.
            Bitmap unterSchriftScaled = Bitmap.createScaledBitmap(brief.getBitmap(), (int) (srcW * 0.25), (int) (srcH * 0.25), true);
            bitmapCanvas.drawBitmap(unterSchriftScaled, 190, offY + zeile + (zeile - 10), paint);
        }
        // The last page is added here, so bilderListe holds at least one page after drawing.
        bilderListe.add(mBitmap.copy(mBitmap.getConfig(), true));

        /**********************************PDF**********************/
        PdfDocument document = new PdfDocument();

        anzPages = bilderListe.size();
        for (int n = 0; n < anzPages; n++) {
            // Each page is w by h points and takes its list index as page number.
            PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(w, h, n).create());
            int cWidth = page.getCanvas().getWidth(),
                    cHeight = page.getCanvas().getHeight();

            // The 3x bitmap is put into the ImageView, which is laid out to the page canvas size
            // and drawn onto it, so the view scales the bitmap down to the page. Afterwards the
            // view shows the last page.
            imgView.setImageBitmap(bilderListe.get(n));
            imgView.setMaxWidth(1785);
            imgView.setMaxHeight(2126);
            imgView.measure(cWidth, cHeight);
            imgView.layout(0, 0, cWidth, cHeight);
            imgView.draw(page.getCanvas());

            document.finishPage(page);
        }

        // The file sits in the app's private files directory and is overwritten on each draw; a
        // write failure is only logged.
        File file = new File(con.getFilesDir(), "MeinBrief.pdf");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            document.writeTo(fos);
        } catch (Exception e) {
            Log.i("MeinBrief", e.getMessage());
        }
        document.close();
    }//onDraw

    public int getAnzPages() {return anzPages;}
    /**
     * aSeite is a zero-based page index and must be below getAnzPages().
     */
    public void setBild(int aSeite) {
        imgView.setImageBitmap(bilderListe.get(aSeite));
    }
}
