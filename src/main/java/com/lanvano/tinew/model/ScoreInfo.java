package com.lanvano.tinew.model;

/**
 * Holder for a score summary: a title plus total, correct, wrong and blank counts. Nothing ties
 * the counts together; total 10 with 6 correct, 3 wrong and 1 blank is stored as given, and so is
 * a total that differs from the sum.
 */
public class ScoreInfo {


    private int total;
    private String title;
    private int correct;
    private int wrong;
    private int blank;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() { return title; }

    public void setCorrect(int correct) {
        this.correct = correct;
    }
    public int getCorrect() {
        return correct;
    }

    public void setWrong(int wrong) {
        this.wrong = wrong;
    }
    public int getWrong() {
        return wrong;
    }

    public void setBlank(int blank) {
        this.blank = blank;
    }
    public int getBlank() {
        return blank;
    }
}
