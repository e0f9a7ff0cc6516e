/*
 * Host stand-in: Robolectric has no natives for android.graphics.pdf.PdfDocument (every page
 * would throw "document is closed!"). This shadow lets each page be drawn on a white, page-sized
 * Bitmap and writes a real PDF with PDFBox, one image per page. Used by every Robolectric run
 * through src/test/resources/robolectric.properties.
 */
package de.zenrero.briefeapp.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects pages as bitmaps in call order: startPage opens one, finishPage appends it to the list,
 * and writeTo turns each into a PDF page of its pixel size.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    private final List<Bitmap> seiten = new ArrayList<>();
    private Bitmap offeneSeite;

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        // Unlike Android, which throws while a page is still unfinished, this stub just drops the
        // open page.
        offeneSeite = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
        offeneSeite.eraseColor(Color.WHITE);
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, new Canvas(offeneSeite)),
                ClassParameter.from(PdfDocument.PageInfo.class, info));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        seiten.add(offeneSeite);
        offeneSeite = null;
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        try (PDDocument pdf = new PDDocument()) {
            for (Bitmap seite : seiten) {
                int w = seite.getWidth(), h = seite.getHeight();
                int[] pixel = new int[w * h];
                seite.getPixels(pixel, 0, w, 0, 0, w, h);
                BufferedImage bild = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                bild.setRGB(0, 0, w, h, pixel, 0, w);
                PDPage page = new PDPage(new PDRectangle(w, h));
                pdf.addPage(page);
                PDImageXObject image = LosslessFactory.createFromImage(pdf, bild);
                try (PDPageContentStream inhalt = new PDPageContentStream(pdf, page)) {
                    inhalt.drawImage(image, 0, 0, w, h);
                }
            }
            pdf.save(out);
        }
    }

    @Implementation
    protected void close() {
        seiten.clear();
    }
}
