/*
 * Plain holder of four public mutable fields that grid click handlers pass to listeners; toString
 * writes them as, for example, {mType=1, mId=7, mResId=42, mName='Beach'}.
 */
package com.valdarex.view.control.wrapper;

/**
 * Stores an item's type, id, name and resource id
 *
 */
public class ItemInfo {
	public int type;
	public int id;
	public String name;
	public int resId;


	public ItemInfo(int type, int id, String name, int resId) {
		this.type = type;
		this.id = id;
		this.name = name;
		this.resId = resId;
	}


	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("{")
		.append("mType=").append(type)
		.append(", mId=").append(id)
		.append(", mResId=").append(resId)
		.append(", mName='").append(name)
		.append("'}");
		return buf.toString(); 
	}
	
}
