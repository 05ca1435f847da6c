package org.qualevo.engine2d.space2d;

/**
 * 2d space pair of coordinates, base of points and vectors
 */
public abstract class Tuple2D {
    protected double x, y;

    public Tuple2D() {}

    public Tuple2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public abstract Tuple2D add(Tuple2D t);

    public abstract Tuple2D subtract(Tuple2D t);
}
