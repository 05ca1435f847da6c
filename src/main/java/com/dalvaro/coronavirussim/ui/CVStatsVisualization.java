/*
 * Draws a stacked-bar history of the simulation's disease-state counts on a Swing panel. Each
 * paint copies the shared CvSvc.stats list and turns every snapshot into a HistogramData of four
 * population fractions. Each snapshot becomes one column one pixel wide, placed left to right in
 * list order. Drawing goes into a cached VolatileImage that is rebuilt when the size or
 * configuration changes, then copied to the screen, and the whole pass repeats while the image
 * reports lost contents.
 */
package com.dalvaro.coronavirussim.ui;

import com.dalvaro.coronavirussim.CvSvc;
import com.dalvaro.coronavirussim.model.DiseaseState;
import com.dalvaro.coronavirussim.stats.SimulationStats;
import com.dalvaro.coronavirussim.ui.model.HistogramData;
import com.dalvaro.coronavirussim.ui.model.HistogramEntry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.image.VolatileImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.qualevo.engine2d.canvas.DrawPanelRepainter;
import org.qualevo.engine2d.canvas.DrawPanelRepainterImpl;

public class CVStatsVisualization extends JPanel {

    Color bgColor = Color.BLACK;

    GraphicsConfiguration gc;

    /**
     * Off-screen buffer reused across paints; it is replaced only when it is missing, incompatible
     * with gc, or a different size from the panel.
     */
    private VolatileImage vImg;

    DrawPanelRepainter repainter;

    /**
     * Hands the panel to a DrawPanelRepainterImpl and starts it once here, so repainting begins as
     * soon as the panel is built.
     */
    public CVStatsVisualization() {
        setFocusable(true);
        this.repainter = new DrawPanelRepainterImpl(this);
        repainter.startRepainting();
    }

    @Override
    public synchronized void paint(Graphics g) {
        // The graphics configuration is fetched once, on the first paint, and reused afterwards to
        // validate and create the buffer.
        if (gc == null) {
            gc = getGraphicsConfiguration();
        }
        do {
            // Size is compared before validate so a resized panel gets a new buffer; with no
            // buffer yet the flag is false and the null check decides, and short-circuiting means
            // validate only runs on an existing image.
            boolean sizeChanged = vImg != null ? (vImg.getWidth() != getWidth() || vImg.getHeight() != getHeight())
                      : false;
            if (vImg == null || vImg.validate(gc) == VolatileImage.IMAGE_INCOMPATIBLE
                      || sizeChanged) {
                vImg = gc.createCompatibleVolatileImage(getWidth(), getHeight());
                vImg.setAccelerationPriority(1.0f);
            }

            Graphics gimg = vImg.getGraphics();

            if (!(gimg instanceof Graphics2D)) {
                throw new UnsupportedOperationException(
                          "Rendering impossible, graphics are not of Graphics2D class");
            }
            // The full frame is drawn into the buffer before it is copied to g; if the accelerated
            // memory was lost meanwhile, the loop draws it again.
            renderContents((Graphics2D) gimg);
            gimg.dispose();
            g.drawImage(vImg, 0, 0, null);
        } while (vImg.contentsLost());

    }

    /**
     * Fills the top of each column, the share of people in none of the four drawn groups.
     */
    Color healthyColor = new Color(200, 220, 255);
    
    Font histographFont = new Font("Arial", Font.BOLD, 10);

    private void renderContents(Graphics2D g2d) {

        Dimension d = getSize();
        int xsize = d.width;
        int ysize = d.height;

        // BACKGROUND

        g2d.setColor(bgColor);
        g2d.fill(new Rectangle(0, 0, xsize, ysize));
        
        //Now draw some info
        
        List<SimulationStats> stats = new ArrayList<>(CvSvc.stats);
        
        List<HistogramData> histogramData = toHistogramData(stats);
        
        int i = 0;

        for (i = 0; i < histogramData.size(); i++) {
            // Each column is stacked from the bottom (y = ysize) upward, and cury drops by each
            // fraction times the height. Example: ysize 120 and a sick fraction of 0.25 give a
            // yellow line from 120 to 90, and the next colour starts at 90.
            double prevy = ysize;
            double cury = ysize;
            
            HistogramData stat = histogramData.get(i);
            
            for (HistogramEntry he : stat.getEntries()) {
                g2d.setColor(he.getColor());

                cury -= he.getPercent() * ysize;
                Line2D line = new Line2D.Double(i, prevy, i, cury);
                g2d.draw(line);
                prevy = cury;
            }
            
            //draw healthy part
            if (cury > 0) {
                g2d.setColor(healthyColor);

                Line2D line = new Line2D.Double(i, cury, i, 0.0);
                g2d.draw(line);
            }
        }
        
        //draw white for remaining entries.. simulate cleaning
        g2d.setColor(Color.WHITE);
        // i now equals the column count, so everything right of the last column is painted white;
        // with more snapshots than pixels the width is negative and fillRect draws nothing.
        g2d.fillRect(i, 0, xsize -i, ysize);
        
        //draw label
        g2d.setColor(Color.BLACK);
        g2d.setFont(histographFont);
        g2d.drawString("Histograph", 5, 12);
    }

    private List<HistogramData> toHistogramData(List<SimulationStats> stats) {
        List<HistogramData> hdList = new ArrayList<>(stats.size());
        
        for (SimulationStats stat : stats) {
            hdList.add(toHistogramData(stat));
        }
        
        return hdList;
    }

    private HistogramData toHistogramData(SimulationStats stat) {
        // Asymptomatic, mild and severe are merged into one yellow band, and the order of the add
        // calls below fixes the bottom-to-top order of the bands.
        long sick = getForStates(stat, DiseaseState.ASYMPTOMATIC, DiseaseState.MILD, DiseaseState.SEVERE);
        long critical = getForStates(stat, DiseaseState.CRITICAL);
        long dead = getForStates(stat, DiseaseState.DEAD);
        long recovered = getForStates(stat, DiseaseState.RECOVERED);
        
        HistogramData hd = new HistogramData();
        hd.add(new HistogramEntry(calcPercent(sick,  stat), Color.YELLOW)); 
        hd.add(new HistogramEntry(calcPercent(critical,  stat), Color.ORANGE));
        hd.add(new HistogramEntry(calcPercent(dead,  stat), Color.RED));
        hd.add(new HistogramEntry(calcPercent(recovered,  stat), Color.GREEN));
        
        return hd;
        
    }

    /**
     * Returns a fraction of the snapshot's total people, not a percentage; the 1.0 factor forces
     * floating-point division.
     */
    private double calcPercent(long amount, SimulationStats stat) {
        return 1.0 * amount / stat.getPeopleAmount();
    }

    /**
     * States absent from the map count as zero, so a snapshot with no recovered people adds 0
     * instead of failing.
     */
    private static long getForStates(SimulationStats stat, DiseaseState... states) {
        long sum = 0;
        
        for (DiseaseState state : states) {
            sum += stat.getDiseaseStatesMap().getOrDefault(state, 0L);
        }
        
        return sum;
    }
    
}
