/*
 * Holds the state of gift bags: the bag currently in effect, a lower coin threshold, and two lists
 * of bag type codes. EffectiveGiftBagDTO reports remaining time by subtracting the device's
 * elapsedRealtime clock from its stored timestamp, so that timestamp has to be on the same clock,
 * milliseconds since boot, for the result to mean anything.
 */
package com.quavovo.hsing.model;

import android.os.SystemClock;

import java.io.Serializable;
import java.util.List;

public class GiftBagStatus implements Serializable {

    public EffectiveGiftBagDTO effectiveGiftBag;
    public int normalBagTiggerLowerCoin;
    public List<Integer> willTriggerBagTypes;
    public List<Integer> luckyBagWillTrigger;

    public EffectiveGiftBagDTO getEffectiveGiftBag() {
        return effectiveGiftBag;
    }

    public List<Integer> getLuckyBagWillTrigger() {
        return luckyBagWillTrigger;
    }

    public int getNormalBagTiggerLowerCoin() {
        return normalBagTiggerLowerCoin;
    }

    public List<Integer> getWillTriggerBagTypes() {
        return willTriggerBagTypes;
    }

    public void setEffectiveGiftBag(EffectiveGiftBagDTO effectiveGiftBagDTO) {
        this.effectiveGiftBag = effectiveGiftBagDTO;
    }

    public void setLuckyBagWillTrigger(List<Integer> luckyBagWillTrigger) {
        this.luckyBagWillTrigger = luckyBagWillTrigger;
    }

    public void setNormalBagTiggerLowerCoin(int normalBagTiggerLowerCoin) {
        this.normalBagTiggerLowerCoin = normalBagTiggerLowerCoin;
    }

    public void setWillTriggerBagTypes(List<Integer> willTriggerBagTypes) {
        this.willTriggerBagTypes = willTriggerBagTypes;
    }

    public static class EffectiveGiftBagDTO implements Serializable {
        private int bagType;
        private String msg;
        /**
         * Public while the other fields are private, so it can be written directly as well as
         * through setSurplus.
         */
        public int surplus;
        private long timestamp;

        public int getBagType() {
            return bagType;
        }

        public String getMsg() {
            return msg;
        }

        public int getSurplus() {
            return surplus;
        }

        // Time left until the timestamp, measured against elapsedRealtime
        public long getSurplusTime(){
            // Goes negative once the moment has passed: with timestamp 65000 and elapsedRealtime
            // 60000 the result is 5000 ms, and at 70000 it is -5000.
            return timestamp- SystemClock.elapsedRealtime();
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setBagType(int bagType) {
            this.bagType = bagType;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setSurplus(int surplus) {
            this.surplus = surplus;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
