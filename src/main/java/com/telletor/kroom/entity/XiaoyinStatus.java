/*
 * Declares an empty type with no fields or methods.
 */
package com.telletor.kroom.entity;

public class XiaoyinStatus {
}
