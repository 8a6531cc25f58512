/*
 * Mutable static strings for a chosen state and city, each null until assigned.
 */
package com.valnovik.kanakadurgachits.Model;

public class Constants {
    public static String STATE_ID;
    public static String STATE_NAME;
    public static String CITY_ID;
    public static String CITY_NAME;
}
