/*
 * Plain holder for one category table row; MainActivity compares position with the unlocked level
 * and shows solvedCount out of questionCount.
 */
package com.norsadex.footballfanclubs.models;

public class Category {
    /**
     * Generated row id, which question rows hold in category_id.
     */
    private int id;
    private String title;
    private int position;
    private int questionCount;
    /**
     * Only this count is written back by CategoryDao.update.
     */
    private int solvedCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getSolvedCount() {
        return solvedCount;
    }

    public void setSolvedCount(int solvedCount) {
        this.solvedCount = solvedCount;
    }
}
