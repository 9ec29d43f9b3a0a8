/*
 * Describes one friend entry as profile, ranking and acceptance fields behind plain accessors; it
 * is Serializable, and every field starts at null or 0 from the only constructor.
 */
package com.lanriren.band.db.bean;

import java.io.Serializable;

/**
 * 好友
 */
public class Friend implements Serializable {
    /**
     * 好友ID
     **/
    private int id;
    /**
     * 昵称
     **/
    private String name;
    /**
     * 头像
     **/
    private String photo;
    /**
     * 手机号
     **/
    private String phone;
    /**
     * 备注名
     **/
    private String markName;
    /**
     * 名字拼音，用于排序
     **/
    private String spellName;
    /**
     * 性别
     **/
    private int sex;
    /**
     * 今日步数
     **/
    private int todayStep;
    /**
     * 是否已接受
     **/
    private int accept;
    /**
     * 排名
     **/
    private int rankIndex;

    public Friend() {
    }

    /**
     * id is a primitive int here, unlike the Long ids of the measurement records, so it cannot be
     * null.
     */
    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return this.photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * markName and name are separate fields; neither getter falls back to the other.
     */
    public String getMarkName() {
        return this.markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    /**
     * spellName is stored as given; nothing here derives it from name or sorts by it.
     */
    public String getSpellName() {
        return this.spellName;
    }

    public void setSpellName(String spellName) {
        this.spellName = spellName;
    }

    /**
     * sex and accept are plain ints; this class assigns no meaning to their values and checks
     * none.
     */
    public int getSex() {
        return this.sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getTodayStep() {
        return this.todayStep;
    }

    public void setTodayStep(int todayStep) {
        this.todayStep = todayStep;
    }

    public int getAccept() {
        return this.accept;
    }

    public void setAccept(int accept) {
        this.accept = accept;
    }

    /**
     * rankIndex is set from outside; this class computes no ranking from todayStep.
     */
    public int getRankIndex() {
        return this.rankIndex;
    }

    public void setRankIndex(int rankIndex) {
        this.rankIndex = rankIndex;
    }
}
