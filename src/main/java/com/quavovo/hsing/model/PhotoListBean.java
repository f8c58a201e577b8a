/*
 * A read-only wrapper: getPhoto_list returns the nested PhotoList, and each of its five getters
 * returns one slot's address.
 */
package com.quavovo.hsing.model;

/** The user's five profile background photos after a save. */
public class PhotoListBean {
    private PhotoList photo_list;

    public PhotoList getPhoto_list() {
        return photo_list;
    }

    /** The photos' addresses, in slot order. */
    public static class PhotoList {
        /**
         * No setter or constructor assigns these slots, so an unfilled slot reads as null; check
         * each path before use.
         */
        private String path1;
        private String path2;
        private String path3;
        private String path4;
        private String path5;

        public String getPath1() {
            return path1;
        }

        public String getPath2() {
            return path2;
        }

        public String getPath3() {
            return path3;
        }

        public String getPath4() {
            return path4;
        }

        public String getPath5() {
            return path5;
        }
    }
}
