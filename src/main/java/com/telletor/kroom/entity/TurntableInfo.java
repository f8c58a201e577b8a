/*
 * Holds a turntable entry: an id, a name and a float probability.
 */
package com.telletor.kroom.entity;

public class TurntableInfo {
    public int id;
    public String name;
    public float probability;
}
