/*
 * Holds the content and layout choices of one letter: sender and recipient addresses, subject,
 * body text, salutation, closing, date text, signature image, font size tier, and the header and
 * footer details. It has only plain getters and setters, and BriefDraw reads these values when it
 * draws the pages and writes the PDF. Subject and text start as empty strings, and every other
 * field starts null, false or zero until it is set.
 */
package de.zenrero.briefeapp;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.Date;

public class Brief  implements Serializable {
    /**
     * BriefDraw reads the sender's name under the closing without checking absender, so absender
     * must be set before drawing.
     */
    private Adresse absender;
    /**
     * BriefDraw draws name, street, city and country on separate rows and skips any of them that
     * is null.
     */
    private Adresse empfaenger;

    /**
     * Salutation, drawn by BriefDraw one and a half lines below the subject.
     */
    private String anrede;

    private String grussformel;

    /**
     * Subject and body text start empty rather than null. BriefDraw reads the length of text
     * without checking it, so text must stay non-null.
     */
    private String betreff = "";
    private String text = "";
    /**
     * Closing phrase, drawn 80 px below the last body line, with the sender's name one line under
     * it.
     */
    private String grussende;
    /**
     * The date as finished text; BriefDraw draws this string and does not read datum.
     */
    private  String datumTxt;
    /**
     * The signature image is drawn only when this is true and bitmap is not null.
     */
    private boolean unterschrift;
    /**
     * Font size tier: 0, 1 and 2 pick growing text sizes, and any other value picks the largest.
     */
    private byte schriftgroesse;
    private Bitmap bitmap;
    /**
     * kopf turns on the header built from the head* fields, and fuss turns on the footer built
     * from the bank and tax fields. In both, fields that are null or empty are left out.
     */
    private boolean kopf;
    private boolean fuss;
    private  String headname;
    private  String headtelefon;
    private String heademail;
    private String headwebseite;
    private Date datum;

    private String bankname;
    private String iban;
    private String bic;
    private String steuernummer;
    private String identifikationsnummer;

    public Adresse getAbsender() {
        return absender;
    }

    public void setAbsender(Adresse absender) {
        this.absender = absender;
    }

    public Adresse getEmpfaenger() {
        return empfaenger;
    }

    public void setEmpfaenger(Adresse empfaenger) {
        this.empfaenger = empfaenger;
    }

    public Date getDatum() {
        return datum;
    }

    public void setDatum(Date datum) {
        this.datum = datum;
    }


    public String getBetreff() {
        return betreff;
    }

    public void setBetreff(String betreff) {
        this.betreff = betreff;
    }

    /**
     * The greeting is the salutation: this writes the same field as setAnrede.
     */
    public void setBegruessung(String begruessung) {
        this.anrede = begruessung;
    }

    public String getGrussende() {
        return grussende;
    }

    public void setGrussende(String grussende) {
        this.grussende = grussende;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isUnterschrift() {
        return unterschrift;
    }

    public void setUnterschrift(boolean unterschrift) {
        this.unterschrift = unterschrift;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public byte getSchriftgroesse() {
        return schriftgroesse;
    }

    public void setSchriftgroesse(byte schriftgroesse) {
        this.schriftgroesse = schriftgroesse;
    }

    public boolean isKopf() {
        return kopf;
    }

    public void setKopf(boolean kopf) {
        this.kopf = kopf;
    }

    public boolean isFuss() {
        return fuss;
    }

    public void setFuss(boolean fuss) {
        this.fuss = fuss;
    }

    public String getHeadname() {
        return headname;
    }

    public void setHeadname(String headname) {
        this.headname = headname;
    }

    public String getHeadtelefon() {
        return headtelefon;
    }

    public void setHeadtelefon(String headtelefon) {
        this.headtelefon = headtelefon;
    }

    public String getHeademail() {
        return heademail;
    }

    public void setHeademail(String heademail) {
        this.heademail = heademail;
    }

    public String getHeadwebseite() {
        return headwebseite;
    }

    public void setHeadwebseite(String headwebseite) {
        this.headwebseite = headwebseite;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getIban() {
        return iban;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public String getBic() {
        return bic;
    }

    public void setBic(String bic) {
        this.bic = bic;
    }

    public String getSteuernummer() {
        return steuernummer;
    }

    public void setSteuernummer(String steuernummer) {
        this.steuernummer = steuernummer;
    }

    public String getIdentifikationsnummer() {
        return identifikationsnummer;
    }

    public void setIdentifikationsnummer(String identifikationsnummer) {
        this.identifikationsnummer = identifikationsnummer;
    }

    public String getAnrede() {
        return anrede;
    }

    public void setAnrede(String anrede) {
        this.anrede = anrede;
    }

    public String getGrussformel() {
        return grussformel;
    }

    public void setGrussformel(String grussformel) {
        this.grussformel = grussformel;
    }

    public String getDatumTxt() {
        return datumTxt;
    }

    public void setDatumTxt(String datumTxt) {
        this.datumTxt = datumTxt;
    }
}
