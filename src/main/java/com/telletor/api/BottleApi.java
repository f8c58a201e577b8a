/*
 * Declares an api-package class with no fields, methods or constructors of its own.
 */
package com.telletor.api;

public class BottleApi {
}
