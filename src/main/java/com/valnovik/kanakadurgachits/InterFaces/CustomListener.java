/*
 * Callback that hands one result of type T to its caller.
 */
package com.valnovik.kanakadurgachits.InterFaces;

public interface CustomListener<T> {
    void getResult(T result);
}
