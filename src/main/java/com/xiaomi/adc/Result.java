/*
 * Carries either a value or a MiAdcError from an operation. Each constructor sets exactly one
 * field, and hasError tells which case holds.
 */
package com.xiaomi.adc;

public final class Result<T> {
    public T data;
    public MiAdcError error;

    public Result(T t) {
        this.data = t;
    }

    public Result(MiAdcError miAdcError) {
        this.error = miAdcError;
    }

    @Override
    public final String toString() {
        return "Result{error=" + this.error + ",\n data=" + this.data + '}';
    }

    public final boolean hasError() {
        return this.error != null;
    }
}
