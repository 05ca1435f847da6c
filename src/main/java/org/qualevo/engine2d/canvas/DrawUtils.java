/*
 * Static AWT drawing helpers: multi-line text placed against a y anchor, a black-or-white contrast
 * colour chosen by luminance, a quick image preview window and a pixel copy of a BufferedImage.
 */
package org.qualevo.engine2d.canvas;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class DrawUtils {

	public static void drawString(Graphics g, String text, double x, double y, float fontSize) {
		drawString(g, text, x, y, fontSize, DrawStringPosition.MIDDLE);
	}
	
	public static void drawString(Graphics g, String text, double x, double y, float fontSize, DrawStringPosition position) {
		String[] lines = text.split("\n");
		
		for (int n = 0; n < lines.length; n++) {
			float my = 0;
			
			switch (position) {
			case TOP:
				// The last line sits just above y and earlier lines above it, so the text reads downward.
				my = (float) (y - (((lines.length - 1 - n)*fontSize) + 2));
				break;
			case BOTTOM:
				my = (float) (y + (((n+1)*fontSize) + 2));
				break;
			default:
				// Integer division centres the block on its middle line: three lines with fontSize
				// 10 and y 100 get baselines 95, 105 and 115, and a single line sits at 105.
				my = (float) (y + (n -(lines.length - 1)/2 + 0.5)*fontSize);
				break;
			}
			
			if (g instanceof Graphics2D) {
				((Graphics2D) g).drawString(lines[n], (float)x, my);
			} else {
				g.drawString(lines[n], (int)x, (int) my);
			}
		}
	}
	
	public static Color getContrastColor(Color color) {
	    // This is integer luma with weights of 299, 587 and 114 per mille, truncated by the
	    // division. Pure red gives 76, which is below 128, so white is returned.
	    double y = (299 * color.getRed() + 587 * color.getGreen() + 114 * color.getBlue()) / 1000;
	    return y >= 128 ? Color.black : Color.white;
	}
	
	public static void displayImage(Image img) {
		ImageIcon icon = new ImageIcon(img);
		JFrame frame = new JFrame();
		frame.setLayout(new FlowLayout());
		frame.setSize(img.getWidth(null), img.getHeight(null));
		frame.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
		JLabel lbl = new JLabel();
		lbl.setIcon(icon);
		frame.add(lbl);
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}
	
	public static BufferedImage getDeepCopy(BufferedImage image) {
		ColorModel cm = image.getColorModel();
		boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
		// copyData(null) allocates a new raster, so pixel edits on the copy leave the source
		// untouched, while the same color model object is reused.
		WritableRaster raster = image.copyData(null);
		return new BufferedImage(cm, raster, isAlphaPremultiplied, null);
	}
	
	
	public static enum DrawStringPosition {
		TOP, MIDDLE, BOTTOM;
	}
}
