/*
 * Checks the properties panel from the user's side: each test builds a fresh panel, finds a
 * control by its visible text with Components.find, acts on it, and reads the result back through
 * getPropertiesFromUI or the label text. The histogram test puts one SimulationStats entry into
 * the static CvSvc.stats list, paints CVStatsVisualization into a 50x100 image and reads single
 * pixels.
 */
package com.dalvaro.coronavirussim.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalvaro.coronavirussim.Components;
import com.dalvaro.coronavirussim.CvSvc;
import com.dalvaro.coronavirussim.config.SimulationProperties;
import com.dalvaro.coronavirussim.model.DiseaseState;
import com.dalvaro.coronavirussim.stats.SimulationStats;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class SimulationPropertiesPanelTest {

    /**
     * A new panel on each call, so a checkbox ticked in one check never carries into the next.
     */
    static SimulationPropertiesPanel panel() {
        return new SimulationPropertiesPanel(null);
    }

    /**
     * Selects the first checkbox, searched depth first, whose text starts with the prefix; a
     * prefix that matches none makes find return null and the test fail with a
     * NullPointerException.
     */
    static SimulationProperties with(SimulationPropertiesPanel panel, String checkbox) {
        Components.find(panel, JCheckBox.class, c -> c.getText().startsWith(checkbox)).setSelected(true);
        return panel.getPropertiesFromUI();
    }

    @Test
    void eachOptionChangesItsProperty() {
        // With no checkbox ticked these are the defaults that each single-option check below is
        // compared against.
        SimulationProperties plain = panel().getPropertiesFromUI();
        assertEquals(1, plain.getContactSpreadChance());
        assertEquals(0, plain.getSelfQuarantineOnSymptomsProbability());
        assertEquals(50, plain.getPersonSpeed());
        assertEquals(0, plain.getInitialQuarantinedPersonProbability());
        assertEquals(0, plain.getQuarantineInfectedContactsProbability());

        assertEquals(0.25, with(panel(), "Social distancing").getContactSpreadChance());
        assertEquals(1, with(panel(), "Quarantine self").getSelfQuarantineOnSymptomsProbability());
        assertEquals(25, with(panel(), "Schools closed").getPersonSpeed());
        assertEquals(0.2, with(panel(), "Voluntary quarantine").getInitialQuarantinedPersonProbability());
        assertEquals(1, with(panel(), "Trace contacts").getQuarantineInfectedContactsProbability());

        // read anew each time: two starts do not compound
        SimulationPropertiesPanel panel = panel();
        with(panel, "Schools closed");
        // The second read must still give 25; a lower speed would mean the option was applied to
        // an already reduced value.
        assertEquals(25, panel.getPropertiesFromUI().getPersonSpeed());
    }

    @Test
    void aboutLinksShowAnAnchorWhileHovered() {
        JLabel link = Components.find(panel(), JLabel.class, l -> l.getText().equals("Simulation explained"));
        // The event has time 0, no modifiers, point (1, 1), one click and no popup trigger;
        // entering switches the label to anchor markup, and exiting restores its plain text.
        link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
        assertEquals("<html><a href=\"https://company.example/simulation-explained\">Simulation explained</a></html>",
                link.getText());
        link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_EXITED, 0, 0, 1, 1, 0, false));
        assertEquals("Simulation explained", link.getText());
    }

    @Test
    void histogramStacksSickCriticalDeadRecoveredFromTheBottomAndHealthyAbove() {
        SimulationStats stats = new SimulationStats();
        stats.setPeopleAmount(100);
        stats.setDiseaseStatesMap(Map.of(DiseaseState.ASYMPTOMATIC, 10L, DiseaseState.MILD, 10L, DiseaseState.SEVERE, 5L,
                DiseaseState.CRITICAL, 5L, DiseaseState.DEAD, 10L, DiseaseState.RECOVERED, 20L, DiseaseState.HEALTHY, 40L));
        // One stats entry of 100 people; the pixel checks below expect its column at x = 0.
        CvSvc.stats = Collections.synchronizedList(new ArrayList<>(List.of(stats)));

        CVStatsVisualization histogram = new CVStatsVisualization();
        JFrame frame = new JFrame();
        frame.add(histogram);
        histogram.setSize(50, 100);
        // Makes the frame displayable without showing it, before the histogram is painted.
        frame.addNotify();
        BufferedImage img = new BufferedImage(50, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        histogram.paint(g);
        g.dispose();
        frame.dispose();

        // Stacked from the bottom of the 100 rows: 25 sick (asymptomatic 10 + mild 10 + severe 5)
        // fill rows 75 to 99, critical 5 rows 70 to 74, dead 10 rows 60 to 69, recovered 20 rows
        // 40 to 59 and healthy 40 rows 0 to 39, so rows 90, 72, 65, 50 and 20 each fall inside one
        // band.
        assertEquals(Color.YELLOW.getRGB(), img.getRGB(0, 90));
        assertEquals(Color.ORANGE.getRGB(), img.getRGB(0, 72));
        assertEquals(Color.RED.getRGB(), img.getRGB(0, 65));
        assertEquals(Color.GREEN.getRGB(), img.getRGB(0, 50));
        assertEquals(new Color(200, 220, 255).getRGB(), img.getRGB(0, 20));
        // x = 1 lies right of the single column and must stay white.
        assertEquals(Color.WHITE.getRGB(), img.getRGB(1, 90));
    }
}
