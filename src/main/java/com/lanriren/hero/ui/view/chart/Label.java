/*
 * Mutable holder pairing an integer value with display text, plus x, y and drawingY positions that
 * are filled in after construction.
 */
package com.lanriren.hero.ui.view.chart;

public class Label {
    public int value;
    public float x;
    public float y;
    public float drawingY;
    public String text;

    public Label(int value, String text) {
        super();
        this.value = value;
        this.text = text;
    }
}
