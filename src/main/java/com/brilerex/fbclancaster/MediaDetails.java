/*
 * Plain data holder for one media entry, filled either by the full constructor or field by field.
 */
package com.brilerex.fbclancaster;

public class MediaDetails {

    public int icon;
    public String title;
    public String message;
    public String link;
    public String date;
    public String length;

    public MediaDetails(){
        super();
    }

    /**
     * The parameter order differs from the fields: date comes before length, and link is last.
     */
    public MediaDetails(int icon, String title, String message, String date, String length, String link) {
        super();
        this.icon = icon;
        this.title = title;
        this.message = message;
        this.date = date;
        this.link = link;
        this.length = length;
    }
    
}
