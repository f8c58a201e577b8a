/*
 * Serializable wrapper around a public, mutable list of KRoom, which may be null.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class RoomList implements Serializable {
    public List<KRoom> list;
}
