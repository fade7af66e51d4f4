/*
 * Plain holder for one calendar event shown in the match popup: the teams text, competition text,
 * location, and start and end as Google API DateTime values. The four-argument constructor leaves
 * endTime null, so code that needs an end time must call setEndTime; PopupNextMatchActivitySingle
 * instead builds each item with the empty constructor and setters.
 */
package com.news.paoknews;

import com.google.api.client.util.DateTime;

public class NextMatchItem {

    private String nextMatchTeams;
    private String competion;
    private String gameLocation;
    /**
     * Kept as a Google API DateTime; the popup turns its toString text back into a Date for
     * display and for the calendar entry.
     */
    private DateTime gameTime;
    /**
     * Not set by the four-argument constructor; the popup uses it as the end of the calendar entry
     * it creates.
     */
    private DateTime endTime;

    public NextMatchItem(){}

    public NextMatchItem(String nextMatchTeams,String competion,String gameLocation,DateTime gameTime){
        this.nextMatchTeams = nextMatchTeams;
        this.competion = competion;
        this.gameLocation = gameLocation;
        this.gameTime = gameTime;
    }

    public String getNextMatchTeams() {
        return nextMatchTeams;
    }

    public void setNextMatchTeams(String matchTeams) {
        this.nextMatchTeams = matchTeams;
    }

    /**
     * Returns the competion field; together with the teams text it is how the popup's onClick
     * finds which item is on screen.
     */
    public String getCompetition() {
        return competion;
    }

    public void setCompetition(String competion) {
        this.competion = competion;
    }

    public String getGameLocation() {
        return gameLocation;
    }

    public void setGameLocation(String gameLocation) {
        this.gameLocation = gameLocation;
    }

    public DateTime getGameTime() {
        return gameTime;
    }

    public void setGameTime(DateTime gamedate) {
        this.gameTime = gamedate;
    }

    public DateTime getEndTime() {
        return endTime;
    }

    public void setEndTime(DateTime endTime) {
        this.endTime = endTime;
    }
}
