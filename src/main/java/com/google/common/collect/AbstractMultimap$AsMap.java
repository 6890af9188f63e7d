/*
 * Presents a multimap's key-to-collection map, or a sub-map of it, as an ordinary Map whose reads
 * go to submap. get hands the raw collection to the multimap's wrapCollection rather than
 * returning it directly. remove detaches a key's values and keeps the multimap's totalSize in
 * step.
 */
package com.google.common.collect;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

class AbstractMultimap$AsMap extends AbstractMap
{
  final AbstractMultimap multimap;
  final transient Map submap;
  
  AbstractMultimap$AsMap(AbstractMultimap multimap, Map submap)
  {
    this.multimap = multimap;
    this.submap = submap;
  }
  
  @Override
  public void clear()
  {
    // If this view covers the multimap's whole backing map, the multimap clears itself; otherwise
    // entries are removed one by one through this view's own iterator, so only its keys go.
    if (this.submap == multimap.map)
    {
      multimap.clear();
      return;
    }
    Iterators.clear(new AbstractMultimap$AsMap$AsMapIterator(this));
  }
  
  @Override
  public boolean containsKey(Object key)
  {
    return Maps.safeContainsKey(submap, key);
  }
  
  transient Set entrySet;
  @Override
  public Set entrySet()
  {
    Set result = entrySet;
    // Built lazily on the first call and then cached, so every later call returns the same set.
    if (result == null) {
      entrySet = (result = new AbstractMultimap$AsMap$AsMapEntries(this));
    }
    return result;
  }
  
  @Override
  public boolean equals(@Nullable Object object)
  {
    return (this == object) || (submap.equals(object));
  }
  
  @Override
  public Collection get(Object key)
  {
    Collection collection = (Collection)Maps.safeGet(submap, key);
    if (collection == null) {
      return null;
    }
    Object k = key;
    return multimap.wrapCollection(k, collection);
  }
  
  @Override
  public int hashCode()
  {
    return submap.hashCode();
  }
  
  @Override
  public Set keySet()
  {
    return multimap.keySet();
  }
  
  @Override
  public Collection remove(Object key)
  {
    Collection collection = (Collection)submap.remove(key);
    if (collection == null) {
      return null;
    }
    // Values are copied out before the backing collection is cleared, so the caller keeps them;
    // removing a key with 3 values returns those 3 and lowers totalSize by 3.
    Collection output = multimap.createCollection();
    output.addAll(collection);
    multimap.totalSize -= collection.size();
    collection.clear();
    return output;
  }
  
  @Override
  public int size()
  {
    return submap.size();
  }
  
  @Override
  public String toString()
  {
    return submap.toString();
  }
}
