package com.lanvano.tinew.model;

/**
 * Holder for one task record: image URL, title, subject, score, answer, right and wrong counts,
 * level, remark and status, plus a public index. Every accessor stores or returns its field
 * unchanged.
 */
public class TaskInfo {

    /**
     * Public and without accessors, unlike the other fields; nothing here sets it.
     */
    public int index;
    private String imageUrl;
    private String title;
    private String subject;
    private int score;
    private String answer;
    private int rightCount;
    private int wrongCount;
    /**
     * A boxed Integer rather than an int, so it can be null; getLevel returns null until setLevel
     * is called, and unboxing that result to int would throw.
     */
    private Integer level;
    private String remark;
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() { return title; }


    public void setScore(int score) {
        this.score = score;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
    public String getSubject() {
        return subject;
    }

    public void setRightCount(int rightCount) {
        this.rightCount = rightCount;
    }


    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getScore() {
        return score;
    }

    public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
    }


    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAnswer() {
        return answer;
    }


    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getLevel() { return level; }

    public int getRightCount() { return rightCount; }

    public int getWrongCount() { return wrongCount; }


    public String getImageUrl() {
        return imageUrl;
    }


    public String getRemark() {
        return remark;
    }
}
