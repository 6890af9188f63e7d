/*
 * Holds an item's type, label and index, and an enabled flag that the constructor leaves false.
 */
package com.valdarex.view.note.ui;

final class ItemData{

	public int type;
	public String label;
	public int index;
	public boolean enabled;

	public ItemData(int type, String label, int index){
		this.type = type;
		this.label = label;
		this.index = index;
	} 

}
