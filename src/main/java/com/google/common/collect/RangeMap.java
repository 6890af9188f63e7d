/*
 * Maps non-empty, non-overlapping ranges to values by storing each range with its value in a
 * navigable map keyed on its lower bound. get takes the entry just below the key and tests
 * containment. put first clears the target span, trimming ranges that straddle its ends, so stored
 * ranges never overlap. apply delegates to get.
 */
package com.google.common.collect;

import com.google.common.annotations.GwtIncompatible;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;

import java.io.Serializable;
import java.util.Iterator;
import java.util.NavigableMap;
import java.util.TreeMap;

import javax.annotation.Nullable;

/**
 * A mutable map from non-empty, non-overlapping ranges to values, backed by a navigable map keyed
 * on the lower bound of each range. Keys outside the ranges of the map are mapped to
 * {@code null}.
 */
@GwtIncompatible("NavigableMap")

final class RangeMap implements Function, Serializable {

  public static RangeMap create() {
    return new RangeMap(new TreeMap());
  }

  /**
   * Null and empty pieces are skipped; a piece at an existing lower bound replaces that entry.
   */
  private void putRange(@Nullable RangeMap$RangeValue range) {
    if (range != null && !((Range) range.getKey()).isEmpty()) {
      map.put(range.getLowerBound(), range);
    }
  }

  private void removeRange(RangeMap$RangeValue range) {
    RangeMap$RangeValue removed = (RangeMap$RangeValue) map.remove(range.getLowerBound());
    assert removed == range;
  }

  public Object apply(Comparable input) {
    return get(input);
  }

  @Override
  public Object apply(Object input) {
    return apply((Comparable) input);
  }

  /**
   * A map from the lower bounds of ranges to range values. The ranges in this map will always be
   * non-empty.
   */
  private final NavigableMap map;
  private static final long serialVersionUID = 0L;
  private RangeMap(NavigableMap navigablemap) {
    map = navigablemap;
  }
  public void clear() {
    map.clear();
  }
  public void clear(Range range) {
    Preconditions.checkNotNull(range);
    if (!range.isEmpty()) {
      java.util.Map.Entry lowerEntry = map.lowerEntry(range.lowerBound);
      if (lowerEntry != null) {
        RangeMap$RangeValue rangeValue = (RangeMap$RangeValue) lowerEntry.getValue();
        Cut upperBoundOfLowerPortion = rangeValue.getUpperBound();
        // Only a range reaching the span's lower bound needs its head trimmed; a null head from
        // withUpperBound means the whole entry goes.
        if (upperBoundOfLowerPortion.compareTo(range.lowerBound) >= 0) {
          RangeMap$RangeValue lowerPortion = rangeValue.withUpperBound(range.lowerBound);
          if (lowerPortion == null) {
            removeRange(rangeValue);
          } else {
            putRange(lowerPortion);
          }
          // A range covering the whole span, e.g. [0..10) when clearing [3..5), keeps [0..3) and
          // [5..10), and nothing else can overlap, so return early.
          if (upperBoundOfLowerPortion.compareTo(range.upperBound) >= 0) {
            putRange(rangeValue.withLowerBound(range.upperBound));
            return;
          }
        }
      }
      java.util.Map.Entry upperEntry = map.lowerEntry(range.upperBound);
      if (upperEntry != null) {
        RangeMap$RangeValue rangeValue = (RangeMap$RangeValue) upperEntry.getValue();
        // A range starting inside the span and ending at or past its upper bound keeps only its
        // tail, keyed at the upper bound and so outside the half-open subMap cleared next.
        if (rangeValue.getUpperBound().compareTo(range.upperBound) >= 0) {
          removeRange(rangeValue);
          putRange(rangeValue.withLowerBound(range.upperBound));
        }
      }
      // Drops every remaining range whose lower bound lies in the span.
      map.subMap(range.lowerBound, range.upperBound).clear();
    }
  }
  public boolean equals(@Nullable Object obj) {
    if (obj instanceof RangeMap) {
      RangeMap other = (RangeMap) obj;
      return map.equals(other.map);
    } else {
      return false;
    }
  }
  @Nullable public Object get(Comparable key) {
    // Ranges are disjoint, so only the entry just below can hold the key; contains rejects a key
    // past that range's end.
    java.util.Map.Entry entry = map.lowerEntry(Cut.aboveValue(key));
    if (entry != null) {
      RangeMap$RangeValue entryOfJustSmaller = (RangeMap$RangeValue) entry.getValue();
      if (((Range) entryOfJustSmaller.getKey()).contains(key)) {
        return entryOfJustSmaller.getValue();
      }
    }
    return null;
  }
  public int hashCode() {
    return map.hashCode();
  }
  public void put(Range range, Object value) {
    Preconditions.checkNotNull(range);
    Preconditions.checkNotNull(value);
    if (!range.isEmpty()) {
      // Clearing first lets the new range overwrite overlapping parts of older ranges.
      clear(range);
      putRange(new RangeMap$RangeValue(range, value));
    }
  }
  public void putAll(RangeMap rangeMap) {
    Preconditions.checkNotNull(rangeMap);
    for (Iterator iterator = rangeMap.map.values().iterator(); iterator.hasNext();) {
      RangeMap$RangeValue rangeValue = (RangeMap$RangeValue) iterator.next();
      put((Range) rangeValue.getKey(), rangeValue.getValue());
    }
  }

  public String toString() {
    return map.toString();
  }

}
