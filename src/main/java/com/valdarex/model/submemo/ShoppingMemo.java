/*
 * Keeps a shopping-list sub-memo, a place string plus an ordered list of ShoppingItem rows, stored
 * in submm_shop and in submm_shopitem rows linked by shopping_dbid. loadById and the cursor
 * constructor read the shop row in loadFrom, then every item row for that shop id. addItem,
 * modifyItem, removeItem and setPlace only change memory, recording pending work in side lists and
 * the changed flag. persist later writes that work to the database and rebuilds the
 * semicolon-joined id string. isValid, deleteShopItems and getSummary delete or summarize a list
 * by its id.
 */
package com.valdarex.model.submemo;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.text.TextUtils;

import com.valdarex.model.cursor.item.MemoItemCursor;
import com.valdarex.model.cursor.item.MemoItemCursorFactory;
import com.valdarex.model.cursor.item.ShoppingCursor;
import com.valdarex.model.cursor.table.item.ShoppingCursorFactory;
import com.valdarex.model.common.CurrencyFormat;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.model.i.b.d.product.ShoppingItem;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.JsonValueParser;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds3;

import java.util.ArrayList;
import java.util.Iterator;

public final class ShoppingMemo extends SubmemoModel {

	/**
	 * The list in display order; persist builds itemDbids from it, so its order is the order
	 * stored in item_dbids.
	 */
	private ArrayList items; // 쇼핑 번호에 해당하는 전체 항목  
	/**
	 * These three pending lists stay null until first used, and persist sets them back to null
	 * once their rows are written.
	 */
	private ArrayList addedItems;
	private ArrayList removedItems;
	private ArrayList modifiedItems;
	
	/**
	 * For example, items with ids 4, 7 and 9 give "4;7;9".
	 */
	private String itemDbids; // 추가된 항목의 데이터베이스 아이디 문자열, 세미콜론(;) 으로 구분  
	private String place; // 쇼핑 장소  
	/**
	 * Holds the place as loaded, so persist can tell whether the place column needs writing.
	 */
	private String originalPlace;
	
	
	/**
	 * Returns null when dbid is zero or negative, when the query gives no cursor, or when the
	 * loaded model is not saved; the cursor is closed whenever one was returned.
	 */
	public static final ShoppingMemo loadById(MemoSession session, int dbid) {
		ShoppingMemo shoppingMemo = null;
		if(dbid > 0) {
			MemoItemCursor cursor = (MemoItemCursor) Database.query(
					new MemoItemCursorFactory(), 
					"SELECT * FROM submm_shop WHERE _id = " + dbid);
			if(cursor != null) {
				ShoppingMemo memo = new ShoppingMemo(session, cursor); 
				if(memo.isSaved()) {
					shoppingMemo = memo;
				}
				DateUtils.closeCursor(cursor);
			}
		}
		return shoppingMemo;
	}
	//
	// 새로운 쇼핑 목록 메모를 생성한다. 
	//
	public ShoppingMemo(MemoSession session) {
		super(session, 512, 9);
		// Only a new memo creates the list here; a loaded memo gets its list in loadFrom.
		items = new ArrayList();
	}
	
	//
	// 해당 커서가 가리키는 쇼핑 목록 메모 정보를 모델 객체에 로드한다. 
	//
	public ShoppingMemo(MemoSession session, SQLiteCursor cursor) {
		super(session, 512, 9, cursor);
	}

	
	@Override
	public void release() {
		if(!released) {
			super.release();
			
			this.itemDbids = null;
			
			this.items.clear();
			this.items = null;
			
			this.place = null;
			this.originalPlace = null;
			
			if(addedItems != null) {
				this.addedItems.clear();
				this.addedItems = null;
			}
			if(removedItems != null) {
				this.removedItems.clear();
				this.removedItems = null;
			}
			if(modifiedItems != null) {
				this.modifiedItems.clear();
				this.modifiedItems = null;
			}
		}
	}
	
	//
	// 추가된 항목을 담고 있는 배열 객체을 리턴한다.  
	//
	public ArrayList getItems() {
		return items;
	}
	
	public String getPlace() {
		return place;
	}
	
	public void setPlace(String place) {
		if(!changed) {
			// Once changed is true it stays true, even if the place is set back; TextUtils.equals
			// counts two nulls as equal.
			changed = !TextUtils.equals(this.place, place);
		}
		this.place = place;
	}
	
	//
	// 항목을 추가한다. 같은 항목은 두 번 추가하지 않는다. 
	//
	public void addItem(final ShoppingItem aItem, int index) {
		if(aItem == null) return; 
		
		if(this.addedItems == null) {
			this.addedItems = new ArrayList();
		} else {
			// The duplicate check looks only at addedItems, so it catches only items added since
			// the last persist.
			if(this.addedItems.contains(aItem)) return;
		}
		this.addedItems.add(aItem);
		
		// A negative index appends; an index past the list size makes ArrayList throw.
		if(index >= 0) {
			this.items.add(index, aItem);
		} else {
			this.items.add(aItem);
		}
		this.changed = true;
	}

	//
	// 해당 항목을 변경된 항목으로 등록한다. 
	//
	public void modifyItem(ShoppingItem aItem) {
		// Only items that already have a database row are tracked; new ones are inserted whole, so
		// they need no update. changed is set even for a null item.
		if(aItem != null && aItem.dbId > 0) {
			if(modifiedItems == null) {
				modifiedItems = new ArrayList();
			} else {
				if(modifiedItems.indexOf(aItem) >= 0) return;
			}
			modifiedItems.add(aItem);
		}
		changed = true;
	}
	
	//
	// 해당 항목을 삭제한다. 
	//
	public void removeItem(ShoppingItem aItem) {
		if(aItem == null) return;
		
		if(removedItems == null) {
			removedItems = new ArrayList();
		} else {
			if(removedItems.contains(aItem)) return;
		}
		removedItems.add(aItem);
		
		// Dropping the item from the other lists keeps persist from inserting or updating a row it
		// is about to delete.
		items.remove(aItem);
		if(modifiedItems != null) modifiedItems.remove(aItem);
		if(addedItems != null) addedItems.remove(aItem);
		
		changed = true;
	}
	
	@Override
	public String getExtra() {
		StringBuilder sb = null;
		if(!items.isEmpty()) {
			ShoppingItem aItem = null;
			Iterator iter = items.iterator();
			while(iter.hasNext()) {
				aItem = (ShoppingItem) iter.next();
				if(aItem.name != null) {
					if(sb == null) sb = new StringBuilder(aItem.name);
					else {
						sb.append(", ");
						sb.append(aItem.name);
					}
				}
			}
		}
		// Joins the non-null names, e.g. "Milk, Eggs"; with no named item it falls back to the
		// place.
		return sb != null ? sb.toString() : place;
	}
	
	@Override
	public void loadFrom(Cursor cursor) {
	}

	@Override
	public void loadFrom(SQLiteCursor cursor) {
		MemoItemCursor shoppingCursor = (MemoItemCursor) cursor;
		
		// The list is rebuilt from scratch, so loading twice does not double the items.
		this.items = new ArrayList();
		this.dbId = shoppingCursor.getId();
		if(this.memoDbId == 0) this.memoDbId = shoppingCursor.getMemoDbid();
		this.itemDbids = shoppingCursor.getItemDbids();
		this.originalPlace = this.place = shoppingCursor.getPlace();

		this.flags = shoppingCursor.getFlag();
		this.option = shoppingCursor.getOption();

		// 쇼핑목록 아이템 생성 
		ShoppingCursor itemCursor = (ShoppingCursor) Database.query(
				new ShoppingCursorFactory(), 
				"SELECT * FROM submm_shopitem WHERE shopping_dbid = " + dbId);
		if(itemCursor != null) {
			ShoppingItem item = null;
			// The do-while reads the current row before moving, so it relies on Database.query
			// returning a cursor that already sits on a row.
			do {
				item = new ShoppingItem(itemCursor);
				items.add(item);
			} while(itemCursor.moveToNext());
			DateUtils.closeCursor(itemCursor);
		}
	}
	
	@Override
	public boolean isEncrypted() {
		// True when there are no items and the place is blank; isDirty uses it as the emptiness
		// test for new memos.
		return (items.isEmpty() && DateUtils.isStringBlank(place));
	}
	
	@Override
	public boolean isDirty() {
		if(!changed) {
			// 새 메모의 경우, isEmpty() 기능 참조한다. 
			if(dbId == 0) return !isEncrypted();
			else {
				// Reached only when changed is false, so this is true exactly when a pending list
				// exists.
				return (this.changed || modifiedItems != null || addedItems != null || removedItems != null);
			}
		} else {
			return true;
		}
	}
	
	//
	// 해당 장소와 연관된 쇼핑 항목을 입력한다. 
	//
	protected void bindItemValues(int extPid, ShoppingItem aItem) {
		values.clear();
		// Updates pass 0, which leaves the row's shopping_dbid untouched.
		if(extPid > 0) {
			values.put("shopping_dbid", extPid);
		}
		values.put("name", aItem.name);
		values.put("count", aItem.count);
		values.put("unit", aItem.rank);
		values.put("ctg", aItem.categoryCode);
		// The column keeps only the integer part; the full price goes into the option JSON under
		// "price", which getSummary reads first.
		values.put("price", (int) aItem.price);
		values.put("flag", aItem.flags);
		aItem.extra = JsonValueParser.setParamWithFlag(aItem.extra, "price", String.valueOf(aItem.price), true);
		values.put("option", aItem.extra);
	}
	
	@Override
	public boolean persist(boolean includeChildren) {
		boolean updateNeeded = false;
		
		values.clear();
		
		// New memo: insert the shop row, insert every item, then a second update writes item_dbids
		// built from the item inserts that got an id.
		if(dbId == 0) { // 새 메모, 저장 준비  
			values.put("memo_dbid", memoDbId);
			values.put("place", place);
			buildContentValues();
			
			// 저장하고 해당 아이디가 유효한지 검사한다. 
			dbId = (int) Database.insert("submm_shop", values);
    		if(dbId <= 0) {
    			return false;
    		}
    		
    		// 추가된 항목을 저장한다. 
    		if(!items.isEmpty()) {
    			StringBuilder sb = null;
				ShoppingItem aItem = null;
				
    		    Iterator iter = items.iterator();
    		    while(iter.hasNext()) {
    		    	aItem = (ShoppingItem) iter.next();
    		    	
    		    	bindItemValues(dbId, aItem);
    		    	
    		    	// 항목 아이디 할당, 업데이트 준비 
    		    	aItem.dbId = (int) Database.insert("submm_shopitem", values);
    		    	if(aItem.dbId > 0) {
    		    		if(sb == null) sb = new StringBuilder();
    		    		else sb.append(';');
    		    		sb.append(aItem.dbId);
    		    	}
    		    }
    		    
    		    // Every item was just inserted from items, so the pending additions are already
    		    // written.
    		    if(addedItems != null) {
    		    	this.addedItems.clear();
    		    	this.addedItems = null;
    		    }
    		    
    		    // 추가된 항목의 아이디들을 업데이트 준비, 만일 추가된 항목이 없다면 업데이트 없이 종료 
    		    if(sb != null) {
    		    	itemDbids = sb.toString();
    		    	
    		    	// 변경된 메모 업데이트 
    	    		values.clear();
					values.put("item_dbids", itemDbids);
					updateNeeded = true;
    		    }
    		}
		} else { // 이미 저장된 메모
			// The order matters: deletes first, then inserts so new items get their dbId, then
			// updates, then the id string, which reads each item's dbId.
			if(includeChildren) { // 항목 처리 및 값 업데이트   
				// 삭제된 항목을 삭제한다. 
				if(removedItems != null) {
					Iterator iter = removedItems.iterator();
					while(iter.hasNext()) {
						ShoppingItem aItem = (ShoppingItem) iter.next();
						Database.deleteRow("submm_shopitem", aItem.dbId);
					}
					this.removedItems.clear();
					this.removedItems = null;
					updateNeeded = true;
				}
				
				// 추가된 항목은 삽입한다. 
				if(addedItems != null && !addedItems.isEmpty()) {
					Iterator iter = addedItems.iterator();
					while(iter.hasNext()) {
						ShoppingItem aItem = (ShoppingItem) iter.next();
						bindItemValues(dbId, aItem);
						aItem.dbId = (int) Database.insert("submm_shopitem", values);
					}
					
					this.addedItems.clear();
					this.addedItems = null;
					updateNeeded = true;
				}
				
				// 현재상태로 유지되는 항목의 아이디 문자열 업데이트 
				StringBuilder sb = null;
				// Keeps the old string, so item_dbids is written when the rebuilt string differs.
				String itemDbids_old = this.itemDbids; // 이전 아이템 아이디 목록 보관
				if(!items.isEmpty()) {
					if(modifiedItems != null) {
						// 변경된 항목 업데이트 
						Iterator iter = modifiedItems.iterator();
						while(iter.hasNext()) {
							ShoppingItem aItem = (ShoppingItem) iter.next();
							if(aItem.dbId != 0) {
								bindItemValues(0, aItem);
								Database.update("submm_shopitem", aItem.dbId, values);
							}
						}
						this.modifiedItems.clear();
						this.modifiedItems = null;
						
						updateNeeded = true;
					}
					
					// 구분기호(;) 로 처리 
					Iterator iter = items.iterator();
					while(iter.hasNext()) {
						ShoppingItem aItem = (ShoppingItem) iter.next();
						if(sb == null) sb = new StringBuilder();
						else sb.append(';');
						sb.append(aItem.dbId);
					}
					// For example, items with ids 4 and 12 after an insert of id 12 give "4;12".
					itemDbids = sb.toString();
				} else {
					// 남은 항목이 없으므로 아이디 문자열을 비운다.
					if(this.modifiedItems != null) this.modifiedItems.clear();
					this.itemDbids = null;
					updateNeeded = true;
				}
				
				// 추가된 항목과 삭제된 항목의 처리 이후  
				// 장소 정보를 업데이트 한다. (아래 부분은 updateNeeded 조건과 별개로 설정 처리해야 함)   
				values.clear();
				buildContentValues();
				// The place goes into the update only when it differs from the loaded value.
				if(!DateUtils.equalsOrDefault(originalPlace, place, true)) {
					values.put("place", place);
				}
				if(updateNeeded == true || !DateUtils.equalsOrDefault(itemDbids_old, itemDbids, true)) {
					values.put("item_dbids", itemDbids);
				}
				
				dirtyMask = 0;
				// Returns false when there is nothing to write, so callers cannot tell that case
				// apart from a failed update.
				return values.size() > 0 && Database.update("submm_shop", dbId, values);
			} else { // 장소만 업데이트 
				// Without children only the place and base values are written; pending item lists
				// are kept for a later persist.
				if(changed) {
					// 업데이트 
					values.put("place", place);
					buildContentValues();
					
					dirtyMask = 0;
					return values.size() > 0 && Database.update("submm_shop", dbId, values);
				}
			}
		}
        
		// Reached by the new-memo path, where values holds only item_dbids, or by an unchanged
		// memo whose update is skipped.
		dirtyMask = 0;
		// 업데이트가 필요할 경우 이곳에서 처리. 
		if(updateNeeded == true) { 
			if(!Database.update("submm_shop", dbId, values)) {
				return false;
			}
		}
		
		return true;
	}

	@Override
	public boolean isValid() {
		boolean valid = true;
		
		if(dbId != 0) {
			if(Database.deleteRow("submm_shop", dbId)) {
				int shopDbid = dbId;
				// dbId is reset before the item delete, so the model counts as unsaved even if
				// removing its items fails.
				dbId = 0;
				
				// The result of removing the items by shopping_dbid becomes the return value.
				valid = Database.execute(String.format(
						"DELETE FROM %s WHERE %s = %d", 
						"submm_shopitem", 
						"shopping_dbid",
						shopDbid));
			} else {
				valid = false;
			}
		}
		
		return valid;
	}
	
	//
	// 해당 쇼핑목록 및 연관된 항목을 삭제한다. 항상 true 를 리턴한다. 
	//
	public static boolean deleteShopItems(int memoDbid, int shopDbid) {
		// Items are deleted only when the shop row delete succeeds; the return is true either way.
		if(shopDbid > 0) {
			// 해당 쇼핑목록 삭제 
			if(Database.deleteRow("submm_shop", shopDbid)) {
				// 해당 항목 삭제, 삭제 성공여부 처리할 필요 없음 
				Database.execute("DELETE FROM submm_shopitem WHERE shopping_dbid = " + shopDbid);
			}
		}
		
		return true;
	}
	
	//
	// 해당 쇼핑목록에 대한 요약정보를 리턴한다. 
	//
	public static String getSummary(int shopDbid) {
		// Builds a place line, one line per item, then a total; e.g. price 1.5 and count 4 give
		// "01 Milk 1.5 x 4 = 6 ..." and a total of 6 for that item.
		if(shopDbid > 0) {
	    	Cursor cursor = null;
	    	
	    	// 쇼핑 장소 
	    	String place = null;
	    	cursor = Database.rawQuery("SELECT place FROM submm_shop WHERE _id = " + shopDbid);
  			if(cursor != null) {
  				place = cursor.getString(0);
  				DateUtils.closeCursor(cursor);
  			}
  			
  			// 쇼핑 항목 
  			cursor = Database.rawQuery("SELECT name, count, price, flag, option FROM submm_shopitem WHERE shopping_dbid = " + shopDbid);
  			if(cursor != null) {
	    		StringBuilder sb = new StringBuilder();
	    		// If the item query gives no cursor, null is returned even when a place exists.
	    		if(place != null) sb.append(place).append('\n');
  				
  				// Numbering starts at 1 and is zero-padded to two digits by the format.
  				int i = 1;
  				double sum = 0;
  				
  				String name = null;
  				double price = 0;
  				int count = 0;
  				int flags = 0;
  				double priceSum = 0;
  				
  				CurrencyFormat.initFormatter(); // 화폐 단위 포맷 
  				String sumString = ResourceHelper.getString(ResourceIds3.shoppingsubmemo_column_buyout);
  				do {
  					name = cursor.getString(0);
  					count = cursor.getInt(1);
  					// The option's "price" comes before the int price column, as in the editor.
  					price = JsonValueParser.getDoubleParam(cursor.getString(4), "price", cursor.getInt(2));
  					priceSum = price * count;
  					flags = cursor.getInt(3);
  					
  					sb.append(String.format("%02d ", i++));
  					sum += priceSum;
  					
  					if(name != null) {
  	  					sb.append(name);
  	  				}
  					sb.append(' ')
  					.append(CurrencyFormat.applyFractionDigits(price)).append(" x ").append(count).append(" = ").append(CurrencyFormat.applyFractionDigits(priceSum))
  					.append(' ').append(sumString).append('[').append((flags & 1) != 0 ? 'o' : 'x').append("]\n");
  				} while(cursor.moveToNext());
  				
  				DateUtils.closeCursor(cursor);
  				
  				// 총 금액
  				sumString = ResourceHelper.getString(ResourceIds3.word_sum);
  				sb.append(sumString).append('=').append(CurrencyFormat.applyFractionDigits(sum));
  				
  				return sb.toString();
  			}
		}
		
		return null;
	}

	// Names other screens call the members above by.

	/** Same as getSummary. */
	public static String describe(int shopDbid) {
		return getSummary(shopDbid);
	}

	/** Same as getPlace. */
	public String getContent() {
		return getPlace();
	}

	/** Same as setPlace. */
	public void setContent(String place) {
		setPlace(place);
	}

	/** Whether the list has items. */
	public boolean hasItems() {
		// True when the list has at least one item.
		return !getItems().isEmpty();
	}

	/** Same as modifyItem. */
	public void updateItem(ShoppingItem aItem) {
		modifyItem(aItem);
	}

}
