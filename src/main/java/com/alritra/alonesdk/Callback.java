package com.alritra.alonesdk;

/**
 * Result of an SDK call: status 0 when a result arrived, 1 when the call failed with an error.
 */
public interface Callback<T> {
    void call(int status, Response<T> response);
}
