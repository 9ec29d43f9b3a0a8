/*
 * Carries share content (title, id, digest, picture and link) plus a request_id. It is
 * Serializable so it can be passed in serialized form.
 */
package com.lanriren.band.jscontrol;

import java.io.Serializable;

public class JSShareEntity implements Serializable {
    public String request_id;
    public String title;
    public String id;
    public String digest_content;
    public String pic;
    public String url;

    @Override
    public String toString() {
        return "JSShareEntity{" +
                "request_id='" + request_id + '\'' +
                ", title='" + title + '\'' +
                ", id='" + id + '\'' +
                ", digest_content='" + digest_content + '\'' +
                ", pic='" + pic + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

}
