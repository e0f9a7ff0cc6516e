package de.zenrero.briefeapp;

import android.util.Patterns;

/**
 * Prüft vor dem Kauf, ob die eingetragene Email eine Adresse sein kann.
 */
public class EmailValidator {

    public static boolean isValidEmail(String email) {
        return email != null && email.length() > 0 && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
