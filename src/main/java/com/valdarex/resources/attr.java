/*
 * An empty final class: it declares no fields or methods.
 */
package com.valdarex.resources;

public final class attr {
}
