/*
 * Generic data-access contract keyed by Key over Model. It covers key extraction, single and batch
 * insert or insert-or-replace, loading by key or all, deleting all rows and counting rows. Batch
 * methods also come in an overload with a writeInTxScope flag.
 */
package com.mivonor.BendiToutiao.rebuild.sqlite.common;

import java.util.List;

public interface IExecuteDao<Key, Model> {
    /**
     * Shared sentinel value of -1 that implementations can use for a failed result.
     */
    int Error = -1;

    Key getKey(Model model);

    long insert(Model model);

    void insertInTx(Iterable<Model> iterable);

    void insertInTx(Iterable<Model> iterable, boolean writeInTxScope);

    long insertOrReplace(Model model);

    void insertOrReplaceInTx(Iterable<Model> iterable);

    void insertOrReplaceInTx(Iterable<Model> iterable, boolean writeInTxScope);

    Model load(Key key);

    List<Model> loadAll();

    void deleteAll();

    long count();
}
