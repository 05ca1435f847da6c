/*
 * Draws a line of text at a stored position, either scaled with the view or, when absolute, under
 * an identity transform in raw screen coordinates. contains always answers false and isVisible
 * always true. Constructors replace the defaults (Times bold 14, white, at 5,20) piece by piece.
 */
package org.qualevo.engine2d.physics.objects;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import org.qualevo.engine2d.canvas.DrawUtils;
import org.qualevo.engine2d.visualObject.VisualObject;

public class TextVisualObject implements VisualObject {
	String text;

	Font font = new Font("Times", Font.BOLD, 14);

	Color fontColor = Color.WHITE;

	double x = 5;

	double y = 20;

	boolean absolute = false;

	public TextVisualObject(final Font f, final Color fc, final String t) {
		font = f;
		fontColor = fc;
		text = t;
	}

	public TextVisualObject(final Font f, final String t) {
		font = f;
		text = t;
	}

	public TextVisualObject(final String t) {
		text = t;
	}

	public TextVisualObject(final String t, final double posx, final double posy) {
		text = t;
		x = posx;
		y = posy;
	}

	public TextVisualObject(final String t, final Font f, final double posx,
			final double posy) {
		text = t;
		font = f;
		x = posx;
		y = posy;

	}

	public boolean contains(final int px, final int py) {
		return false;
	}

	/**
	 * A new AffineTransform is the identity; swapping it in makes absolute text ignore any
	 * transform already set on g2d.
	 */
	AffineTransform identity = new AffineTransform();

	public void drawVisualization(final Graphics2D g2d, final int animationNo,
			final double scale) {
		// A null colour falls back to light gray instead of failing.
		if (fontColor == null) {
			g2d.setColor(Color.LIGHT_GRAY);
		} else {
			g2d.setColor(fontColor);
		}
		if (absolute) {
			if (font != null) {
				g2d.setFont(font);
			}
			// The caller's transform is saved and restored after drawing, so later objects are
			// drawn unaffected.
			final AffineTransform t = g2d.getTransform();
			g2d.setTransform(identity);
			DrawUtils.drawString(g2d, text, x, y, font.getSize());
			g2d.setTransform(t);
		} else {
			if (font != null) {
				// Font size grows with the view scale, e.g. 14 pt at scale 1.5 becomes 21 pt; the
				// unscaled size is still passed to drawString.
				g2d.setFont(font.deriveFont((float) (font.getSize() * scale)));
			}
			DrawUtils.drawString(g2d, text, x, y, font.getSize());
		}

	}

	public boolean isVisible(final int mod_x, final int mod_y,
			final int screen_size_x, final int screen_size_y) {
		return true;
	}

	public final String getText() {
		return text;
	}

	public final synchronized void setText(final String text) {
		this.text = text;
	}

	public final Font getFont() {
		return font;
	}

	public final synchronized void setFont(final Font font) {
		this.font = font;
	}

	public final Color getFontColor() {
		return fontColor;
	}

	public final synchronized void setFontColor(final Color fontColor) {
		this.fontColor = fontColor;
	}

	public double getX() {
		return x;
	}

	public void setX(final double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(final double y) {
		this.y = y;
	}

	public boolean isAbsolute() {
		return absolute;
	}

	public void setAbsolute(final boolean absolute) {
		this.absolute = absolute;
	}
}
