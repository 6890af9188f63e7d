/*
 * A mutable holder for one to-do as calendar views show it; it has no constructor logic, so every
 * field keeps its Java default until a reader fills it.
 */
package com.valdarex.model.calendar;

/**
 * One to-do sub-memo (table submm_todo) as the memo calendar and the list rows show it.
 */
public final class TodoInfo {

	/** The to-do's own row id. */
	public int id;
	/** The memo the to-do belongs to. */
	public int memoId;
	public String content;
	/** The repeat conditions as stored (see RepeatRule), or null for a one-off to-do. */
	public String repeatConds;
	public int startDate;
	public int endDate;
	/** "MM.dd~MM.dd" of the period. */
	public String periodText;
	public String stateText;
	/** The to-do notifies. */
	public boolean notify;
}
