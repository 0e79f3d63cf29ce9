/*
 * Read-only holder for one card's video: its fields are private and only getters exist.
 */
package com.zalsalia.qianzhou.bean;

import java.util.List;

/**
 * Video of a card; in the pattern "游戏模式" its questions are played along with it.
 */
public class VideoMessage {
    /**
     * Card id as text, the same form as QuestionMessage's answer.
     */
    private String cardId;
    private String name;
    private String url;
    private String patternName;
    /**
     * May be null when the answer carries no questions.
     */
    private List<QuestionMessage> questionList;

    public String getCardId() {
        return cardId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getPatternName() {
        return patternName;
    }

    public List<QuestionMessage> getQuestionList() {
        return questionList;
    }
}
