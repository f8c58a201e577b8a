/*
 * Plain holder pairing a level number with a hasGot flag, which default to 0 and false.
 */
package com.quavovo.hsing.model;

public class TaskBoxStatu
{
	int level;
	boolean hasGot;
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public boolean isHasGot() {
		return hasGot;
	}
	public void setHasGot(boolean hasGot) {
		this.hasGot = hasGot;
	}
	
}
