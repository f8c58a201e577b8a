/*
 * Serializable holder for a list of plain strings in list.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class TurntableLotteryDrawRecord implements Serializable {
    public List<String> list;
}
