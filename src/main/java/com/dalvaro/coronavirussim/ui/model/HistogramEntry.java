package com.dalvaro.coronavirussim.ui.model;

import java.awt.Color;

import lombok.Data;

/**
 * One coloured share of a histogram column.
 */
@Data
public class HistogramEntry {

    /** share of the population, 0..1 */
    private final double percent;
    private final Color color;
}
