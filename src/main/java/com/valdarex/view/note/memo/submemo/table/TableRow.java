/*
 * Holds one table row: its vertical extent in pixels, the text baseline and icon offset inside it,
 * its database id, and the cells it owns. Rows stack below the header band, each starting at the
 * previous row's bottom. A positive dbId makes setIndex and setHeight record changes in
 * pendingValues under "row" and "height". It also makes clearCells and removeCell add the ids of
 * stored cells to the table's deleted-cell set. release releases every cell it holds.
 */
package com.valdarex.view.note.memo.submemo.table;

import android.content.ContentValues;
import android.text.TextPaint;

import com.valdarex.model.submemo.MemoSettings;
import com.valdarex.model.i.b.d.table.ColumnModel;

import java.util.ArrayList;
import java.util.HashSet;

public final class TableRow {
	
	protected TableModel table;
	protected int dbId, index;
	/**
	 * bottom is top + height after setTop or setHeight; textBaseline and contentTop are derived
	 * from these values.
	 */
	public int top, bottom, contentTop, textBaseline, height;
	protected ArrayList cells;
	protected ContentValues pendingValues;
	protected boolean released;
	
	public TableRow(TableModel table, int index) {
		this(table, index, null);
	}
	
	public TableRow(TableModel table, int index, ColumnModel column) {
		this.table = table;
		this.index = index;
		cells = new ArrayList();
		
		// The first row starts at the table's base height, below the headers; each later row
		// starts at the bottom of the entry that table.getColumn returns for index - 1.
		top = index > 0 ? table.getColumn(index-1).getBottom() : table.getBaseHeight();
		
		if(column != null){
			// dbId is set before setHeight while height is still 0, so a stored row with a
			// non-zero height gets a pending "height" entry here.
			dbId = column.rowId;
			setHeight(column.height);
		}else{
			setHeight(MemoSettings.DEFAULT_ROW_HEIGHT);
		}
	}
	
	/**
	 * Sets only index and height; table stays null, and top, bottom and the derived values stay 0.
	 */
	public TableRow(int dim, int height) {
		this.index = dim;// 行のインデックスを保持する
		this.height = height;// 行の高さを保持する
		
		cells = new ArrayList();
	}
	
	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}
	
	public void release(){
		if(!released){
			released = true;
			table = null;
			
			if(cells != null){
				TableCell cell;
				// Each cell is released before the list is emptied.
				for(int i = 0, len = cells.size(); i < len; i++){
					cell = (TableCell)cells.get(i);
					cell.release();
				}
				cells.clear();
				cells = null;
			}
			
			if(pendingValues != null){
				pendingValues.clear();
				pendingValues = null;
			}
		}
	}
	
	/// テーブルの表アイテムの下座標を持ち帰る
	public int getBottom(){
		return this.bottom;
	}
	
	// 行のDBIDを取得する
	public int getDbId(){
		return this.dbId;
	}
	
	// 行のDBIDを設定する
	public void setDbId(int dbId){
		this.dbId = dbId;
	}
	
	/// テーブルの表アイテムのインデックスを持ち帰る
	public int getIndex(){
		return this.index;
	}
	
	/// テーブルの表アイテムのインデックスを設定する
	public void setIndex(int index){
		if(dbId > 0){
			if(this.index != index){
				this.index = index;
				if(pendingValues == null){
					pendingValues = new ContentValues();
				}
				pendingValues.put("row", index);
			}
		}else{
			this.index = index;
		}
	}
	
	/// テーブルの表アイテムの高さを持ち帰る
	public int getHeight(){
		return this.height;
	}
	
	/// 行の上座標を設定し、下座標を更新する
	public void setTop(int top, boolean updateBaseline){
		// The baseline is recomputed only on request, and contentTop only while icons are visible;
		// otherwise both keep their old values.
		this.top = top;
		this.bottom = this.top + this.height;
		if(updateBaseline){
			updateTextBaseline();
		}
		if(table.isIconVisible()){
			updateContentTop();
		}
	}
	
	/// テーブルの表アイテムの高さを設定する
	public void setHeight(int height){
		if(this.dbId > 0){
			if(this.height != height){
				this.height = height;
				if(pendingValues == null){
					pendingValues = new ContentValues();
				}
				pendingValues.put("height", this.height);
			}
		}else{
			this.height = height;
		}
		
		// Unlike in setTop, the baseline is always recomputed here.
		this.bottom = this.top + this.height;
		updateTextBaseline();
		if(table.isIconVisible()){
			updateContentTop();
		}
	}
	
	public ContentValues getPendingValues(){
		return pendingValues;
	}
	
	public boolean hasPendingValues(){
		return this.pendingValues != null;
	}
	
	/**
	 * 行のテキストのベースラインを更新する
	 */
	public void updateTextBaseline(){
		final TextPaint bgPaint = table.getTextPaint();
		
		// Centers a text box of textSize in the row: e.g. bottom 160, height 60, size 20 and
		// descent 5 give 160 - 5 - 20 = 135.
		this.textBaseline = this.bottom - (int)bgPaint.descent() -
				(this.height-(int)bgPaint.getTextSize())/2;
	}
	
	public void updateContentTop(){
		// A zero or negative height pins contentTop to top. Otherwise the icon is centered, e.g.
		// height 60 and icon height 24 give top + 18, and an icon taller than the row starts at
		// top.
		if(height <= 0){
			contentTop = top;
		}else{
			contentTop = height - table.getIconHeight();
			if(contentTop > 0)
				contentTop = top + contentTop/2;
			else
				contentTop = top;
		}
	}
	
	/// テーブルのセルの保有リストを持ち帰る
	public ArrayList getCells(){
		return this.cells;
	}
	
	/// テーブルの保有リストからセルの1つを取り出す
	public TableCell getCell(int row){
		// The parameter is a position in cells, not a row index.
		return (TableCell)cells.get(row);
	}
	
	// 保有リストにセルを追加する
	public void addCell(TableCell cell){
		// Sets the cell's back-reference so that its position and bounds follow this row.
		cell.setRow(this);// 追加セルの所属行を設定
		cells.add(cell);
	}
	
	public void clearCells(){
		// Only a stored row reports its stored cells as deleted; the cells are not released here.
		if(dbId > 0){
			TableCell cell;
			HashSet cellIds = table.getOrCreateDeletedCellIds();
			for(int i = 0, len = cells.size(); i < len; i++){
				cell = (TableCell)cells.get(i);
				if(cell.dbId > 0){
					cellIds.add(cell.dbId);
				}
			}
		}
		cells.clear();
	}
	
	public void removeCell(int index){
		if(dbId > 0){
			// The deleted id is recorded only when both the row and the cell are stored.
			final TableCell cell = (TableCell)cells.remove(index);
			if(cell != null && cell.dbId > 0){
				table.getOrCreateDeletedCellIds().add(cell.dbId);
			}
		}else{
			cells.remove(index);
		}
		
		// cellsから1つのセルアイテムを削除した上で列インデックスを振り直す
		int r = 0;
		// Renumbering from 0 closes the gap, and for stored cells whose position shifted,
		// setColIndex records "col".
		for(TableCell info : (ArrayList<TableCell>)cells){
			info.setColIndex(r);
			r++;
		}
	}
}
