/*
 * Enumerates the kinds of operation an asynchronous request can carry: single inserts, iterable
 * inserts, their insert-or-replace forms, and delete-all.
 */
package com.mivonor.BendiToutiao.rebuild.sqlite.async;

public enum AsyncOperationType {
    Insert,
    InsertInTxIterable,
    InsertInTxIterableCache,
    InsertOrReplace,
    InsertOrReplaceInTxIterable,
    InsertOrReplaceInTxIterableCache,
    DeleteAll
}
