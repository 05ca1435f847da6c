/*
 * Builds the control strip for the simulation: an about box, five intervention checkboxes,
 * pause/resume and stop/start buttons, and the stats histogram panel, laid out left to right with
 * wrapping. Button clicks are forwarded to the CVSimActionsListener given at construction. Start
 * new first converts the current checkbox states into a fresh SimulationProperties. The checkboxes
 * have no listeners of their own; they are only read when Start new is clicked.
 */
package com.dalvaro.coronavirussim.ui;

import com.dalvaro.coronavirussim.CvSvc;
import com.dalvaro.coronavirussim.config.SimulationProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SimulationPropertiesPanel extends JPanel {

    private static final long serialVersionUID = -9014899465893665051L;

    /**
     * Created in buildUI, which the constructor runs, so getPropertiesFromUI relies on
     * construction having finished.
     */
    private JCheckBox socialDistancingCheckbox;
    private JCheckBox selfQuarantinedCheckbox;
    private JCheckBox schoolsClosedCheckbox;
    private JCheckBox voluntaryQuarantineCheckbox;
    private JCheckBox quarantineContactsCheckbox;

    /**
     * Receives every button action; it is set once in the constructor.
     */
    CVSimActionsListener listener;

    public SimulationPropertiesPanel(CVSimActionsListener listener) {
        super(new FlowLayout(FlowLayout.LEADING));
        this.listener = listener;

        buildUI();
    }

    /**
     * Starts from the defaults of a new SimulationProperties and changes one field per ticked box,
     * so each call is independent and repeated calls do not compound. Example: social distancing
     * divides contactSpreadChance by 4, turning 0.8 into 0.2, and closing schools halves
     * personSpeed.
     */
    public SimulationProperties getPropertiesFromUI() {
        SimulationProperties prop = new SimulationProperties();

        if (socialDistancingCheckbox.isSelected()) {
            prop.contactSpreadChance /= 4.0;
        }

        // The three probability options overwrite their field with a fixed value instead of
        // scaling the default.
        if (selfQuarantinedCheckbox.isSelected()) {
            prop.selfQuarantineOnSymptomsProbability = 1.0;
        }

        if (schoolsClosedCheckbox.isSelected()) {
            prop.personSpeed /= 2.0;
        }

        if (voluntaryQuarantineCheckbox.isSelected()) {
            prop.initialQuarantinedPersonProbability = .2;
        }

        if (quarantineContactsCheckbox.isSelected()) {
            prop.quarantineInfectedContactsProbability = 1.0;
        }

        return prop;
    }

    private void buildUI() {
        // spp is the panel itself, used by the button lambdas below to reach the listener and
        // getPropertiesFromUI.
        final SimulationPropertiesPanel spp = this;
        // ABOUT PANEL
        JPanel aboutPanel = new JPanel(new GridLayout(0, 1));

        // Preferred sizes fix each block's footprint in the leading FlowLayout, which wraps blocks
        // onto new rows when the panel is too narrow.
        aboutPanel.setPreferredSize(new Dimension(220, 80));

        aboutPanel.add(new JLabel("Author - Alex Sample"));
        aboutPanel.add(urlLabel("Twitter - @SampleAuthor",
                  "https://social.example/SampleAuthor"));
        aboutPanel.add(urlLabel("Twitter - @SampleCompany",
                  "https://social.example/SampleCompany"));
        aboutPanel.add(urlLabel("Simulation explained",
                  "https://company.example/simulation-explained"));
        aboutPanel.add(new JLabel("Version 1.1.0"));

        add(aboutPanel);

        // OPTIONS PANEL
        JPanel optionsPanel = new JPanel(new GridLayout(0, 1));
        optionsPanel.setPreferredSize(new Dimension(500, 120));

        // The checkbox labels describe the effects applied in getPropertiesFromUI; a factor
        // changed there should also be changed in its label text.
        socialDistancingCheckbox = new JCheckBox("Social distancing (spread chance per contact: 25%)");
        selfQuarantinedCheckbox = new JCheckBox("Quarantine self on symptoms (spread chance for quarantined: 0%)");
        schoolsClosedCheckbox = new JCheckBox("Schools closed (ball movement speed: 50%)");
        voluntaryQuarantineCheckbox = new JCheckBox("Voluntary quarantine (initially quarantined: 20%)");
        quarantineContactsCheckbox = new JCheckBox("Trace contacts (quarantine infectee after 1 day of infecter symptoms)");

        optionsPanel.add(new JLabel("Options"));
        optionsPanel.add(socialDistancingCheckbox);
        optionsPanel.add(selfQuarantinedCheckbox);
        optionsPanel.add(schoolsClosedCheckbox);
        optionsPanel.add(voluntaryQuarantineCheckbox);
        optionsPanel.add(quarantineContactsCheckbox);

        add(optionsPanel);

        // CURRENT SIM BUTTONS
        JPanel currentSimButtonsPanel = new JPanel(new GridLayout(0, 1, 10, 5));
        currentSimButtonsPanel.setPreferredSize(new Dimension(100, 120));
        currentSimButtonsPanel.add(new JLabel("Actions"));

        JButton pauseBtn = new JButton("Pause");
        pauseBtn.addActionListener(e -> {
            // The source check makes the handler act only on events from this button.
            if (e.getSource() == pauseBtn) {
                spp.listener.pause();
            }
        });

        JButton resumeBtn = new JButton("Resume");
        resumeBtn.addActionListener(e -> {
            if (e.getSource() == resumeBtn) {
                spp.listener.resume();
            }
        });

        currentSimButtonsPanel.add(wrapComponent(pauseBtn));
        currentSimButtonsPanel.add(wrapComponent(resumeBtn));

        add(wrapComponent(currentSimButtonsPanel));

        // GLOBAL ACTIONS

        JPanel globalActionsPanel = new JPanel(new GridLayout(0, 1, 10, 5));
        globalActionsPanel.setPreferredSize(new Dimension(100, 120));
        globalActionsPanel.add(new JLabel("This simulation"));

        JButton stopBtn = new JButton("Stop");
        stopBtn.addActionListener(e -> {
            if (e.getSource() == stopBtn) {
                // The listener is told to stop before CvSvc.resetSim runs.
                spp.listener.stop();
                CvSvc.resetSim();
            }
        });

        JButton startNewBtn = new JButton("Start new");
        startNewBtn.addActionListener(e -> {
            if (e.getSource() == startNewBtn) {
                // Checkbox states are read at click time into a new properties object that is
                // handed to the listener.
                SimulationProperties prop = spp.getPropertiesFromUI();
                spp.listener.start(prop);
            }
        });

        globalActionsPanel.add(wrapComponent(stopBtn));
        globalActionsPanel.add(wrapComponent(startNewBtn));

        add(wrapComponent(globalActionsPanel));

        // STATS VISUALIZATION
        CVStatsVisualization statsVisualization = new CVStatsVisualization();
        statsVisualization.setPreferredSize(new Dimension(650, 120));
        add(statsVisualization);

        // PAD THE GRID
        add(new JPanel());

    }

    /**
     * Returns a clickable label: hovering swaps its text for an HTML anchor so it looks like a
     * link, leaving restores the plain text, and a click asks the system browser to open the URL,
     * printing any IO or URI syntax error instead of throwing it.
     */
    private Component urlLabel(String label, String url) {
        JLabel hyperlink = new JLabel(label);
        hyperlink.setForeground(Color.BLUE.darker());
        hyperlink.setCursor(new Cursor(Cursor.HAND_CURSOR));
        hyperlink.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                try {
                    Desktop.getDesktop().browse(new URI(url));
                } catch (IOException | URISyntaxException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                hyperlink.setText(label);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                hyperlink.setText(
                          "<html><a href=\"" + url + "\">" + label + "</a></html>");
            }

        });
        return hyperlink;
    }

    /**
     * GridLayout stretches each child to fill its cell; putting the component inside a
     * left-aligned FlowLayout panel keeps it at its preferred size on the left.
     */
    private Component wrapComponent(Component cmp) {
        JPanel wrapper = new JPanel();
        wrapper.setAlignmentX(LEFT_ALIGNMENT);
        wrapper.setLayout(new FlowLayout(FlowLayout.LEFT));
        wrapper.add(cmp);
        return wrapper;
    }
}
