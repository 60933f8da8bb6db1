/*
 * Holds a mutable pair of integer coordinates, both starting at zero.
 */
package com.cyvotia.app353520.util;

public final class Point {
    public int x;
    public int y;

    public Point(){
    	x = 0;
    	y = 0;
    }
}
