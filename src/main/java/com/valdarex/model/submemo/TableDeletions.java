/*
 * Declares what a table sub-memo can ask of the table being edited: three sets of deleted ids, a
 * way to clear them all, an emptiness check and release.
 */
package com.valdarex.model.submemo;

import java.util.HashSet;

/**
 * What a table sub-memo (MemoSettings) needs from the table being edited: the database ids of the
 * header, line and cell rows removed since the last save. The table view's model
 * (view/note/memo/submemo/table/TableModel) keeps them.
 */
public interface TableDeletions {

    void release();

    /** True while nothing has been laid out in the table yet. */
    boolean isEmpty();

    HashSet getDeletedRowIds();

    HashSet getDeletedColumnIds();

    HashSet getDeletedCellIds();

    void clearDeletedIds();
}
