package com.dalvaro.coronavirussim.model;

public enum DiseaseState {

    HEALTHY         (false),
    ASYMPTOMATIC    (true),
    MILD            (true),
    SEVERE          (true),
    CRITICAL        (true),
    RECOVERED       (false),
    DEAD            (false),
    QUARANTINED_DUMMY (false); // dummy state for visualization purpose only, do not use elsewhere!

    /**
     * True only for the four infection stages; HEALTHY, RECOVERED, DEAD and the dummy state report
     * false.
     */
    boolean sick;
    private DiseaseState(boolean sick) {
        this.sick = sick;
    }

    public final boolean isSick() {
        return sick;
    }
}
