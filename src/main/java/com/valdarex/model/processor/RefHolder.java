/*
 * Pairs one value with a reference count that the constructor sets to 1.
 */
package com.valdarex.model.processor;

/**
 * Holds an object together with a reference count
 */
final class RefHolder
{
	public Object value;
	public int refCount;
	
	public RefHolder(Object anyData)
	{
		value = anyData;
		refCount = 1;
	}
}
