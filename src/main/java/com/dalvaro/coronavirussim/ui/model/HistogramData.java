package com.dalvaro.coronavirussim.ui.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * One histogram column. Entries keep the order they were added in, which stacks them from the
 * bottom.
 */
@Data
public class HistogramData {

    private final List<HistogramEntry> entries = new ArrayList<>();

    public void add(HistogramEntry entry) {
        entries.add(entry);
    }
}
