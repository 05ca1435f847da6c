/*
 * Holds one snapshot of simulation totals and renders it as a multi-line text report; Lombok
 * generates accessors, and equals/hashCode ignore the superclass.
 */
package com.dalvaro.coronavirussim.stats;

import com.dalvaro.coronavirussim.model.DiseaseState;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Simulation stats.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class SimulationStats {

    private static final NumberFormat decimalFormat = new DecimalFormat("0.0#");
    /**
     * Pads counts to four digits, e.g. 42 becomes "0042"; larger numbers print in full.
     */
    private static final NumberFormat amountsFormat = new DecimalFormat("0000");

    double timeDays;
    long peopleAmount;
    long totalSick;
    Map<DiseaseState, Long> diseaseStatesMap;
    long hospitalCriticalPatients;
    long patientsDyingAtHome;

    double averageSpread;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("people: ").append(amountsFormat.format(peopleAmount)).append("\n");
        sb.append("people states:\n");
        for (DiseaseState state : DiseaseState.values()) {
            // The visualization-only state is left out, and states missing from the map print as
            // 0, but the map itself must be non-null.
            if (state == DiseaseState.QUARANTINED_DUMMY)
                continue;
            Long amount = diseaseStatesMap.getOrDefault(state, 0L);
            // Multiplying by 100.0 makes the division floating point, e.g. 25 of 200 gives "12.5%"
            // and 1 of 3 gives "33.33%".
            sb.append(" ").append(state.toString().toLowerCase()).append(": ").append(amount)
                    .append(" (").append(decimalFormat.format(100.0 * amount / peopleAmount)).append("%)").append("\n");
        }

        sb.append("\nhospital beds used: ").append(hospitalCriticalPatients).append("\n");
        sb.append("patients dying at home: ").append(patientsDyingAtHome);
        return sb.toString();
    }
}
