package com.lanriren.hero.event;

public class FontSettingEvent {
    public String fontSize;
    public String fontBolder;
}
