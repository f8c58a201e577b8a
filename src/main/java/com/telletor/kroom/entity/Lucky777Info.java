/*
 * Plain holder for one entry: a type, a count, a coin amount, a float ratio and a name.
 */
package com.telletor.kroom.entity;

public class Lucky777Info {
    public int type;
    public int count;
    public int coins;
    public float ratio;
    public String name;
}
