/*
 * Draws an image centred on (x,y), rotated to face a chosen point, and keeps bounds, an
 * axis-aligned world-unit box around the rotated image, for isVisible. Images flagged as scaled
 * are stored at getScaledMod times world size, so drawing shrinks them and bounds divide pixel
 * sizes by that factor. Unless dontUpdateBounds is set, setImage must run before setPosition or
 * setFacingPoint, since updateBounds reads imageInfo; setX and setY skip updateBounds, so bounds
 * lag until the next setPosition or angle change.
 */
package org.qualevo.engine2d.visualObject.impl;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.qualevo.engine2d.image.ImageStore;
import org.qualevo.engine2d.misc.RectVisibleChecker;
import org.qualevo.engine2d.space2d.Point2D;

public class RotatingImage implements RotatingImageVO {
    
    protected ImageStore.ImageInfo imageInfo;
    protected BufferedImage scaledImage;
    protected double x, y;
    protected double facingx, facingy;
    protected int width, height;
    protected Rectangle bounds = new Rectangle();
    /**
     * When true, updateBounds does nothing and bounds keep the unrotated size set in setImage.
     */
    protected boolean dontUpdateBounds = false;
    protected int drawxcoord, drawycoord;
    
    public RotatingImage(ImageStore.ImageInfo imageInfo, double x, double y) {
        this.x = x;
        this.y = y;
        setImage(imageInfo);
    }
    
    public RotatingImage(ImageStore.ImageInfo imageInfo) {
        setImage(imageInfo);
    }

    protected RotatingImage() {}
    
    @Override
    public void setImage(ImageStore.ImageInfo imageInfo) {
        width = imageInfo.getSizex(); // info size is used by calculateDrawCenterCoords below
        height = imageInfo.getSizey();
        this.imageInfo = imageInfo;
        scaledImage = ImageStore.getImage(imageInfo);
        calculateDrawCenterCoords();
        width = scaledImage.getWidth();
        height = scaledImage.getHeight();
        int scaledStore = getScaledMod();
        // These sizes only survive when dontUpdateBounds is true; otherwise updateBounds below
        // recomputes them, e.g. a 64x32 stored image with mod 2 gives 32x16.
        bounds.width = width / scaledStore;
        bounds.height = height / scaledStore;
        updateBounds();
    }
    
    protected void calculateDrawCenterCoords() {
        // Centres the drawn image on (x,y): info width 32 with mod 2 gives -32. The height comes
        // from the loaded image, as a scaled info may keep -1 for it.
        drawxcoord = -width*getScaledMod()/2;
        drawycoord = -scaledImage.getHeight()/2;
    }
    
    double angle = 0.0;
    AffineTransform orgTransform, modTransform;
    
    @Override
    public void setFacingPoint(double facingx, double facingy) {
        // recalculate the angle only when the facing point moved noticeably
        boolean changed = Math.abs((facingx-this.facingx) / (facingx+this.facingx)) > 0.002
            || Math.abs((facingy-this.facingy) / (facingy+this.facingy)) > 0.002;
        // The facing point is stored even when too small a change skips the angle: (100,100) to
        // (100.3,100) gives 0.3/200.3, about 0.0015.
        this.facingx = facingx;
        this.facingy = facingy;
        if(changed) {
            calculateAngle();
        }
    }    
    
    public void setFacingPoint(Point2D p) {
        setFacingPoint(p.getX(), p.getY());
    }

    protected void calculateAngle() {
        // Angle 0 means the facing point is straight below; one directly to the right gives
        // atan2(-d,0) = -PI/2.
        angle = Math.atan2(x-facingx, facingy-y);
        updateBounds();
    }
    
    protected void updateBounds() {
        if(dontUpdateBounds) return;
        double scaledStore = getScaledMod();
        double cos = Math.cos(angle);
        double sin = Math.sin(angle); 
        // Size of the box enclosing the rotated image, in world units: a 64x32 stored image with
        // mod 2 at PI/2 gives 16 wide and 32 tall.
        int curWidth = ((int)((Math.abs(cos*width) + Math.abs(sin*height))/scaledStore));
        int curHeight = ((int)((Math.abs(sin*width) + Math.abs(cos*height))/scaledStore));
        bounds.x = (int)(x-curWidth/2);
        bounds.y = (int)(y-curHeight/2);
        bounds.width = curWidth;
        bounds.height = curHeight;
    }
  
    protected int getScaledMod() {
        return imageInfo.isScaled() ? ImageStore.SCALED_STORE : 1;
    }
    
    @Override
    public final boolean contains(int px, int py) {
        // Tests a box with top-left at (x,y) and the loaded image's pixel size, independent of
        // angle, bounds and the scale mod.
        if(x <= (px) && y <= (py) &&
            x+width >= (px) && y+height >= (py)) {
            return true;
        }
        return false;
    }

    @Override
    public void drawVisualization(Graphics2D g2d, int animNo, double scale) {
        if(imageInfo == null) return;
        prevG2dScale = scale;
        orgTransform = g2d.getTransform();
        
        double[] tr = new double[6];
        orgTransform.getMatrix(tr);        
        AffineTransform tmpTransform = new AffineTransform(tr);        
        double scaledStore = getScaledMod();
        tmpTransform.rotate(angle);
        // Divides the rotated 2x2 part by the mod so stored pixels shrink to world size, and
        // replaces the translation with the original one plus (x,y) times scale.
        tmpTransform.setTransform(
                tmpTransform.getScaleX()/scaledStore,
                tmpTransform.getShearY()/scaledStore,
                tmpTransform.getShearX()/scaledStore,
                tmpTransform.getScaleY()/scaledStore,
                tr[4]+x*scale,
                tr[5]+y*scale);

        g2d.setTransform(tmpTransform);
        modTransform = tmpTransform;
        drawImage(g2d, animNo);
        // Restoring the original transform keeps this rotation and scaling off later drawing on
        // the same Graphics2D.
        g2d.setTransform(orgTransform);
    } 
    
    double prevG2dScale = 1.0;
    public void transformPoint(java.awt.geom.Point2D.Double pointSrc, java.awt.geom.Point2D.Double pointDst) {
        // Needs a prior drawVisualization to set modTransform; deltaTransform ignores translation,
        // mapping a stored-pixel offset to a rotated one.
        modTransform.deltaTransform(pointSrc, pointDst);
        pointDst.x/=prevG2dScale;
        pointDst.y/=prevG2dScale;
    }
    
    protected void drawImage(Graphics2D g2d, int animNo) {
        // animNo is unused here; overriding drawImage changes what is drawn under the transform
        // already set.
        g2d.drawImage(scaledImage, drawxcoord, drawycoord, null);
    }

    @Override
    public final boolean isVisible(int modx, int mody, int xsize, int ysize){ 
        return RectVisibleChecker.isVisible(bounds, modx, mody, xsize, ysize);
    }
    
    public void setPosition(double x, double y) {
        this.x = x;
        this.y = y;
        updateBounds();
    }
    
    public void setPosition(Point2D p) {
        this.x = p.getX();
        this.y = p.getY();
        updateBounds();
    }    

    public final double getAngle() {
        return angle;
    }

    public final int getHeight() {
        return height;
    }

    public final Rectangle getBounds() {
        return bounds;
    }

    public final double getX() {
        return x;
    }

    public final double getY() {
        return y;
    }

    public final void setX(double x) {
        this.x = x;
    }

    public final void setY(double y) {
        this.y = y;
    }
}
