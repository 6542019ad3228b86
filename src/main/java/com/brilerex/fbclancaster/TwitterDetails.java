package com.brilerex.fbclancaster;

/**
 * Plain holder for one tweet row; icon is a drawable resource id and text is HTML.
 */
public class TwitterDetails {

    public int icon;
    public String text;
    public String time;

    /**
     * Stores the three values as given, with no null or range checks.
     */
    public TwitterDetails(int icon, String text, String time) {
        super();
        this.icon = icon;
        this.text = text;
        this.time = time;
    }
}
