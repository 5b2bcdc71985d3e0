/*
 * Plain data holder for one FAQ entry, the element type returned by APIService.getFaq: an id, the
 * question and answer text, and a store id.
 */
package com.jaldatix.storyboardKIWI.model;

public class FAQModel {

    private long ID;
    private String Question;
    private String Answer;
    private long Store;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getQuestion() {
        return Question;
    }

    public void setQuestion(String question) {
        Question = question;
    }

    public String getAnswer() {
        return Answer;
    }

    public void setAnswer(String answer) {
        Answer = answer;
    }

    public long getStore() {
        return Store;
    }

    public void setStore(long store) {
        Store = store;
    }
}
