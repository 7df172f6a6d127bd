/*
 * Plain holder for a country's title, ISO 3166 code and an int icon, with a getter and setter for
 * each.
 */
package com.melbevan.fordservice.model;

public class Country {

    private String title;
    private String iso3166Code;
    private int icon;

    /**
     * Leaves icon at 0, the int default, because no icon is given.
     */
    public Country(String title, String iso3166Code) {
        this.title = title;
        this.iso3166Code = iso3166Code;
    }

    public Country(String title, String iso3166Code, int icon) {
        this.title = title;
        this.iso3166Code = iso3166Code;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIso3166Code() {
        return iso3166Code;
    }

    public void setIso3166Code(String iso3166Code) {
        this.iso3166Code = iso3166Code;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
