/*
 * Holds one name, set from the constructor argument, with no setter.
 */
package de.zenrero.briefeapp;

public class Brief_2
{
    private String name;

    public Brief_2(String dir) {

        name = dir;
    }
    public String getName() {
        return name;
    }

}
