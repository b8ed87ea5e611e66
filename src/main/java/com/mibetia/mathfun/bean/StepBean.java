package com.mibetia.mathfun.bean;

/**
 * One day in the sign-in row of StepsView: state 1 signed, -1 not signed; number the points; day
 * the label.
 */
public class StepBean {
    public static final int STEP_COMPLETED = 1;
    public static final int STEP_UNDO = -1;

    private int state;
    private int number;
    private String day;

    public StepBean(int state, int number, String day) {
        this.state = state;
        this.number = number;
        this.day = day;
    }

    public int getState() {
        return state;
    }

    public int getNumber() {
        return number;
    }

    public String getDay() {
        return day;
    }
}
