package com.dalvaro.coronavirussim.ui;

import com.dalvaro.coronavirussim.config.SimulationProperties;

/**
 * User action listener. It takes action based on what user clicked in the {@link SimulationPropertiesPanel}.
 */
public interface CVSimActionsListener {
    public void pause();

    public void resume();

    public void togglePause();

    public void stop();

    /**
     * Called by the "Start new" button with properties freshly read from the checkboxes.
     */
    public void start(SimulationProperties prop);
}
