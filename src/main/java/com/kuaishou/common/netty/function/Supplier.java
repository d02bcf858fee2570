/*
 * Supplies a new value on each call (a fresh channel handler per netty channel).
 */
package com.kuaishou.common.netty.function;

public interface Supplier<T> {
    T get();
}
