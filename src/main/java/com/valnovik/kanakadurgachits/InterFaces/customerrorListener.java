/*
 * Callback that hands one error of type T to its caller.
 */
package com.valnovik.kanakadurgachits.InterFaces;

public interface customerrorListener<T> {
    void getError(T error);
}
