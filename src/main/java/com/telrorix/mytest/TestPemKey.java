/*
 * Declares an empty class with no fields or methods.
 */
package com.telrorix.mytest;

public class TestPemKey {

}
