/*
 * One news entry for list display: image, title, description, author name, link, preformatted time
 * text and creation date, plus numeric sequence ids, a tweet id and a type code.
 * DateDescComparator orders entries newest first by createdDateTime, and toString gives title and
 * description on two lines. Both constructors leave any field not passed in as null.
 */
package com.news.paoknews;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.net.URL;
import java.util.Comparator;
import java.util.Date;

public class RowItem implements Serializable{

	private Drawable image;
	private String title;
	private String desc;
	private URL url;
	private String username;
	/**
	 * Display text for the time, kept apart from createdDateTime; only createdDateTime is used for
	 * sorting.
	 */
	private String time;
	private Date createdDateTime;
	private Long newsSeq;
	private Integer newsSrcSeq;
	private Long newsTweetID;
	private Integer newsType;

	public RowItem(){}

	/**
	 * Parameter order differs from field order: username comes before url.
	 */
	public RowItem(Drawable image, String title, String desc,String username,URL url,String time,Date createdDateTime,Long newsSeq,Integer newsSrcSeq,Long newsTweetID,Integer newsType) {
		this.image = image;
		this.title = title;
		this.desc = desc;
		this.url = url;
		this.username = username;
		this.time = time;
		this.createdDateTime = createdDateTime;
		this.newsSeq = newsSeq;
		this.newsSrcSeq = newsSrcSeq;
		this.newsTweetID = newsTweetID;
		this.newsType = newsType;
	}
	
	public Drawable getImage() {
		return image;
	}

	public void setImage(Drawable image) {
		this.image = image;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setUsername(String username) {
		this.username = username;	
	}
	
	public String getUsername() {
		return this.username;
	}
	
	public void setTime(String time) {
		this.time = time;	
	}
	
	public String getTime(){
		return this.time;
	}

	public void setURL(URL url) {
		this.url = url;	
	}
	
	public URL getURL() {
		return this.url;
	}

	public void setCreatedDateTime(Date createdDateTime) {
		this.createdDateTime = createdDateTime;
	}

	public Date getCreatedDateTime() {
		return this.createdDateTime;
	}

	public void setNewsSeq(Long newsSeq) {
		this.newsSeq = newsSeq;
	}

	public Long getNewsSeq() {
		return this.newsSeq;
	}

	public void setNewsSrcSeq(Integer newsSrcSeq) {
		this.newsSrcSeq = newsSrcSeq;
	}

	public Integer getNewsSrcSeq() {
		return this.newsSrcSeq;
	}

	public void setNewsTweetID(Long newsTweetID) {
		this.newsTweetID = newsTweetID;
	}

	public Long getNewsTweetID() {
		return this.newsTweetID;
	}

	public void setNewsType(Integer newsType) {
		this.newsType = newsType;
	}

	public Integer getNewsType() {
		return this.newsType;
	}

	@Override
	public String toString() {
		// Title, then description on the next line; a null field appears as the text "null".
		return title + "\n" + desc;
	}

	//Descending Date Order
    public static Comparator<RowItem> DateDescComparator = new Comparator<RowItem>() {
        @Override
        public int compare(RowItem lhs, RowItem rhs) {
            // Compares rhs to lhs to reverse the natural order: an entry created at 12:00 sorts
            // before one created at 10:00. Both createdDateTime values must be non-null, or
            // compareTo throws NullPointerException.
            return rhs.createdDateTime.compareTo(lhs.createdDateTime);
        }
    };

}
