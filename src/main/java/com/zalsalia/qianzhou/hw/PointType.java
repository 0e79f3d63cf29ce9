/*
 * Names the four corners of a quadrilateral, clockwise from top-left.
 */
package com.zalsalia.qianzhou.hw;

public enum PointType {
    /**
     * LEFT_TOP：左上角坐标点
     * RIGHT_TOP：右上角坐标点
     * RIGHT_BOTTOM：右下角坐标点
     * LEFT_BOTTOM：左下角坐标点
     */
    LEFT_TOP, RIGHT_TOP, RIGHT_BOTTOM, LEFT_BOTTOM
}
