/*
 * Bean for one row: an int score, two double amounts pbag and gbag, and a time string, with
 * getters and setters that read or assign each field directly.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class LvYouFenInfo1 implements Serializable{
	public int score;
	public double pbag;
	public double gbag;
	/**
	 * time is a String, not a parsed date.
	 */
	public String time;
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public double getPbag() {
		return pbag;
	}
	public void setPbag(double pbag) {
		this.pbag = pbag;
	}
	public double getGbag() {
		return gbag;
	}
	public void setGbag(double gbag) {
		this.gbag = gbag;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
