/*
 * Public-field holder pairing a NewMedal list with int count, level, days, achieve and two
 * strings.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class NewMedalRes implements Serializable{

	public List<NewMedal> medal;
	public int count;
	public int level;
    public int days;
    public String levelName,singerScore;
    public int achieve;
    
}
