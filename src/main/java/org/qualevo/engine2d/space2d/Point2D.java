/*
 * Mutable 2D point on Tuple2D's x and y: add, subtract and setPosition overwrite this instance,
 * with add and subtract returning it for chaining, while pointBetween and fromString create new
 * points, fromString reading the format toString writes.
 */
package org.qualevo.engine2d.space2d;

import org.qualevo.engine2d.Engine2DException;
import org.qualevo.engine2d.MathUtils;

/**
 * 2d space point
 */
public class Point2D extends Tuple2D {
    
    public Point2D(){}
    
    /**
     * 
     * @param x
     * @param y 
     */
    public Point2D(double x, double y) {
        super(x,y);
    }

    @Override
    public Point2D add(Tuple2D t) {
        // Unlike Vector2D.add, this overwrites this point's own coordinates.
        setPosition(this.x+t.x, this.y+t.y);
        return this;
    }

    public Point2D subtract(Tuple2D t) {
        setPosition(this.x-t.x, this.y-t.y);
        return this;
    }    

    /**
     * returns distance from this point to point
     */
    public double distance(Tuple2D tuple) {
        return MathUtils.distanceBetween(x, y, tuple.x, tuple.y);
    }

    /**
     * returns distance from this point to point
     */
    public double distance(double tox, double toy) {
        return MathUtils.distanceBetween(x, y, tox, toy);
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) return true;
        if(obj instanceof Point2D) {
            Point2D p = (Point2D)obj;
            // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0.
            if(Double.compare(p.x, x) == 0 && Double.compare(p.y, y) == 0) return true;
            return false;
        } else return false;
    }

    @Override
    public int hashCode() {
        // Truncating x keeps hashCode consistent with equals, since equal points have identical x.
        return (int)x;
    }

    /**
     * returns a point exactly between specified points
     */
    public static Point2D pointBetween(Point2D srcPos, Point2D dstPos) {
        return new Point2D(MathUtils.average(dstPos.x, srcPos.x), MathUtils.average(dstPos.y, srcPos.y));
    }
    
    /**
     * sets position
     */
    public void setPosition(double x, double y) {
        this.x = x;
        this.y = y;
    }    
    
    /**
     * sets position from point2d
     */
    public void setPosition(Point2D location) {
        this.x = location.x;
        this.y = location.y;
    }    

    @Override
    public String toString() {
        return new StringBuilder("(").append(x).append(",").append(y).append(")").toString();
    }

    /**
     * returns point from defintion, (16,8) or 16,8 are valid defintions for point x,y
     * @param definition
     * @return
     */
    public static Point2D fromString(String definition) {
        String pointDef = definition;
        // Only one leading and one trailing parenthesis are stripped, so "(16,8)" becomes "16,8",
        // which splits into 16.0 and 8.0.
        if(pointDef.startsWith("(")) pointDef = pointDef.substring(1);
        if(pointDef.endsWith(")")) pointDef = pointDef.substring(0, pointDef.length()-1);
        String[] vals = pointDef.split(",");
        // Trailing empty pieces are dropped by split, so "16," yields one piece and throws here,
        // as does "1,2,3"; a non-numeric piece instead fails in parseDouble with
        // NumberFormatException.
        if(vals.length != 2) 
            throw new Engine2DException("invalid point definition '"+definition+"'");
        return new Point2D(Double.parseDouble(vals[0]), Double.parseDouble(vals[1]));
    }
}
