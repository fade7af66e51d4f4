/*
 * Holds one row of a standings table: a sequence number, team name, matches played, points, table
 * position and a validity flag. A row is filled either by the all-fields constructor or by the
 * empty constructor followed by the setters, and is read back through the getters. No value is
 * checked or derived, so any range rules are left to the code that fills it.
 */
package com.news.paoknews;

public class StandingsRowItem
{
	long st_seq;
	String st_team_name;
	int st_matches_played;
	int st_points;
	int st_position;
	boolean st_is_valid;

	/**
	 * Leaves every field at its Java default (0, null, false) until the setters run.
	 */
	public StandingsRowItem()
	{
		
	}
	
	public StandingsRowItem(long seq, String team_name, int matches_played, int points, int position, boolean is_valid)
	{
		st_seq = seq;
		st_team_name = team_name;
		st_matches_played = matches_played;
		st_points = points;
		st_position = position;
		st_is_valid = is_valid;
	}
	
	public void setSeq(long seq)
	{
		st_seq = seq;
	}
	
	public void setTeamName(String team_name)
	{
		st_team_name = team_name;
	}
	
	public void setMatchesPlayed(int matches_played)
	{
		st_matches_played = matches_played;
	}
	
	public void setPoints(int points)
	{
		st_points = points;
	}
	
	public void setPosition(int position)
	{
		st_position = position;
	}
	
	public void setIsValid(boolean is_valid)
	{
		st_is_valid = is_valid;
	}
	
	public long getSeq()
	{
		return st_seq;
	}
	
	public String getTeamName()
	{
		return st_team_name;
	}
	
	public int getMatchesPlayed()
	{
		return st_matches_played;
	}
	
	public int getPoints()
	{
		return st_points;
	}
	
	public int getPosition()
	{
		return st_position;
	}
	
	public boolean getIsValid()
	{
		return st_is_valid;
	}

}
