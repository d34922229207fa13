package com.evromex.statussaver.model;

/**
 * A promoted app in the More tab: its icon's drawable id, its name and its store URL.
 */
public class AdminAppModel {

    private int icon;
    private String name;
    private String url;

    public AdminAppModel(int icon, String name, String url) {
        this.icon = icon;
        this.name = name;
        this.url = url;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
