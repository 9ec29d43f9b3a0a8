/*
 * Plain mutable holder for one set of analysis results: six float figures, seven int figures and
 * three int arrays. Each is read and written only through its own getter and setter, with no
 * checks and no values derived from one another. The high, mid and low groups each pair a count
 * with an index array, but nothing here ties a count to its array's length. Whoever fills the
 * object must keep highNum in step with highIndex, and likewise the mid and low pairs.
 */
package com.lanriren.band.db.bean;

public class AnalyseInfo {

    /**
     * Unset float and int fields read as zero, so a zero result cannot be told apart from one that
     * was never set.
     */
    private float distan;
    private float energy;
    private float rice;
    private float chicken;
    private float cola;
    private float iceCream;

    private int dayIntsty;
    private int highIntstyTime;
    private int midIntstyTime;
    private int lowIntstyTime;

    private int highNum;
    private int midNum;
    private int lowNum;

    /**
     * These stay null until set. The getters and setters pass the same array object through
     * without copying, so changing an array later also changes what this object holds.
     */
    private int[] highIndex;
    private int[] midIndex;
    private int[] lowIndex;

    public float getDistan() {
        return distan;
    }

    public float getEnergy() {
        return energy;
    }

    public float getRice() {
        return rice;
    }

    public float getChicken() {
        return chicken;
    }

    public float getCola() {
        return cola;
    }

    public float getIceCream() {
        return iceCream;
    }

    public int getDayIntsty() {
        return dayIntsty;
    }

    public int getHighIntstyTime() {
        return highIntstyTime;
    }

    public int getMidIntstyTime() {
        return midIntstyTime;
    }

    public int getLowIntstyTime() {
        return lowIntstyTime;
    }

    public int getHighNum() {
        return highNum;
    }

    public int getMidNum() {
        return midNum;
    }

    public int getLowNum() {
        return lowNum;
    }

    public int[] getHighIndex() {
        return highIndex;
    }

    public int[] getMidIndex() {
        return midIndex;
    }

    public int[] getLowIndex() {
        return lowIndex;
    }

    public void setDistan(float distan) {
        this.distan = distan;
    }

    public void setEnergy(float energy) {
        this.energy = energy;
    }

    public void setRice(float rice) {
        this.rice = rice;
    }

    public void setChicken(float chicken) {
        this.chicken = chicken;
    }

    public void setCola(float cola) {
        this.cola = cola;
    }

    public void setIceCream(float iceCream) {
        this.iceCream = iceCream;
    }

    public void setDayIntsty(int dayIntsty) {
        this.dayIntsty = dayIntsty;
    }

    public void setHighIntstyTime(int highIntstyTime) {
        this.highIntstyTime = highIntstyTime;
    }

    public void setMidIntstyTime(int midIntstyTime) {
        this.midIntstyTime = midIntstyTime;
    }

    public void setLowIntstyTime(int lowIntstyTime) {
        this.lowIntstyTime = lowIntstyTime;
    }

    public void setHighNum(int highNum) {
        this.highNum = highNum;
    }

    public void setMidNum(int midNum) {
        this.midNum = midNum;
    }

    public void setLowNum(int lowNum) {
        this.lowNum = lowNum;
    }

    public void setHighIndex(int[] highIndex) {
        this.highIndex = highIndex;
    }

    public void setMidIndex(int[] midIndex) {
        this.midIndex = midIndex;
    }

    public void setLowIndex(int[] lowIndex) {
        this.lowIndex = lowIndex;
    }
}
