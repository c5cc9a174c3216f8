/*
 * Declares an empty public class; it holds no fields or methods.
 */
package com.briveria.utils;

public class StartAppAdData {

}
