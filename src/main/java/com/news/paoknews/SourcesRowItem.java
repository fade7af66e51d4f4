/*
 * Holds the data of one row in the sources list: its icon, its description, its enabled flag and
 * the database row it came from, with a getter and a setter for each.
 */
package com.news.paoknews;

import android.graphics.drawable.Drawable;

import com.news.paoknews.db.sources_row;

public class SourcesRowItem {

    private Drawable image;
    private String sourceDesc;
    private boolean enabled;
    private sources_row item;

    /**
     * The empty constructor leaves the fields null or false until the setters fill them.
     */
    public SourcesRowItem(){
        super();
    }

    public SourcesRowItem(Drawable image, String sourceDesc, boolean enabled, sources_row item) {
        this.image = image;
        this.sourceDesc = sourceDesc;
        this.enabled = enabled;
        this.item = item;
    }
    public Drawable getImage() {
        return image;
    }
    public void setImage(Drawable image) {
        this.image = image;
    }
    public void setSourceDesc(String sourceDesc){this.sourceDesc = sourceDesc;}
    public String getSourceDesc(){return this.sourceDesc;}
    public void setEnabled(boolean enabled){this.enabled = enabled;}
    public boolean getEnabled(){return this.enabled;}
    public void setSourcesRowItem(sources_row item){this.item = item;}
    public sources_row getSourcesRowItem(){return this.item;}

}
