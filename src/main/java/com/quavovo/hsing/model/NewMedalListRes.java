/*
 * Public-field holder for a rank, a NewMedalDetail list and four int levels.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class NewMedalListRes implements Serializable{

	public int rank;
	public List<NewMedalDetail> medal;
	public int level1, level2,level3,level4;
    
}
