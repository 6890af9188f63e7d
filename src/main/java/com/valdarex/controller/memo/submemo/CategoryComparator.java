/*
 * Orders CategoryItem objects for sorting. A null item or one with a null schedule goes last.
 * Checked items come before unchecked ones, and items in the same checked state compare by
 * schedule name.
 */
package com.valdarex.controller.memo.submemo;

import java.util.Comparator;

final class CategoryComparator implements Comparator<Object>
{
	@Override
	public int compare(Object object1, Object object2)
	{
		return compareCategories((CategoryItem) object1, (CategoryItem) object2);
	}

	public int compareCategories(final CategoryItem category1, final CategoryItem category2)
	{
		// Stays -1 only when category1 is checked and category2 is not, which puts category1
		// first.
		int result = -1;
		
		if (category1 == null || category1.schedule == null)
		{
			result = (category2 == null || category2.schedule == null) ? 0 : 1;
		}
		else if (category2 == null || category2.schedule == null)
		{
			result = -1;
		}
		else
		{
			if (category1.checked)
			{
				if (category2.checked)
				{
					result = category1.schedule.getName().compareTo(category2.schedule.getName());
				}
			}
			else
			{
				if (category2.checked)
				{
					result = 1;
				}
				else
				{
					result = category1.schedule.getName().compareTo(category2.schedule.getName());
				}
			}
		}

		return result;
	}
}
