/*
 * Callback for building stroke paths: moveTo, lineTo and curveTo add segments and get returns the
 * result; constants label segment kinds.
 */
package com.caltevik.japanese.stroke;

public interface StrokeOrder {
    int MOVE_TO = 2;
    int LINE_TO = 1;
    int CURVE_TO = 3;
    int LINE_TO_START = 4;

    void moveTo(double x, double y);
    void lineTo(double x, double y);
    void curveTo(double x1, double y1, double x2, double y2, double x3, double y3);
    Object get();
}
