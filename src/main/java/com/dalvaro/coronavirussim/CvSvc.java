/*
 * Static state shared by the simulation and the window: a synchronized stats list and the text
 * area that shows it. resetSim swaps in a new list and clears the area on the Swing event thread;
 * statsTextArea must already be set.
 */
package com.dalvaro.coronavirussim;

import com.dalvaro.coronavirussim.stats.SimulationStats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class CvSvc {

    public static List<SimulationStats> stats = Collections.synchronizedList(new ArrayList<>(1000));

    public static JTextArea statsTextArea;

    public static void resetSim() {
        stats = Collections.synchronizedList(new ArrayList<SimulationStats>(1000));
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                statsTextArea.setText("");
            }

        });
    }

}
