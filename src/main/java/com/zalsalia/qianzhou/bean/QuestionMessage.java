/*
 * Read-only holder: its fields are private and only getters exist.
 */
package com.zalsalia.qianzhou.bean;

/**
 * One question of a game video: shown at second time, answered with a card whose id is in answer.
 */
public class QuestionMessage {
    /**
     * The expected card id as text; matching it against a card is left to the caller.
     */
    private String answer;
    private String questionImg;
    private String questionSound;
    private String rightSound;
    private String mistakeSound;
    /**
     * An int, so question times are whole seconds; 0 when absent.
     */
    private int time;

    public String getAnswer() {
        return answer;
    }

    public String getQuestionImg() {
        return questionImg;
    }

    public String getQuestionSound() {
        return questionSound;
    }

    public String getRightSound() {
        return rightSound;
    }

    public String getMistakeSound() {
        return mistakeSound;
    }

    public int getTime() {
        return time;
    }
}
