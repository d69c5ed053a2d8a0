/*
 * Mutable two-dimensional point stored as doubles; it can be overwritten as a whole or shifted
 * along one axis by adding a delta.
 */
package com.gz.inital.widget.roataterect;

/**
 * 坐标
 */
public class Coordinate {
    private double x;
    private double y;

    public Coordinate(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void changeCoordinate(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Adds to the current value rather than replacing it, so a negative delta moves the point
     * left.
     */
    public void translationX(double x) {
        this.x += x;
    }

    public void translationY(double y) {
        this.y += y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
