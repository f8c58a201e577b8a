/*
 * Holds a list of entries, each pairing a PrizeDTO with its own isSignIn flag, plus a top-level
 * currIndex and isSignIn. All fields are public and are also exposed through getters and setters,
 * with no other logic.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class NewTaskSign implements Serializable {
    public int currIndex;
    public boolean isSignIn;
    public List<ListDTO> list;

    public int getCurrIndex() {
        return this.currIndex;
    }

    public List<ListDTO> getList() {
        return this.list;
    }

    public boolean isIsSignIn() {
        return this.isSignIn;
    }

    public void setCurrIndex(int currIndex) {
        this.currIndex = currIndex;
    }

    public void setIsSignIn(boolean isSignIn) {
        this.isSignIn = isSignIn;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
    }


    /**
     * One entry of list. Its isSignIn is a separate field from the outer object's flag, and
     * nothing here keeps the two in step.
     */
    public static class ListDTO implements Serializable {
        public PrizeDTO prize;
        public boolean isSignIn;


        public static class PrizeDTO implements Serializable {
            public String name;
            public int num;
            public String image;

        }
    }
}
