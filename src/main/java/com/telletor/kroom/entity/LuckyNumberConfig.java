/*
 * Gson-mapped lucky number configuration: the room's current settings, which are a coin amount, a
 * number range and an icon, plus lists of coin options and number options. The nested classes
 * mirror the nesting of the payload, and every class here is Serializable. Getters and setters
 * only read and write private fields, which stay null or 0 until they are set.
 */
package com.telletor.kroom.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LuckyNumberConfig implements Serializable {


    /**
     * Gson fills these fields by name, so renaming a field breaks the mapping unless a
     * SerializedName annotation keeps the original key.
     */
    private RoomCurrentConfigBean room_current_config;

    private ConfigListBean config_list;

    public ConfigListBean getConfig_list() {
        return config_list;
    }

    public RoomCurrentConfigBean getRoom_current_config() {
        return room_current_config;
    }

    public void setConfig_list(ConfigListBean config_list) {
        this.config_list = config_list;
    }

    public void setRoom_current_config(RoomCurrentConfigBean room_current_config) {
        this.room_current_config = room_current_config;
    }

    /**
     * Nothing here checks that number_min is at most number_max, so a caller that reads the range
     * must handle a reversed or equal pair itself.
     */
    public static class RoomCurrentConfigBean implements Serializable {
        private int coin;
        private int number_max;
        private int number_min;
        private String icon;

        public int getCoin() {
            return coin;
        }

        public int getNumber_max() {
            return number_max;
        }

        public int getNumber_min() {
            return number_min;
        }

        public String getIcon() {
            return icon;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public void setNumber_max(int number_max) {
            this.number_max = number_max;
        }

        public void setNumber_min(int number_min) {
            this.number_min = number_min;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }


    }

    /**
     * Holds the option lists for coin amounts and number ranges, and Gson leaves either list null
     * when the payload lacks its key.
     */
    public static class ConfigListBean implements Serializable {
        private List<CoinBean> coin;
        private List<NumberBean> number;

        public List<CoinBean> getCoin() {
            return coin;
        }

        public List<NumberBean> getNumber() {
            return number;
        }

        public void setCoin(List<CoinBean> coin) {
            this.coin = coin;
        }

        public void setNumber(List<NumberBean> number) {
            this.number = number;
        }

        public static class CoinBean implements Serializable {
            private int coin;
            private int id;
            /**
             * Maps the JSON key default onto defaultX, because default is a Java keyword and
             * cannot be used as a field name.
             */
            @SerializedName("default")
            private int defaultX;

            public int getCoin() {
                return coin;
            }

            public int getId() {
                return id;
            }

            public int getDefaultX() {
                return defaultX;
            }

            public void setCoin(int coin) {
                this.coin = coin;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setDefaultX(int defaultX) {
                this.defaultX = defaultX;
            }
        }

        /**
         * Each number option carries its own min and max bound, along with an icon, an id and the
         * same default key mapping as CoinBean.
         */
        public static class NumberBean implements Serializable {
            private String icon;
            private int id;
            @SerializedName("default")
            private int defaultX;
            private int max;
            private int min;

            public String getIcon() {
                return icon;
            }

            public int getId() {
                return id;
            }

            public int getDefaultX() {
                return defaultX;
            }

            public int getMax() {
                return max;
            }

            public int getMin() {
                return min;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setDefaultX(int defaultX) {
                this.defaultX = defaultX;
            }

            public void setMax(int max) {
                this.max = max;
            }

            public void setMin(int min) {
                this.min = min;
            }
        }
    }
}
