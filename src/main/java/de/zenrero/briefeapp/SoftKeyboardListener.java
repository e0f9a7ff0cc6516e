package de.zenrero.briefeapp;

/**
 * Nur der Typ eines Feldes von ContentFragment; niemand ruft ein Mitglied davon auf.
 */
public interface SoftKeyboardListener {
}
