/*
 * Feedback entry persisted through Sugar ORM, with time marked unique in the table Sugar ORM
 * creates.
 */
package com.lanriren.band.db.bean;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

/**
 * 意见反馈bean
 */
public class FeedBackBean extends SugarRecord {
    @Unique
    public Long time;

    /**
     * 联系我
     */
    public String concat_info;
    /**
     * 反馈内容
     */
    public String content;
    /**
     * 是否有标注
     */
    public String note;

    /**
     * Sugar ORM builds instances through this empty constructor when it loads rows.
     */
    public FeedBackBean() {
    }

    public FeedBackBean(Long time, String concat_info, String content, String note) {
        this.time = time;
        this.concat_info = concat_info;
        this.content = content;
        this.note = note;
    }
}
