/*
 * Keyed store of Model values with explicit lock and unLock calls, and paired get and put methods
 * with NoLock variants.
 */
package com.mivonor.BendiToutiao.rebuild.sqlite.common;

public interface IExecuteScope<Key, Model> {
    void clear();

    Model get(Key key);

    Model getNoLock(Key key);

    void put(Key key, Model model);

    void putNoLock(Key key, Model model);

    void remove(Key key);

    void remove(Iterable<Key> keys);

    void lock();

    void unLock();
}
