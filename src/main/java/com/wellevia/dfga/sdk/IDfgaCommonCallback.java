/*
 * A generic single-method callback, usable as a lambda, that receives one result value.
 */
package com.wellevia.dfga.sdk;

/**
 * Receives the result of an asynchronous SDK call.
 */
public interface IDfgaCommonCallback<T> {
    void onCallback(T t);
}
