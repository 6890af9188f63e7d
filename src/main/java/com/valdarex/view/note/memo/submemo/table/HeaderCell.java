/*
 * Holds one column header of the table grid: its position and width in pixels, title, input type
 * and database id. It draws its background, title and optional remove icon into the header band at
 * the top. Once dbId is positive the header counts as stored, and setIndex, setWidth and setTitle
 * then record only real changes in pendingValues under "col", "width" and "title", for the caller
 * to read through getPendingValues; before that they change the fields and record nothing. release
 * returns the shared background drawable and drops references, and finalize calls it as a
 * fallback.
 */
package com.valdarex.view.note.memo.submemo.table;

import android.content.ContentValues;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.valdarex.model.submemo.MemoSettings;
import com.valdarex.model.i.b.d.table.RowModel;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.Drawables;

public final class HeaderCell {
	
	protected int dbId, index;
	/**
	 * setX and setWidth keep right equal to x + width; halfWidth is the offset used for centered
	 * text.
	 */
	public int x, right, width, halfWidth;
	protected TableModel table;
	protected String title;
	protected TextPaint paint;
	protected int inputType, textColor;
	protected ContentValues pendingValues;
	protected Drawable background;
	protected boolean released;
	
	/**
	 * Builds a header with the default width and a one-based title, e.g. index 2 gives "Column3";
	 * dbId is still 0, so the title is not recorded as pending.
	 */
	public static HeaderCell create(TableModel table){
		HeaderCell header = new HeaderCell(table);
		header.setTitle("Column" + (header.getIndex() + 1));
		return header;
	}

	public HeaderCell(TableModel table) {
		this(table, MemoSettings.DEFAULT_COLUMN_WIDTH);
	}
	
	/**
	 * index comes from table.getRowCount() and must be set before updateX, which reads the entry
	 * at index - 1; setWidth runs while dbId is 0 and records nothing.
	 */
	public HeaderCell(TableModel table, int size) {
		this.table = table;
		this.paint = table.getBoldPaint();
		this.background = ResourceHelper.loadDrawable(Drawables.shape_table_header_cell);
		this.index = table.getRowCount();
		this.setWidth(size);
		this.updateX();
		
		inputType = 1;
	}
	
	/**
	 * Sets only the given fields; table, paint and background stay null, and x and right stay 0.
	 */
	public HeaderCell(String title, int dim, int width, int textColor, int inputType)
	{
		this.title = title;
		this.index = dim;
		this.width = width;
		this.textColor = textColor;
		this.inputType = inputType;
	}
	
	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}
	
	public void release(){
		// The released flag makes a second call, such as the one from finalize, a no-op, so the
		// drawable is returned once.
		if(!released){
			released = true;
			table = null;
			// Only a header that loaded the drawable returns it.
			if(background != null){
				ResourceHelper.releaseDrawable(Drawables.shape_table_header_cell);
			}
			background = null;
			paint = null;
			
			if(pendingValues != null){
				pendingValues.clear();
				pendingValues = null;
			}
		}
	}
	
	// 列のDBIDを取得する
	public int getDbId(){
		return this.dbId;
	}
	
	// 列のDBIDを設定する
	public void setDbId(int dbId){
		this.dbId = dbId;
	}
	
	public TableModel getTable(){
		return this.table;
	}
	
	// テーブルの列アイテムのインデックスを持ち帰る
	public int getIndex(){
		return this.index;
	}
	
	// テーブルの列アイテムのインデックスを設定する
	public void setIndex(int index){
		// A change is recorded only for a stored header and only when the value differs; an
		// unstored header just takes the value.
		if(dbId > 0){
			if(this.index != index){
				this.index = index;
				if(pendingValues == null){
					pendingValues = new ContentValues();
				}
				pendingValues.put("col", index);
			}
		}else{
			this.index = index;
		}
	}
	
	// テーブルの列アイテムののx座標を設定する
	public void setX(int x){
		this.x = x;
		this.right = this.x + this.width;
	}
	
	// 前の列の右端からx座標を更新する
	public void updateX(){
		// The first column starts at 0, and each later one starts at the right edge of the entry
		// that table.getRow returns for index - 1, so updating left to right keeps the headers
		// adjacent.
		this.setX(this.index > 0 ? table.getRow(this.index - 1).getRight() : 0);
	}
	
	public int getRight(){
		return this.right;
	}
	
	// テーブルの列アイテムの幅を設定する
	public void setWidth(int width){
		if(this.dbId > 0){
			if(this.width != width){
				this.width = width;
				if(pendingValues == null){
					pendingValues = new ContentValues();
				}
				pendingValues.put("width", width);
			}
		}else{
			this.width = width;
		}
		
		// Recomputed even when width is unchanged; e.g. x 100 and width 81 give right 181 and
		// halfWidth 40.
		this.right = this.x + this.width;
		// 中央揃え用の半分の幅を設定する
		this.halfWidth = width > 0 ? width/2 : 0;
	}
	
	// テーブルの列アイテムの幅を持ち帰る
	public int getWidth(){
		return this.width;
	}
	
	public String getTitle(){
		return this.title;
	}
	
	public void setTitle(String title){
		if(this.dbId > 0){
			// The comparison is made by DateUtils.isEqual, so a title it treats as equal leaves
			// pendingValues untouched.
			if(!DateUtils.isEqual(this.title, title, true))
			{
				this.title = title;
				if(pendingValues == null){
					pendingValues = new ContentValues();
				}
				pendingValues.put("title", title);
			}
		}else{
			this.title = title;
		}
	}
	
	// テーブルの列アイテムの入力タイプを持ち帰る
	public int getInputType(){
		return this.inputType;
	}
	
	/**
	 * Writes the fields directly, bypassing the setters, so loading from a RowModel leaves no
	 * pending values; width and x are not touched.
	 */
	public void bind(RowModel row, int index){
		this.dbId = row.headerId;
		this.inputType = row.inputType;
		this.title = row.title;
		this.index = index;
	}
	
	public ContentValues getPendingValues(){
		return this.pendingValues;
	}
	
	public boolean hasPendingValues(){
		return this.pendingValues != null;
	}
	
	/**
	 * The background covers x..right from 0 to the table's base height. Alignment index 0 anchors
	 * the text at x, 1 at the middle, and any other value at the right edge, and the title is
	 * shortened with ".." to fit the width.
	 */
	public void draw(Canvas canvas){
		int textX;
		
		// 背景を描画
		background.setBounds(x, 0, right, table.getBaseHeight());
		background.draw(canvas);
		
		if(title != null){
			// 見出セルのタイトルがnullでない時のみ表示
			switch(table.getAlignIndex()){
			case 0:
				textX = x;
				break;
			case 1:
				textX = x + halfWidth;
				break;
			default:
				textX = right;
				break;
			}
			
			canvas.drawText(
					DateUtils.ellipsize(title, paint, width, ".."),
					textX, table.getTextBaseline(), paint);
		}
		
		// 見出セルのアイコンを描画
		if(table.isIconVisible()){
			// The remove icon sits largePadding in from the left edge, at the table's icon offset.
			canvas.drawBitmap(table.getRemoveIcon(),
					x + TableModel.largePadding, table.getIconOffset(), null);
		}
	}
	
	@Override
	public String toString(){
		return "HeaderCell "+"dbId:"+dbId+"\n"+"index="+index+"\n"+"x="+x+
			" width="+width+" textColor="+textColor+"\n"+"inputType="+inputType+"\n"+
			"mTitle="+title;
	}
}
