/*
 * Declares an empty final class with no fields or methods.
 */
package com.valdarex.model.schema;

public final class DbSchema {}
