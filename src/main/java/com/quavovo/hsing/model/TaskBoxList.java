/*
 * Serializable wrapper for a list of TaskRewardItem entries; the list stays null until setList
 * runs.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class TaskBoxList  implements Serializable
{

	private List<TaskRewardItem> list;

	public List<TaskRewardItem> getList() {
		return list;
	}

	public void setList(List<TaskRewardItem> list) {
		this.list = list;
	}
	
}
