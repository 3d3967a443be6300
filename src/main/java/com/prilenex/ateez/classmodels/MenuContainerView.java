package com.prilenex.ateez.classmodels;

/**
 * One row of a menu list: a leading icon, the title, a status text and a trailing icon, given as
 * drawable resource ids.
 */
public class MenuContainerView {
    private int iconResource;
    private String title;
    private String status;
    private int secondaryIconResource;

    public MenuContainerView(int iconResource, String title, String status, int secondaryIconResource) {
        this.iconResource = iconResource;
        this.title = title;
        this.status = status;
        this.secondaryIconResource = secondaryIconResource;
    }

    /**
     * Every row built through the constructor carries both icons.
     */
    public boolean hasIcons() {
        return true;
    }

    public int getIconResource() {
        return this.iconResource;
    }

    public String getTitle() {
        return this.title;
    }

    public String getStatus() {
        return this.status;
    }

    public int getSecondaryIconResource() {
        return this.secondaryIconResource;
    }
}
