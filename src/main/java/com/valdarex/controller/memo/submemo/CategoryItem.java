package com.valdarex.controller.memo.submemo;

import com.valdarex.model.i.b.d.alarm.TodoCategory;

// The category item container
final class CategoryItem
{
	// The category object.
	public TodoCategory schedule;
	// The checked status.
	public boolean checked;

	/**
	 * Leaves checked at its default of false.
	 */
	public CategoryItem(final TodoCategory category)
	{
		super();
		this.schedule = category;
	}

	public CategoryItem(final TodoCategory category, final boolean checked)
	{
		super();
		this.schedule = category;
		this.checked = checked;
	}

	public void toggle()
	{
		checked = !checked;
	}
}
