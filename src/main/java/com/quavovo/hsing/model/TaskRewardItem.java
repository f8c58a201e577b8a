/*
 * Serializable reward entry whose icon, level, limit, taskCnt and hasGot are private and reached
 * only through getters and setters.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class TaskRewardItem  implements Serializable
{
	private String icon;
    private int level;
    private int limit;
    private int taskCnt;
    /**
     * Until set, hasGot is false, the three ints 0 and icon null.
     */
    private boolean hasGot;
	public String getIcon() {
		return icon;
	}
	public int getLevel() {
		return level;
	}
	public int getLimit() {
		return limit;
	}
	public int getTaskCnt() {
		return taskCnt;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}
	public void setTaskCnt(int taskCnt) {
		this.taskCnt = taskCnt;
	}
	public boolean isHasGot() {
		return hasGot;
	}
	public void setHasGot(boolean hasGot) {
		this.hasGot = hasGot;
	}
	
}
