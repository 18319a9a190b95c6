package com.prinevio.ichframework.graph.ui.model;

/**
 * A chart point as Highcharts takes it: {x (time in ms), y, tooltip}.
 */
public class Points {
    private long x;
    private Number y;
    private String tooltip;

    public long getX() {
        return x;
    }

    public void setX(long x) {
        this.x = x;
    }

    public Number getY() {
        return y;
    }

    public void setY(Number y) {
        this.y = y;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }
}
