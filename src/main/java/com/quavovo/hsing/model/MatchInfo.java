/*
 * Groups the data for one match result: a distance, a type code, a DynamicItem, main and follow
 * MatchResInfo entries, and two question-and-answer records. This class and its nested AnswerBean
 * use default Java serialization, so every referenced object that is non-null must also be
 * Serializable, or writing fails with NotSerializableException.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class MatchInfo implements Serializable {

    private long distance;
    private int type;
    private DynamicItem usong;
    private MatchResInfo main;
    private MatchResInfo follow;
    private AnswerBean answerMe;
    private AnswerBean myAnswer;

    public AnswerBean getAnswerMe() {
        return answerMe;
    }

    public long getDistance() {
        return distance;
    }

    public MatchResInfo getFollow() {
        return follow;
    }

    public MatchResInfo getMain() {
        return main;
    }

    public AnswerBean getMyAnswer() {
        return myAnswer;
    }

    public int getType() {
        return type;
    }

    public DynamicItem getUsong() {
        return usong;
    }

    public void setAnswerMe(AnswerBean answerMe) {
        this.answerMe = answerMe;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public void setFollow(MatchResInfo follow) {
        this.follow = follow;
    }

    public void setMain(MatchResInfo main) {
        this.main = main;
    }

    public void setMyAnswer(AnswerBean myAnswer) {
        this.myAnswer = myAnswer;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUsong(DynamicItem usong) {
        this.usong = usong;
    }


    /**
     * Plain public fields with no accessors: ctime as a long, plus question and answer text.
     */
    public static class AnswerBean implements Serializable {

        public long ctime;
        public String question;
        public String answer;
    }
}
