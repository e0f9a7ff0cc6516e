package de.zenrero.briefeapp;

import java.io.Serializable;

/**
 * Eine Anschrift (Absender oder Empfänger). Alle Felder beginnen leer, nie null, denn
 * DashboardFragment liest sie ohne Null-Prüfung.
 */
public class Adresse implements Serializable {
    private String name = "";
    private String strasse = "";
    private String stadt = "";
    private String land = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStrasse() {
        return strasse;
    }

    public void setStrasse(String strasse) {
        this.strasse = strasse;
    }

    public String getStadt() {
        return stadt;
    }

    public void setStadt(String stadt) {
        this.stadt = stadt;
    }

    public String getLand() {
        return land;
    }

    public void setLand(String land) {
        this.land = land;
    }
}
