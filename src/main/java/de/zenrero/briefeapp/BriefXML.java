/*
 * An empty class with no fields, constructors or methods declared.
 */
package de.zenrero.briefeapp;

public class BriefXML
{
}
