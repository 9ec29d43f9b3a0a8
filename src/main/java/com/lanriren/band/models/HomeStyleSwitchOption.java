/*
 * Immutable option pairing an int type with an image string; only the image has a getter.
 */
package com.lanriren.band.models;

/**
 * 首页风格切换选项
 */
public class HomeStyleSwitchOption {

    private final int type;
    private final String image;

    public HomeStyleSwitchOption(int type, String image) {
        this.type = type;
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
