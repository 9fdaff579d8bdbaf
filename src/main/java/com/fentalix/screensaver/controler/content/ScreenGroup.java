package com.fentalix.screensaver.controler.content;

import java.util.ArrayList;

/**
 * One group (row) of the store: its id and name from the group list, and its resources from the
 * group's resource list.
 */
public class ScreenGroup {
	private String typeId;
	private String typeName;
	private ArrayList resources = new ArrayList();
	// Small pictures: 0 not requested, 1 loading, 2 in
	int pictureState;

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public ArrayList getResources() {
		return resources;
	}

	public void setResources(ArrayList resources) {
		this.resources = resources;
	}
}
