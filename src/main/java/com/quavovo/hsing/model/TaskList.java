/*
 * Serializable holder of a finish_all int and a list of FamilyTaskItem; finish_all defaults to 0
 * and the list to null until set.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class TaskList implements Serializable {

	private int finish_all;
	private List<FamilyTaskItem> list;
	public int getFinish_all() {
		return finish_all;
	}
	public void setFinish_all(int finish_all) {
		this.finish_all = finish_all;
	}
	public List<FamilyTaskItem> getList() {
		return list;
	}
	public void setList(List<FamilyTaskItem> list) {
		this.list = list;
	}

}
