package com.prilenex.ateez.classmodels;

/**
 * One row of a board list: the title, the subtitle shown under it (the entry's date) and the URL a
 * tap opens.
 */
public class ListContainerView {
    private String title;
    private String subtitle;
    private String url;

    public ListContainerView(String title, String subtitle, String url) {
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getUrl() {
        return this.url;
    }
}
