/*
 * Wraps a fixed sequence of values as an AbstractList whose contents come only from the
 * constructors, so the inherited add and set throw UnsupportedOperationException.
 */
package com.qualatec.util.collections;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tuple<T> extends AbstractList<T> implements Serializable {
    private List<T> objs = null;

    public Tuple() {
        this.objs = Collections.<T>emptyList();
    }

    public Tuple(T a, T b) {
        objs = new ArrayList<T>(2);
        objs.add(a);
        objs.add(b);
    }

    public Tuple(T... args) {
        objs = new ArrayList<T>(args.length);
        for(T arg : args) {
            objs.add(arg);
        }
    }

    @Override
    public T get(int i) {
        // An index at or past size yields null instead of throwing; a negative index still reaches
        // the backing list.
        return (i < size()) ? objs.get(i) : null;
    }

    @Override
    public int size() {
        return objs.size();
    }
}
