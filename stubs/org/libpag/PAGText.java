package org.libpag;

/** Stand-in for libpag's PAGText: the fields of a text layer the app reads and sets. */
public class PAGText {
    public String text = "";
    public String fontFamily = "";
    public String fontStyle = "";
}
