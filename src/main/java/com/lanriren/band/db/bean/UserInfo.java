/*
 * Holds one user's profile and settings as plain mutable fields: identity and contact data, body
 * measures, a login credential and a third-party login ID, a registration timestamp, a daily step
 * target, and lower and upper bounds for sbp and dbp. It offers a no-argument constructor and a
 * getter and setter per field. There is no validation, conversion or derived value, so every field
 * keeps its Java default (0 or null) until it is set.
 */
package com.lanriren.band.db.bean;

/**
 * 用户信息
 */
public class UserInfo {
    /**
     * 用户ID
     **/
    private int userId;
    /**
     * 昵称
     **/
    private String nickname;
    /**
     * 手机号
     **/
    private String mobile;
    /**
     * 邮箱
     **/
    private String email;
    /**
     * 头像
     **/
    private String avatar;
    /**
     * 性别
     **/
    private int gender;
    /**
     * 身高
     **/
    private String height;
    /**
     * 体重(克)
     **/
    private String weight;
    /**
     * 生日
     **/
    private String birthday;
    /**
     * 密码(MD5)
     **/
    private String password;
    /**
     * 第三方登录ID
     **/
    private String openId;
    /**
     * 注册时间
     **/
    private long registerTime;
    /**
     * 步数目标
     **/
    private int stepTarget;
    /**
     * 收缩压下限
     **/
    private int sbpFrom;
    /**
     * 收缩压上限
     **/
    private int sbpTo;
    /**
     * 舒张压下限
     **/
    private int dbpFrom;
    /**
     * 舒张压上限
     **/
    private int dbpTo;

    /**
     * Suits code that creates the object empty and fills it through setters. No field is set here,
     * so userId, gender, registerTime, stepTarget and all four pressure bounds read as 0, and
     * every String reads as null.
     */
    public UserInfo() {
    }

    public int getUserId() {
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return this.gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHeight() {
        return this.height;
    }

    /**
     * Height, weight and birthday are kept as strings and passed through unchanged. Any unit or
     * format (the field note says grams for weight) is left to the caller, because nothing here
     * parses or checks these values.
     */
    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return this.weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPassword() {
        return this.password;
    }

    /**
     * Stores the string exactly as given and computes no digest here, so a value meant to be an
     * MD5 hash must already be hashed by the caller.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getOpenId() {
        return this.openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public long getRegisterTime() {
        return this.registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public int getStepTarget() {
        return this.stepTarget;
    }

    public void setStepTarget(int stepTarget) {
        this.stepTarget = stepTarget;
    }

    public int getSbpFrom() {
        return this.sbpFrom;
    }

    /**
     * The four bounds are independent ints and nothing checks that a lower bound stays at or below
     * its upper bound; for example, sbpFrom 140 with sbpTo 90 is accepted as is.
     */
    public void setSbpFrom(int sbpFrom) {
        this.sbpFrom = sbpFrom;
    }

    public int getSbpTo() {
        return this.sbpTo;
    }

    public void setSbpTo(int sbpTo) {
        this.sbpTo = sbpTo;
    }

    public int getDbpFrom() {
        return this.dbpFrom;
    }

    public void setDbpFrom(int dbpFrom) {
        this.dbpFrom = dbpFrom;
    }

    public int getDbpTo() {
        return this.dbpTo;
    }

    public void setDbpTo(int dbpTo) {
        this.dbpTo = dbpTo;
    }
}
