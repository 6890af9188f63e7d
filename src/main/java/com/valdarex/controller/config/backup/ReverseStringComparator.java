/*
 * Orders strings in descending order with nulls last, for sorting raw collections through compare.
 */
package com.valdarex.controller.config.backup;

import java.util.Comparator;

final class ReverseStringComparator implements Comparator
{
    @Override
    public int compare(Object obj0, Object obj1)
    {
        return compareReversed((String) obj0, (String) obj1);
    }

    public int compareReversed(String s, String s1)
    {
        if (s != null)
        {
            if (s1 != null)
            {
                // Negating compareTo reverses the order: "a" against "b" gives -1, so 1 here and
                // "b" sorts first.
                return s.compareTo(s1) * -1;
            } else
            {
                return -1;
            }
        }
        return s1 != null ? 1 : 0;
    }
}
