/*
 * Declares an empty class that has no fields, constructors or methods.
 */
package com.telletor.kroom.entity;

public class SeatInfo {
}
