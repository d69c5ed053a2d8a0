/*
 * Holds one square's four corner points and builds an Android Path for it, either at rest through
 * resetPath or turned by an angle about one corner through the four rotate methods. Each rotate
 * method resets the shared path and stores a corner as the pivot in center. It then moves to that
 * corner and lets changeCoordinate place the other three corners on circles of radius smallR or
 * bigR around the pivot. This class never changes the corner Coordinates, so resetPath restores
 * the original square after any rotation.
 */
package com.gz.inital.widget.roataterect;

import android.graphics.Path;

/**
 * 矩形坐标系统
 * Path 翻转基坐标系
 * |---------------|
 * |(0,0)          |
 * |   a/          |
 * |    /          |
 * |  c/b          |
 * |  /  /         |
 * | /    /        |
 * |/______)f      |
 * |e              |
 * |---------------|
 * Path 绘制顺序，默认填满
 * a->b->c->d
 * 翻转相对坐标系
 * |---------------|
 * |(0,0)          |
 * |               |
 * |   a'          |
 * | b'/ \c        |
 * | /   \ d       |
 * |/     \        |
 * |       f       |
 * |               |
 * |---------------|
 */


public class RectCoordinate {
    /**
     * One Path is reused for every frame; each build method resets it first, so only the latest
     * shape is kept.
     */
    private Path mPath = new Path();

    private Coordinate leftTop;
    private Coordinate rightTop;
    private Coordinate leftBottom;
    private Coordinate rightBottom;

    private Coordinate center;

    /**
     * Distance from the pivot to the two adjacent corners; RotateRectView passes the side length.
     */
    private double smallR ;// 小的
    /**
     * Distance from the pivot to the opposite corner; RotateRectView passes the diagonal, sqrt(2)
     * times the side.
     */
    private double bigR; // 大的

    public RectCoordinate(Coordinate leftTop, Coordinate rightTop, Coordinate leftBottom, Coordinate rightBottom, double smallR, double bigR) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
        this.smallR = smallR;
        this.bigR = bigR;
        resetPath();
    }

    public Path getPath() {
        return mPath;
    }

    /**
     * Traces leftTop, rightTop, rightBottom, leftBottom in that order, which differs from the
     * constructor's parameter order, so corners must be passed by role.
     */
    public void resetPath() {
        mPath.reset();
        mPath.moveTo((float) leftTop.getX(), (float) leftTop.getY());
        mPath.lineTo((float) rightTop.getX(), (float) rightTop.getY());
        mPath.lineTo((float) rightBottom.getX(), (float) rightBottom.getY());
        mPath.lineTo((float) leftBottom.getX(), (float) leftBottom.getY());
        mPath.close();
    }

    // 水平向前
    public void rotateHorizontalForward(double angle, double translationX, double translationY) {
        mPath.reset();
        center = rightBottom;
        // d
        mPath.moveTo((float) (rightBottom.getX() + translationX),(float) (rightBottom.getY() + translationY));

        // c
        changeCoordinate(angle,smallR,translationX,translationY);

        // b
        changeCoordinate(angle + Math.PI / 4,bigR,translationX,translationY);

        // a
        changeCoordinate(angle + Math.PI / 2,smallR,translationX,translationY);
        mPath.close();
    }

    // 水平向后
    public void rotateHorizontalBack(double angle, double translationX, double translationY) {
        mPath.reset();
        center = leftTop;
        // a
        mPath.moveTo((float) (leftTop.getX() + translationX), (float) (leftTop.getY() + translationY));

        // b
        changeCoordinate(angle + Math.PI,smallR,translationX,translationY);

        // c
        changeCoordinate(angle + 5*Math.PI / 4,bigR,translationX,translationY);

        // d
        changeCoordinate(angle + 3*Math.PI / 2,smallR,translationX,translationY);
        mPath.close();
    }

    // 垂直向下
    public void rotateVerticalDown(double angle, double translationX, double translationY) {
        mPath.reset();
        center = leftBottom;
        // a
        mPath.moveTo((float) (leftBottom.getX() + translationX),(float) (leftBottom.getY() + translationY));

        // b
        changeCoordinate(angle + Math.PI,smallR,translationX,translationY);

        // c
        changeCoordinate(angle + 3*Math.PI / 4,bigR,translationX,translationY);

        // d
        changeCoordinate(angle + Math.PI / 2, smallR, translationX, translationY);
        mPath.close();
    }

    // 垂直向上
    public void rotateVerticalUp(double angle, double translationX, double translationY) {
        mPath.reset();
        center = rightTop;
        // b
        mPath.moveTo((float) (rightTop.getX() + translationX), (float) (rightTop.getY() + translationY));

        // a
        changeCoordinate(angle,smallR,translationX,translationY);

        // d
        changeCoordinate(angle + 7*Math.PI / 4,bigR,translationX,translationY);

        // c
        changeCoordinate(angle + 3*Math.PI / 2,smallR,translationX,translationY);
        mPath.close();
    }

    /**
     * Subtracts the cosine and sine offsets, so on a y-down canvas base 0 points left of the pivot
     * and base π/2 points up. Example: pivot (10,10), R 5, base π/2 gives (10,5) before
     * translation. It reads center, so only a rotate method may call it.
     */
    private void changeCoordinate(double base,double R,double translationX,double translationY) {
        double y = center.getY() - Math.sin(base) * R + translationY;
        double x = center.getX() - Math.cos(base) * R + translationX;
        mPath.lineTo((float) x,(float) y);
    }


}
