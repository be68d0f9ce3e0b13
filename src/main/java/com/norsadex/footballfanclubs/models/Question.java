/*
 * Plain holder for one question table row: title is shown as the question, answer drives the
 * keyboard and the check, imageUrl gives the picture, and answered decides whether GameActivity
 * shows the keyboard or the solved answer.
 */
package com.norsadex.footballfanclubs.models;

public class Question {
    private int id;
    private int categoryId;
    private String categoryTitle;
    private String title;
    /**
     * Its length sets how many letters are placed before a check, and the check ignores case.
     */
    private String answer;
    private String imageUrl;
    private String wikiUrl;
    private String webUrl;
    /**
     * Orders questions within a category, which fixes the prev and next wrap order.
     */
    private int position;
    /**
     * The only field QuestionDao.update writes back.
     */
    private boolean answered;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getWikiUrl() {
        return wikiUrl;
    }

    public void setWikiUrl(String wikiUrl) {
        this.wikiUrl = wikiUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }
}
