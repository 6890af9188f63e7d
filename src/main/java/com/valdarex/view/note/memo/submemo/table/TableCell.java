/*
 * Represents one body cell at the crossing of a header column and a row. Its horizontal extent
 * comes from the header and its vertical extent from the row, so moving or resizing either one
 * moves the cell without touching it. draw paints the background, clips to the cell, and writes
 * the text either on the row's baseline or as wrapped lines centered vertically, caching the wrap
 * until the column width or the text changes. As with the header, a positive dbId makes setText
 * and setColIndex record changes in pendingValues under "title" and "col". release returns the
 * shared drawable and drops references.
 */
package com.valdarex.view.note.memo.submemo.table;

import android.content.ContentValues;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.valdarex.model.i.b.d.table.CellModel;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.Drawables;

public final class TableCell {
	
	protected int dbId, rowIndex, colIndex;
	protected String text;
	protected TextPaint paint;
	protected HeaderCell header;
	protected TableRow row;
	protected ContentValues pendingValues;
	protected Drawable background;
	protected TableModel table;
	
	// 折り返した各行の文字列を保存
	protected String[] lines;
	/**
	 * lastTextSize is the column width the lines were wrapped for; -1 forces a rewrap on the next
	 * draw.
	 */
	protected int lineCount, lastTextSize;
	protected boolean released;

	public TableCell(HeaderCell header, TableRow row) {
		this(header, row, null);
	}
	
	/**
	 * Table and indexes come from the header and the row. A CellModel supplies the stored id and
	 * text; without one the cell is new, with dbId 0. lines is a 20-slot buffer that
	 * DateUtils.wrapText fills.
	 */
	public TableCell(HeaderCell header, TableRow row, CellModel cell) {
		this.header = header;
		this.row = row;
		
		table = header.getTable();
		rowIndex = row.getIndex();
		colIndex = header.getIndex();
		if(cell != null){
			dbId = cell.cellId;
			text = cell.title;
		}
		paint = table.getTextPaint();
		
		background = ResourceHelper.loadDrawable(Drawables.shape_table_cell);
		lines = new String[20];
	}

	/**
	 * Sets only the given fields; table, row, paint, background and lines stay null.
	 */
	public TableCell(HeaderCell header, String title, int rowIndex, int colIndex) {
		this.header = header;
		this.text = title;
		this.rowIndex = rowIndex;
		this.colIndex = colIndex;
	}
	
	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}
	
	public void release(){
		// Guarded so repeated calls, including the one from finalize, return the drawable once.
		if(!released){
			released = true;
			if(background != null){
				ResourceHelper.releaseDrawable(Drawables.shape_table_cell);
			}
			background = null;
			header = null;
			row = null;
			paint = null;
			text = null;
			lines = null;
			
			if(pendingValues != null){
				pendingValues.clear();
				pendingValues = null;
			}
		}
	}
	
	// セルが属する行を取得する
	public TableRow getRow(){
		return this.row;
	}
	
	// セルが属する行を設定する
	public void setRow(TableRow row){
		this.row = row;
	}
	
	public int getHeaderDbId(){
		// Returns 0 once the cell is released or when it has no header.
		return this.header != null ? this.header.getDbId() : 0;
	}
	
	public int getDbId(){
		return this.dbId;
	}
	
	public void setDbId(int dbId){
		this.dbId = dbId;
	}
	
	public int getRowIndex(){
		return this.rowIndex;
	}
	
	/**
	 * Sets both indexes directly and records nothing, even for a stored cell, unlike setColIndex.
	 */
	public void setPosition(int rowIndex, int colIndex){
		this.rowIndex = rowIndex;
		this.colIndex = colIndex;
	}
	
	/// セルの文字列を取得する
	public String getText(){
		return this.text;
	}
	
	/// セルの文字列を設定する
	public void setText(String text){
		// The change is recorded only for a stored cell whose text differs according to
		// DateUtils.isEqual.
		if(dbId > 0){
			if(!DateUtils.isEqual(this.text, text, true))
			{
				this.text = text;
				if(pendingValues == null){
					pendingValues = new ContentValues();
				}
				pendingValues.put("title", text);
			}
		}else{
			this.text = text;
		}
		
		// Reset on every call, even with unchanged text, so the next draw rewraps.
		this.lastTextSize = -1;
	}
	
	public int getColIndex(){
		return this.colIndex;
	}
	
	public void setColIndex(int colIndex){
		if(dbId > 0){
			if(this.colIndex != colIndex){
				this.colIndex = colIndex;
				if(pendingValues == null){
					pendingValues = new ContentValues();
				}
				pendingValues.put("col", colIndex);
			}
		}else{
			this.colIndex = colIndex;
		}
	}
	
	public int getHeaderX(){
		return this.header.x;
	}
	
	public int getHeaderWidth(){
		return this.header.getWidth();
	}
	
	public int getTop(){
		return this.row.top;
	}
	
	public int getBottom(){
		return this.row.getHeight();
	}
	
	public ContentValues getPendingValues(){
		return this.pendingValues;
	}
	
	public boolean hasPendingValues(){
		return this.pendingValues != null;
	}
	
	/**
	 * Alignment index 0 anchors the text at the column's left edge, 1 at its middle, and any other
	 * value at its right edge.
	 */
	public void draw(Canvas canvas){
		int textX, textY;
		
		background.setBounds(header.x, row.top, header.right, row.bottom);
		background.draw(canvas);
		
		// 表のセルに文字列を設定
		if(text != null){
			// 左寄せ、中央揃え、右寄せに応じたx座標を指定
			switch(table.getAlignIndex()){
			case 0:
				textX = header.x;
				break;
			case 1:
				textX = header.x + header.halfWidth;
				break;
			default:
				textX = header.right;
				break;
			}
			
			// save and restore bracket the clip so it does not limit later drawing on the same
			// canvas.
			canvas.save();
			
			// セルの幅だけで表示するため、セル四角形を基準に範囲を制限
			canvas.clipRect(header.x, row.top, header.right, row.bottom);
			
			// 列幅が変わった場合のみ折り返しを再計算
			if(lastTextSize != header.width){
				// The text is rewrapped only when the width differs from the cached one; e.g.
				// widening a column from 120 to 150 rewraps once.
				lastTextSize = header.width;
				lineCount = DateUtils.wrapText(text, paint, lastTextSize, lines);
			}
			
			// テキスト整形時の行数の確認
			if(lines[0] == null){
				// 折り返しなしの場合
				textY = row.textBaseline;
				// When lines[0] is null, the text is drawn in one piece on the row's baseline.
				canvas.drawText(text, textX, textY, paint);
			}else{
				// 折り返した各行を縦中央に描画
				int textSize = (int)paint.getTextSize();
				// Centers the block of lines: e.g. top 100, height 60, text size 20 and 2 lines
				// give a first baseline of 100 + 10 + 20 = 130 and a second of 150.
				textY = row.top + (row.height-(lineCount*textSize))/2 + textSize;
				for(int j = 0; j < lineCount; j++){
					canvas.drawText(lines[j], textX, textY, paint);
					textY += textSize;
				}
			}
			
			canvas.restore();
		}
		
		// 先頭列のセルにアイコンを表示
		if(colIndex == 0 && table.isIconVisible()){
			// Only cells in column 0 show the remove icon, at the row's contentTop.
			canvas.drawBitmap(table.getRemoveIcon(), header.x + TableModel.largePadding, row.contentTop, null);
		}
	}
	
	@Override
	public String toString(){
		return "Cell "+"dbId:"+dbId+"\n"+"row="+rowIndex+" c="+colIndex+"\n"+text+"\n"+
			"x="+header.x+" y="+row.top+" ex="+header.right+" ey="+row.bottom+
			"\n"+"header="+header.getTitle();
	}

	// Names the table view calls the members above by.

	/** Same as getHeaderX. */
	public int getX(){
		return getHeaderX();
	}

	/** Same as getTop. */
	public int getY(){
		return getTop();
	}

	/** Same as getHeaderWidth. */
	public int getWidth(){
		return getHeaderWidth();
	}

	/** The height of the cell's row. */
	public int getHeight(){
		return getBottom();
	}

	/** Same as getColIndex. */
	public int getColumnIndex(){
		return getColIndex();
	}
}
