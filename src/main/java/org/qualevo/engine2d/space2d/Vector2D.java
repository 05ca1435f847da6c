/*
 * 2D vector whose constructor caches its length and unit components, so add, subtract, multiply,
 * rotate, setLength and normalize return a new Vector2D rather than editing this one, keeping the
 * cache in step with x and y. Angles come from atan2 differences, and the dot product and
 * projections are computed from that angle and the cached lengths. The direction constants match
 * screen coordinates where y grows downward.
 */
package org.qualevo.engine2d.space2d;

import org.qualevo.engine2d.MathUtils;

/**
 * 2d vector
 */
public class Vector2D extends Tuple2D {    
    /**
     * Cached Euclidean length; stays 0 with the no-argument constructor, which skips
     * normalizeInternal.
     */
    protected double length;
    protected double normx;
    protected double normy;    
    
    public Vector2D() {};
    
    public Vector2D(double x, double y) {
        super(x,y);
        normalizeInternal();
    }
    
    /**
     * returns angle between vect vector and this vector
     */
    public double angleBetween(Vector2D vect) {
        return angleBetween(vect.x, vect.y);
    }    
    
    /**
     * returns angle between vx,vy vector and this vector
     */    
    public double angleBetween(double vx, double vy) {
        double angle = Math.atan2(vy, vx) - Math.atan2(y, x);
        // Reports -PI as PI; e.g. this (1,0) and argument (0,1) give PI/2 - 0 = PI/2.
        if(angle == -Math.PI) return Math.PI;
        return MathUtils.normalizeAngle(angle, -Math.PI, +Math.PI);
    }
    
    /**
     * returns dot product between this vector and specified vector
     */
    public double dotProduct(Vector2D vect) {
        // Computed as cos(angle)*|this|*|vect|, so it matches x*vx+y*vy only up to rounding:
        // (1,0)·(0,2) gives about 1.2e-16 rather than 0.
        return Math.cos(angleBetween(vect)) * this.length * vect.length;
    }     
    
    /**
     * returns dot product between this vector and specified vector
     */
    public double dotProduct(double vx, double vy) {
        return Math.cos(angleBetween(vx,vy)) * this.length * MathUtils.len(vx, vy);
    }    
       
    /**
     * returns normalized vector of this vector
     */
    public Vector2D normalize() {
        return new Vector2D(normx, normy);
    }    
    
    /**
     * normalize vector
     */
    private void normalizeInternal() {
        length = Math.sqrt(x * x + y * y);
        if(length != 0) {
            normx = x / length;
            normy = y / length;
        } else {
            // A zero vector gets zero unit components instead of NaN from dividing by zero.
            normx = 0; normy = 0;       
        }  
    }    

    @Override
    public Vector2D add(Tuple2D v) {
        return new Vector2D(this.x+v.x, this.y+v.y);
    }

    @Override
    public Vector2D subtract(Tuple2D v) {
        return new Vector2D(this.x-v.x, this.y-v.y);
    }
        
    public Vector2D multiply(double value) {
        return new Vector2D(this.x*value, this.y*value);
    }

    /**
     * returns new rotated vector
     * @param angle
     * @return 
     */
    public Vector2D rotate(double angle) {
        double[] val = MathUtils.rotate(x, y, angle);
        return new Vector2D(val[0], val[1]);
    }
    
    public Vector2D getVectorOnDirection(Vector2D v) {
        return getVectorOnDirection(v.x, v.y);        
    }    
    
    public Vector2D getVectorOnDirection(double vx, double vy) {
        double normMod = MathUtils.len2(vx, vy);
        // The absolute value makes the result point along (vx,vy), never opposite, even when this
        // vector points away from it.
        double len = Math.abs(dotProduct(vx, vy) / normMod);
        return new Vector2D(vx*len, vy*len);    
    }

    public double getVectorValueOnDirection(double vx, double vy) {
        return getVectorOnDirection(vx, vy).length;
    }

    public double getVectorValueOnDirection(Vector2D vect) {
        // Passing the unit components makes only the direction of vect matter, not its length.
        return getVectorValueOnDirection(vect.normx, vect.normy);
    }

    public Vector2D setLength(double length) {
        return new Vector2D(normx*length, normy*length);
    }

    public final double getLength() {
        return length;
    }
    
    public final double getNormX() {
        return normx;
    }    
    
    public double getNormY() {
        return normy;
    }     
    
    @Override
    public String toString() {
        return new StringBuilder("[").append(x).append(",").append(y).append("]").toString();
    }

    public static Vector2D sum(Vector2D v1, Vector2D v2) {
        return new Vector2D(v1.x+v2.x, v1.y+v2.y);
    }
    
    public static Vector2D TOP() {
        // TOP has negative y, matching screen coordinates where y grows downward.
        return new Vector2D(0,-1);
    }

    public static Vector2D BOTTOM() {
        return new Vector2D(0,1);
    }

    public static Vector2D LEFT() {
        return new Vector2D(-1,0);
    }

    public static Vector2D RIGHT() {
        return new Vector2D(1,0);
    }

    public static Vector2D NULL() {
        return new Vector2D(0,0);
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) return true;
        if(obj instanceof Vector2D) {
            Vector2D p = (Vector2D)obj;
            if(Double.compare(p.x, x) == 0 && Double.compare(p.y, y) == 0) return true;
            return false;
        } else return false;
    }    

    public static void main(String[] args) {
        Vector2D v;
        int a = 0;
        v = new Vector2D(1,0);
        // Prints 100 headings PI/50 apart starting at (1,0), each before rotating, so the last
        // printed is 99*PI/50.
        while(a++ < 100) {
            System.out.println(v);
            v = v.rotate(Math.PI/50);
        }        
    }    
}
