/*
 * Gives each thread a Boolean false as its first value, until that thread sets its own.
 */
package com.qualatec.daos;

final class BooleanThreadLocal extends ThreadLocal {

    final DataStore dao;

    BooleanThreadLocal(DataStore dao) {
        this.dao = dao;
    }

    protected Object initialValue() {
        return false;
    }

}
