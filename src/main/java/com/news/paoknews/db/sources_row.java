/*
 * Holds one row of the sources table as plain fields. It is filled through the six-argument
 * constructor when seeding, or through setters when DbHelperSources reads a cursor.
 */
package com.news.paoknews.db;

public class sources_row {

    /**
     * The fields are package-private, so classes in com.news.paoknews.db can read them directly;
     * the helper package goes through the accessors.
     */
    int s_seq;
    int s_type;
    String s_description;
    String s_source;
    /**
     * Set to 1 for a source the enabled queries return. The no-argument constructor leaves it 0,
     * which those queries skip.
     */
    int s_enabled;
    String s_wfc_name_equivalent;

    public sources_row() {
    }


    public sources_row( int seq, int type, String description, String source,int enabled,String wfc_name_equivalent) {

        this.s_seq = seq;
        this.s_type = type;
        this.s_description = description;
        this.s_source = source;
        this.s_enabled = enabled;
        this.s_wfc_name_equivalent=wfc_name_equivalent;

    }


    public void setSeq(int seq) {
        this.s_seq = seq;
    }

    public void setType(int type) {
        this.s_type = type;
    }

    public void setDescription(String description) {
        this.s_description = description;
    }


    public void setSource(String source) {
        this.s_source = source;
    }

    public void setEnabled(int enabled) {
        this.s_enabled = enabled;
    }

    public void setWcfNameEquivalent(String wcf_name_equivalent) {
        this.s_wfc_name_equivalent = wcf_name_equivalent;
    }


    public int getSeq() {
        return this.s_seq;
    }

    public int getType() {
        return this.s_type;
    }

    public String getDescription() {
        return this.s_description;
    }

    public String getSource() {
        return this.s_source;
    }

    public int getEnabled() {
        return this.s_enabled;
    }

    public String getWcfNameEquivalent() { return this.s_wfc_name_equivalent;  }


}
