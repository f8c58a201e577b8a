/*
 * Serializable bean tree for a face configuration. A FaceConfig holds one ConfigBean, whose three
 * lists (room2, room, matchSing) each contain FaceBean entries. Each FaceBean pairs one
 * FaceGroupBean, carrying a group id, width, height and per-page row and column counts, with a
 * list of FaceItemBean carrying the same per-face fields as Face apart from groupId. All fields
 * are private with plain getters and setters, and nothing is initialized, so any part left unset
 * reads as null, 0 or false.
 */
package com.quavovo.hsing.ui.face;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this root also requires every nested bean, and each List implementation
 * stored in it, to be Serializable.
 */
public class FaceConfig implements Serializable {

    /**
     * Null until setConfig is called; the getter returns whatever was stored.
     */
    private ConfigBean config;

    public ConfigBean getConfig() {
        return config;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    /**
     * Static and nested, so it can be created and serialized without an enclosing FaceConfig.
     */
    public static class ConfigBean implements Serializable{
        /**
         * The three lists are independent, and any of them is null until its setter runs.
         */
        private List<FaceBean> room2;
        private List<FaceBean> room;
        private List<FaceBean> matchSing;

        public List<FaceBean> getMatchSing() {
            return matchSing;
        }

        public void setMatchSing(List<FaceBean> matchSing) {
            this.matchSing = matchSing;
        }

        public List<FaceBean> getRoom() {
            return room;
        }

        public void setRoom(List<FaceBean> room) {
            this.room = room;
        }

        public List<FaceBean> getRoom2() {
            return room2;
        }

        public void setRoom2(List<FaceBean> room2) {
            this.room2 = room2;
        }

        /**
         * One group of faces: the group's settings plus the faces in it.
         */
        public static class FaceBean implements Serializable{

            private FaceGroupBean faceGroup;
            private List<FaceItemBean> faceItem;

            public FaceGroupBean getFaceGroup() {
                return faceGroup;
            }

            public void setFaceGroup(FaceGroupBean faceGroup) {
                this.faceGroup = faceGroup;
            }

            public List<FaceItemBean> getFaceItem() {
                return faceItem;
            }

            public void setFaceItem(List<FaceItemBean> faceItem) {
                this.faceItem = faceItem;
            }

            /**
             * Group-level settings. Its ints default to 0 when a source leaves them out, so a
             * reader should not divide by the row or column count unchecked.
             */
            public static class FaceGroupBean implements Serializable{

                private String groupId;
                private int pageRowCount;
                private int width;
                private int height;
                private int pageColumnCount;


                public String getGroupId() {
                    return groupId;
                }

                public void setGroupId(String groupId) {
                    this.groupId = groupId;
                }

                public int getPageRowCount() {
                    return pageRowCount;
                }

                public void setPageRowCount(int pageRowCount) {
                    this.pageRowCount = pageRowCount;
                }

                public int getWidth() {
                    return width;
                }

                public void setWidth(int width) {
                    this.width = width;
                }

                public int getHeight() {
                    return height;
                }

                public void setHeight(int height) {
                    this.height = height;
                }

                public int getPageColumnCount() {
                    return pageColumnCount;
                }

                public void setPageColumnCount(int pageColumnCount) {
                    this.pageColumnCount = pageColumnCount;
                }
            }

            /**
             * Holds the per-face fields of Face except groupId, which is kept in FaceGroupBean.
             * Its primitives default to 0 or false when unset.
             */
            public static class FaceItemBean implements Serializable{

                private int faceId;
                private int level;
                private String images;
                private String name;
                private String filter;
                private boolean delayEnabled;
                private int positionRandom;
                private String iconUrl;
                private List<String> actionUrls;

                public int getFaceId() {
                    return faceId;
                }

                public void setFaceId(int faceId) {
                    this.faceId = faceId;
                }

                public int getLevel() {
                    return level;
                }

                public void setLevel(int level) {
                    this.level = level;
                }

                public String getImages() {
                    return images;
                }

                public void setImages(String images) {
                    this.images = images;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getFilter() {
                    return filter;
                }

                public void setFilter(String filter) {
                    this.filter = filter;
                }

                public boolean isDelayEnabled() {
                    return delayEnabled;
                }

                public void setDelayEnabled(boolean delayEnabled) {
                    this.delayEnabled = delayEnabled;
                }

                public int getPositionRandom() {
                    return positionRandom;
                }

                public void setPositionRandom(int positionRandom) {
                    this.positionRandom = positionRandom;
                }

                public String getIconUrl() {
                    return iconUrl;
                }

                public void setIconUrl(String iconUrl) {
                    this.iconUrl = iconUrl;
                }

                public List<String> getActionUrls() {
                    return actionUrls;
                }

                /**
                 * Keeps the caller's list itself, so later changes to that list show through
                 * getActionUrls.
                 */
                public void setActionUrls(List<String> actionUrls) {
                    this.actionUrls = actionUrls;
                }
            }
        }
    }
}
