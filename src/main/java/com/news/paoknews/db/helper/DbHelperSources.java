/*
 * Stores news-source settings in one SQLite table and converts its rows to and from sources_row
 * objects. Writers build ContentValues from a sources_row's getters. Every reader runs a SELECT
 * and copies each cursor row, column by column, into a new sources_row through its setters. The
 * table is created on the first database access, so any method here may trigger schema creation.
 * initialiseSources seeds fixed rows through createSourcesRow, the filtered getters select enabled
 * rows by type, and closeDB shuts the connection that the other methods open on demand.
 */
package com.news.paoknews.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.news.paoknews.db.sources_row;

import java.util.ArrayList;
import java.util.List;

/**
 * The connection is opened lazily by getReadableDatabase or getWritableDatabase and reused across
 * calls until closeDB closes it.
 */
public class DbHelperSources extends SQLiteOpenHelper {

    // Logcat tag
    private static final String LOG = "DbHelperSources";

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "paokNewsDb";

    // Table Names
    private static final String TABLE_SOURCES = "sources";

    // Common column names
    private static final String KEY_S_SEQ = "s_seq";
    /**
     * These names are shared by the CREATE statement and every ContentValues and cursor lookup,
     * but a table already on disk keeps the names it was created with until onUpgrade rebuilds it.
     */
    private static final String KEY_S_TYPE = "s_type";
    private static final String KEY_S_DESCRIPTION = "s_description";
    private static final String KEY_S_SOURCES = "s_sources";
    private static final String KEY_S_ENABLED = "s_enabled";
    private static final String KEY_S_WCF_NAME_EQUIVALENT = "s_wfc_name_equivalent";

    // Table Create Statements
    // New sources table create statement
    private static final String CREATE_TABLE_SOURCES = "CREATE TABLE "
            + TABLE_SOURCES + "(" + KEY_S_SEQ + " INTEGER PRIMARY KEY," + KEY_S_TYPE
            + " TEXT," + KEY_S_DESCRIPTION + " TEXT,"
            + KEY_S_SOURCES + " TEXT,"+KEY_S_ENABLED+ " INTEGER,"+KEY_S_WCF_NAME_EQUIVALENT+ " TEXT )";

    public DbHelperSources(Context context) {
        // A null cursor factory means the default cursor. Because the table layout is fixed by
        // CREATE_TABLE_SOURCES, any change to it needs DATABASE_VERSION raised so that onUpgrade
        // runs on devices that already have version 1.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet, on the first getReadableDatabase or
     * getWritableDatabase call. It creates the table empty and does not seed it; seeding is left
     * to initialiseSources.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // creating required tables
        db.execSQL(CREATE_TABLE_SOURCES);

    }

    /**
     * Rebuilds from scratch, so every stored row, including any s_enabled changes, is lost. The
     * table stays empty until rows are inserted again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SOURCES);


        // create new tables
        onCreate(db);
    }

    public long createSourcesRow(sources_row source) {

        // The caller's seq is used as the key. Since s_seq is INTEGER PRIMARY KEY, it is SQLite's
        // rowid, so the returned id equals seq, for example 21 for seq 21. SQLiteDatabase.insert
        // returns -1 instead of throwing when the insert fails, such as a second insert with a seq
        // already present.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_S_SEQ, source.getSeq());
        values.put(KEY_S_TYPE, source.getType());
        values.put(KEY_S_DESCRIPTION, source.getDescription());
        values.put(KEY_S_SOURCES, source.getSource());
        values.put(KEY_S_ENABLED, source.getEnabled());
        values.put(KEY_S_WCF_NAME_EQUIVALENT, source.getWcfNameEquivalent());


        // insert row
        long source_id = db.insert(TABLE_SOURCES, null, values);

        return source_id;
    }

    /*
     * get single source
     */
    public sources_row getSourceRow(int seq) {
        // Returns null when no row has this seq. Otherwise the cursor holds exactly one row, since
        // seq is the primary key.
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT  * FROM " + TABLE_SOURCES + " WHERE "
                + KEY_S_SEQ + " = " + seq;

        Cursor c = db.rawQuery(selectQuery, null);

        // moveToFirst returns false on an empty result, which is the not-found path. The cursor is
        // closed before returning.
        if (c != null && !c.moveToFirst()) {
            c.close();
            return null;
        }
        // Each column is looked up by name, so this mapping does not depend on column order. The
        // same six-setter block is repeated in every list reader below, and all copies have to
        // change together when a column is added.
        sources_row sr = new sources_row();
        sr.setSeq(c.getInt(c.getColumnIndex(KEY_S_SEQ)));
        sr.setType(c.getInt(c.getColumnIndex( KEY_S_TYPE)));
        sr.setDescription(c.getString(c.getColumnIndex( KEY_S_DESCRIPTION)));
        sr.setSource(c.getString(c.getColumnIndex( KEY_S_SOURCES)));
        sr.setEnabled(c.getInt(c.getColumnIndex(KEY_S_ENABLED)));
        sr.setWcfNameEquivalent(c.getString(c.getColumnIndex(KEY_S_WCF_NAME_EQUIVALENT)));
        c.close();


        return sr;
    }

    /**
     * get all sources
     */
    public List<sources_row> getAllSources() {
        List<sources_row> sources = new ArrayList<>();
        // There is no ORDER BY, so the list comes back in whatever order SQLite returns the rows.
        String selectQuery = "SELECT  * FROM " + TABLE_SOURCES ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            // The do/while reads the row that moveToFirst positioned on before advancing. An empty
            // table skips the block, so an empty list is returned, never null.
            do {
                sources_row sr = new sources_row();
                sr.setSeq(c.getInt(c.getColumnIndex(KEY_S_SEQ)));
                sr.setType(c.getInt(c.getColumnIndex( KEY_S_TYPE)));
                sr.setDescription(c.getString(c.getColumnIndex( KEY_S_DESCRIPTION)));
                sr.setSource(c.getString(c.getColumnIndex( KEY_S_SOURCES)));
                sr.setEnabled(c.getInt(c.getColumnIndex(KEY_S_ENABLED)));
                sr.setWcfNameEquivalent(c.getString(c.getColumnIndex(KEY_S_WCF_NAME_EQUIVALENT)));

                // adding to sources list
                sources.add(sr);
            } while (c.moveToNext());
        }
        c.close();

        return sources;
    }

    /**
     * select Sources order by type and then by s_description.
     */
    public List<sources_row> getAllSourcesOrderByType() {
        List<sources_row> sources = new ArrayList<>();
        // Sorts numerically by s_type, then by s_description in SQLite's default case-sensitive
        // byte order. With the seeded rows, "PAOK BC" and "PAOK FC" (type 1) come first. Among
        // type 2, "PAOK FC youtube" sorts before "Paok24.com" because 'A' is below 'a'.
        String selectQuery = "SELECT  * FROM " + TABLE_SOURCES + " Order by  "+KEY_S_TYPE+","+KEY_S_DESCRIPTION;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                sources_row sr = new sources_row();
                sr.setSeq(c.getInt(c.getColumnIndex(KEY_S_SEQ)));
                sr.setType(c.getInt(c.getColumnIndex( KEY_S_TYPE)));
                sr.setDescription(c.getString(c.getColumnIndex( KEY_S_DESCRIPTION)));
                sr.setSource(c.getString(c.getColumnIndex( KEY_S_SOURCES)));
                sr.setEnabled(c.getInt(c.getColumnIndex(KEY_S_ENABLED)));
                sr.setWcfNameEquivalent(c.getString(c.getColumnIndex(KEY_S_WCF_NAME_EQUIVALENT)));

                // adding to sources list
                sources.add(sr);
            } while (c.moveToNext());
        }
        c.close();

        return sources;
    }

    /**
     * select only valid sources.
     */
    public List<sources_row> getValidSources() {
        List<sources_row> sources = new ArrayList<>();
        // Only rows whose s_enabled is exactly 1 qualify; 0 or any other value hides the source.
        String selectQuery = "SELECT  * FROM " + TABLE_SOURCES + " WHERE "
                + KEY_S_ENABLED + "=" +1;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                sources_row sr = new sources_row();
                sr.setSeq(c.getInt(c.getColumnIndex(KEY_S_SEQ)));
                sr.setType(c.getInt(c.getColumnIndex( KEY_S_TYPE)));
                sr.setDescription(c.getString(c.getColumnIndex( KEY_S_DESCRIPTION)));
                sr.setSource(c.getString(c.getColumnIndex( KEY_S_SOURCES)));
                sr.setEnabled(c.getInt(c.getColumnIndex(KEY_S_ENABLED)));
                sr.setWcfNameEquivalent(c.getString(c.getColumnIndex(KEY_S_WCF_NAME_EQUIVALENT)));

                // adding to sources list
                sources.add(sr);
            } while (c.moveToNext());
        }
        c.close();

        return sources;
    }

    /**
     * select only valid RSS sources.
     */
    public List<sources_row> getValidSourcesRSS() {
        List<sources_row> sources = new ArrayList<>();
        // Type 2 also covers the two video-feed rows seeded with seq 21 and 22, so they are
        // returned alongside the news feeds.
        String selectQuery = "SELECT  * FROM " + TABLE_SOURCES + " WHERE "
                + KEY_S_ENABLED + "=" +1+  " AND " +KEY_S_TYPE + "=" +2;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                sources_row sr = new sources_row();
                sr.setSeq(c.getInt(c.getColumnIndex(KEY_S_SEQ)));
                sr.setType(c.getInt(c.getColumnIndex( KEY_S_TYPE)));
                sr.setDescription(c.getString(c.getColumnIndex( KEY_S_DESCRIPTION)));
                sr.setSource(c.getString(c.getColumnIndex( KEY_S_SOURCES)));
                sr.setEnabled(c.getInt(c.getColumnIndex(KEY_S_ENABLED)));
                sr.setWcfNameEquivalent(c.getString(c.getColumnIndex(KEY_S_WCF_NAME_EQUIVALENT)));

                // adding to sources list
                sources.add(sr);
            } while (c.moveToNext());
        }
        c.close();

        return sources;
    }

    /**
     * select only valid twitter sources.
     */
    public List<sources_row> getValidSourcesTwitter() {
        List<sources_row> sources = new ArrayList<>();
        // Seeded type 1 rows have an empty s_sources and carry an account handle in the
        // name-equivalent column instead, as for seq 18 and 20.
        String selectQuery = "SELECT  * FROM " + TABLE_SOURCES + " WHERE "
                + KEY_S_ENABLED + "=" +1+  " AND " +KEY_S_TYPE + "=" +1;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                sources_row sr = new sources_row();
                sr.setSeq(c.getInt(c.getColumnIndex(KEY_S_SEQ)));
                sr.setType(c.getInt(c.getColumnIndex( KEY_S_TYPE)));
                sr.setDescription(c.getString(c.getColumnIndex( KEY_S_DESCRIPTION)));
                sr.setSource(c.getString(c.getColumnIndex( KEY_S_SOURCES)));
                sr.setEnabled(c.getInt(c.getColumnIndex(KEY_S_ENABLED)));
                sr.setWcfNameEquivalent(c.getString(c.getColumnIndex(KEY_S_WCF_NAME_EQUIVALENT)));

                // adding to sources list
                sources.add(sr);
            } while (c.moveToNext());
        }
        c.close();

        return sources;
    }

    /*
     * Updating a Source
    */
    public int updateSources(sources_row Source) {
        // Finds the row by seq and overwrites all six columns, rewriting s_seq with the same
        // value. The return value is the number of rows changed, so 0 means no row had that seq,
        // and nothing is inserted in that case.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_S_SEQ, Source.getSeq());
        values.put(KEY_S_TYPE, Source.getType());
        values.put(KEY_S_DESCRIPTION, Source.getDescription());
        values.put(KEY_S_SOURCES, Source.getSource());
        values.put(KEY_S_ENABLED, Source.getEnabled());
        values.put(KEY_S_WCF_NAME_EQUIVALENT, Source.getWcfNameEquivalent());

        // updating row
        return db.update(TABLE_SOURCES, values, KEY_S_SEQ + " = ?",
                new String[] { String.valueOf(Source.getSeq()) });
    }

    /*
     * Deleting a source
     */
    public void deleteSource(long s_seq) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deleting a seq that is not present is not an error. The affected-row count from delete
        // is discarded.
        db.delete(TABLE_SOURCES, KEY_S_SEQ + " = ?",
                new String[] { String.valueOf(s_seq) });
    }

    /*
     * Deleting sources
     */
    public void deleteSources() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause removes every row but keeps the table, so the readers return empty
        // lists until rows are inserted again.
        db.delete(TABLE_SOURCES, null,null);
    }



    /**
     * initialise sources to first time.
     */
    public void initialiseSources(){
        /* RSS Sources  1-17 */
        createSourcesRow(new sources_row(1, 2 , "Sport24.gr","https://www.sport24.gr/football/omades/paok/?widget=rssfeed&view=feed",1,"Sport24.gr"));
        // Arguments follow the constructor order: seq, type, description, source, enabled, name
        // equivalent. Every seeded row starts enabled. Running this again on a table that already
        // holds these seqs makes each insert return -1 and leaves the existing rows unchanged.
        createSourcesRow(new sources_row(2, 2 , "Gazzetta.gr" ,"http://www.gazzetta.gr/taxonomy/term/1018/all/feed",1,"Gazzetta.gr"));
        createSourcesRow(new sources_row(3, 2 , "Sport-fm.gr" ,"http://www.sport-fm.gr/tag/paok",1,"Sport-fm.gr"));
        createSourcesRow(new sources_row(4, 2 , "OnSports.gr" ,"https://www.onsports.gr/omades/paok",1,"OnSports.gr"));
        createSourcesRow(new sources_row(5, 2 , "Zougla.gr" ,"https://www.zougla.gr/sports/podosfero/paok/main",1,"Zougla.gr"));
        createSourcesRow(new sources_row(6, 2 , "Contra.gr" ,"https://www.contra.gr/paok",1,"Contra.gr"));
        createSourcesRow(new sources_row(7, 2 , "Fws.gr" ,"https://fws.gr/category/omada/big-5/paok/",1,"Fws.gr"));
        createSourcesRow(new sources_row(8, 2 , "To10.gr" ,"https://www.to10.gr/team/paok/",1,"To10.gr"));
        createSourcesRow(new sources_row(9, 2 , "Newsit.gr" ,"https://www.newsit.gr/tags/paok/",1,"Newsit.gr"));
        createSourcesRow(new sources_row(10, 2 , "KingSport.gr" ,"https://kingsport.gr/category/super-league1/paok-fc/feed/",1,"KingSport.gr"));
        createSourcesRow(new sources_row(11, 2 , "FosOnline.gr" ,"https://www.fosonline.gr/team/paok",1,"FosOnline.gr"));
        createSourcesRow(new sources_row(12, 2 , "Filathlos.gr" ,"https://filathlos.gr/paok",1,"Filathlos.gr"));
        createSourcesRow(new sources_row(13, 2 , "Paok24.com" ,"https://www.paok24.com/podosfairo",1,"Paok24.com"));
        createSourcesRow(new sources_row(14, 2 , "PaokNews.gr" ,"https://www.paoknews.gr/category/soccer/",1,"PaokNews.gr"));
        createSourcesRow(new sources_row(15, 2 , "PaokVoice.com" ,"https://paokvoice.com/",1,"PaokVoice.com"));
        createSourcesRow(new sources_row(16, 2 , "PaokMania.gr" ,"https://www.paokmania.gr/podosfairo?format=feed",1,"PaokMania.gr"));
        createSourcesRow(new sources_row(17, 2 , "Sportime.gr" ,"https://www.sportime.gr/category/paok/",1,"Sportime.gr"));

        //TWITTER SOURCES
        createSourcesRow(new sources_row(18, 1 , "PAOK FC","",1,"@PAOK_FC"));
        createSourcesRow(new sources_row(20, 1 , "PAOK BC","",1,"@PAOKbasketball"));

        /* youtube sources use the channel_id feed url */
        createSourcesRow(new sources_row(21, 2 , "PAOK FC youtube","https://www.youtube.com/feeds/videos.xml?channel_id=UCInZnZ8JYwmIvs8gtNriwSQ",1,"PAOK FC youtube"));
        createSourcesRow(new sources_row(22, 2 , "PAOK BC youtube","https://www.youtube.com/feeds/videos.xml?channel_id=UCHobbDB62x0CeGtEny0KB5Q",1,"PAOK BC youtube"));




    }

    /**
     * close db
     */
    public void closeDB() {
        // getReadableDatabase opens the database if it is not already open, so this may open it
        // only to close it. Any later call to the other methods reopens it through the helper.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }

}
