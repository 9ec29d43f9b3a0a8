/*
 * Message object holding font size and bolder strings, both initially null.
 */
package com.lanriren.band.event;

public class FontSettingEvent {
    public String fontSize;
    public String fontBolder;
}
