/*
 * Tests DiseaseEngine by calling move and collide directly on a few hand-built people, without the
 * window. frame() converts days to engine time at two units per day. Each test reads its outcome
 * from person fields, CvSvc.stats and the stats text area, which resetStats replaces and clears
 * before every test. People are placed 50 apart in a row and given a 100-day recovery target, so
 * they recover only when a test lowers it.
 */
package com.dalvaro.coronavirussim.diseaseEngine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvaro.coronavirussim.CvSvc;
import com.dalvaro.coronavirussim.config.SimulationProperties;
import com.dalvaro.coronavirussim.model.DiseaseState;
import com.dalvaro.coronavirussim.model.Person;

import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the engine's frames by hand: two units of engine time make one day.
 */
class DiseaseEngineTest {

    SimulationProperties prop = new SimulationProperties();
    /**
     * Counts the people made by this instance; JUnit makes a new instance for each test, so
     * placement restarts at x = 100.
     */
    int placed = 0;

    @BeforeEach
    void resetStats() {
        // A fresh text area means text() returns output from this test alone.
        CvSvc.statsTextArea = new JTextArea();
        CvSvc.resetSim();
    }

    Person person(DiseaseState state, double strength) {
        Person p = new Person();
        p.setDiseaseState(state);
        p.setDiseaseStrength(strength);
        p.setPosition(100 + 50 * placed++, 100);
        p.setTargetRecoveryTime(100);
        return p;
    }

    static void stageTimes(Person p, double mild, double severe, double critical, double death) {
        p.setMildSymptomsTime(mild);
        p.setSevereSymptomsTime(severe);
        p.setCriticalSymptomsTime(critical);
        p.setDeathTime(death);
    }

    static void frame(DiseaseEngine engine, Person[] people, double days) {
        // Two engine units per day, so frame(..., 0.5) moves the engine on by 1.0.
        engine.move(people, 2 * days);
    }

    static String text() throws InterruptedException, InvocationTargetException {
        // The empty task returns only after tasks queued earlier on the event thread have run, so
        // text updates posted there can be seen.
        SwingUtilities.invokeAndWait(() -> {});
        return CvSvc.statsTextArea.getText();
    }

    @Test
    void stagesNeedBothTheirTimeAndTheirThresholdAndDeathAtHospitalTheHigherOne() {
        // Strengths sit around the thresholds: 0.5 stays below severe, 0.95 reaches critical but
        // not death at hospital, and 0.995 passes every stage.
        Person weak = person(DiseaseState.ASYMPTOMATIC, 0.5);
        Person strong = person(DiseaseState.ASYMPTOMATIC, 0.995);
        Person lasting = person(DiseaseState.ASYMPTOMATIC, 0.95);
        for (Person p : new Person[] { weak, strong, lasting }) {
            // Stage times in days: mild at 1, severe at 2, critical at 3 and death at 4.
            stageTimes(p, 1, 2, 3, 4);
        }
        Person[] people = { weak, strong, lasting };
        DiseaseEngine engine = new DiseaseEngine(prop);

        // At 0.5 days no stage time has come yet, so even the strongest case stays asymptomatic.
        frame(engine, people, 0.5);
        assertEquals(DiseaseState.ASYMPTOMATIC, strong.getDiseaseState());
        // At 1.5 days both pass mild; at 2.5 only the stronger one passes severe, because strength
        // 0.5 is below its threshold.
        frame(engine, people, 1);
        assertEquals(DiseaseState.MILD, weak.getDiseaseState());
        assertEquals(DiseaseState.MILD, strong.getDiseaseState());
        frame(engine, people, 1);
        assertEquals(DiseaseState.MILD, weak.getDiseaseState());
        assertEquals(DiseaseState.SEVERE, strong.getDiseaseState());
        // At 3.5 days the critical patient is quarantined; at 4.5 death lifts the quarantine,
        // while the 0.95 case stays critical.
        frame(engine, people, 1);
        assertEquals(DiseaseState.CRITICAL, strong.getDiseaseState());
        assertTrue(strong.isQuarantined());
        frame(engine, people, 1);
        assertEquals(DiseaseState.DEAD, strong.getDiseaseState());
        assertFalse(strong.isQuarantined());
        assertEquals(DiseaseState.CRITICAL, lasting.getDiseaseState());
    }

    @Test
    void pastHospitalCapacityTheCriticalDieAtTheHomeThreshold() throws Exception {
        // One bed for two critical patients of equal strength.
        prop.hospitalCriticalCapacity = 1;
        Person inHospital = person(DiseaseState.CRITICAL, 0.95);
        Person atHome = person(DiseaseState.CRITICAL, 0.95);
        Person[] people = { inHospital, atHome };
        for (Person p : people) {
            stageTimes(p, 0, 0, 0, 1);
        }
        DiseaseEngine engine = new DiseaseEngine(prop);
        // The first person in the array takes the bed, and the text reports one bed used and one
        // patient dying at home.
        frame(engine, people, 0.25);
        assertTrue(text().contains("hospital beds used: 1\npatients dying at home: 1"));
        // At 1.25 days, past the death time of 1, strength 0.95 kills only the patient at home,
        // whose threshold is lower than the hospital's.
        frame(engine, people, 1);
        assertEquals(DiseaseState.CRITICAL, inHospital.getDiseaseState());
        assertEquals(DiseaseState.DEAD, atHome.getDiseaseState());
    }

    @Test
    void symptomsQuarantineWhenAskedAndRecoveryEndsTheDisease() {
        Person mild = person(DiseaseState.MILD, 0.3);
        mild.setSpeed(50, 0);
        mild.setTargetRecoveryTime(2);
        Person[] people = { mild };

        DiseaseEngine engine = new DiseaseEngine(prop);
        // Under the default properties, a mild case moving at speed 50 is not quarantined.
        frame(engine, people, 0.5);
        assertFalse(mild.isQuarantined());

        prop.selfQuarantineOnSymptomsProbability = 1;
        // Clearing the checked flag lets the person be tested again, and a new engine is built
        // from the changed properties.
        mild.setSelfQuarantineChecked(false);
        engine = new DiseaseEngine(prop);
        frame(engine, people, 0.5);
        assertTrue(mild.isQuarantined());
        assertEquals(0, mild.getSpeed());
        // Two more days pass the 2-day recovery target, and recovery also ends the quarantine.
        frame(engine, people, 2);
        assertEquals(DiseaseState.RECOVERED, mild.getDiseaseState());
        assertFalse(mild.isQuarantined());
    }

    @Test
    void contactsSpreadOnlyOnceTheSickSpreadAndTracedContactsAreQuarantined() {
        // Every traced contact is quarantined.
        prop.quarantineInfectedContactsProbability = 1;
        Person sick = person(DiseaseState.ASYMPTOMATIC, 0);
        sick.setMildSymptomsTime(2);
        Person healthy = person(DiseaseState.HEALTHY, 0.5);
        Person quarantined = person(DiseaseState.HEALTHY, 0.5);
        quarantined.setQuarantined(true);
        Person[] people = { sick, healthy, quarantined };
        DiseaseEngine engine = new DiseaseEngine(prop);

        // At 0.5 days the sick person does not spread yet, so the collision leaves the other
        // person healthy.
        frame(engine, people, 0.5);
        engine.collide(sick, healthy, 0.01);
        assertEquals(DiseaseState.HEALTHY, healthy.getDiseaseState());

        frame(engine, people, 1);
        // At 1.5 days the argument order does not matter; the quarantined person is not infected,
        // and the catch time is recorded in days.
        engine.collide(healthy, sick, 0.01);
        engine.collide(sick, quarantined, 0.01);
        assertEquals(DiseaseState.ASYMPTOMATIC, healthy.getDiseaseState());
        assertEquals(DiseaseState.HEALTHY, quarantined.getDiseaseState());
        assertEquals(1, sick.getSpreadVirusCount());
        assertEquals(1.5, healthy.getCaughtVirusTime());
        // The new case's stage times come after its catch time and in order.
        assertTrue(healthy.getMildSymptomsTime() > 1.5 && healthy.getSevereSymptomsTime() > healthy.getMildSymptomsTime()
                && healthy.getDeathTime() > healthy.getCriticalSymptomsTime());
        // traced: quarantined a delay of one day after the spreader's symptoms
        assertEquals(3, healthy.getQuarantineByContactTime());

        // At 2.5 days the contact is still free; at 3.5, past its quarantine time of 3, it is
        // quarantined.
        frame(engine, people, 1);
        assertFalse(healthy.isQuarantined());
        frame(engine, people, 1);
        assertTrue(healthy.isQuarantined());
    }

    @Test
    void whenNobodyIsSickTheEngineStopsWithPeakDayAndShare() throws Exception {
        // New cases recover in 7 days, while the first case's target is 3.
        prop.recoveryTimeFunction = p -> 7d;
        Person first = person(DiseaseState.ASYMPTOMATIC, 0);
        first.setTargetRecoveryTime(3);
        Person caught = person(DiseaseState.HEALTHY, 0);
        Person spared = person(DiseaseState.HEALTHY, 0);
        Person recovered = person(DiseaseState.RECOVERED, 0);
        Person[] people = { first, caught, spared, recovered };
        DiseaseEngine engine = new DiseaseEngine(prop);

        // a frame of an eighth of a day keeps one stats entry each
        for (int i = 0; i < 12; i++) {
            // Twelve frames reach 1.5 days, when the collision below infects caught.
            frame(engine, people, 0.125);
        }
        engine.collide(first, caught, 0.01);
        // caught falls ill at 1.5 days and the loop runs until it recovers; first recovered at 3
        // and nobody else is sick, so the engine then finishes.
        while (caught.isSick()) {
            frame(engine, people, 0.125);
        }
        // 8.625 days at an eighth of a day per frame is 69 frames, one stats entry each.
        assertEquals(8.625, engine.getDaysElapsed());
        assertEquals(69, CvSvc.stats.size());
        // DecimalFormat rounds half-even, so 8.625 prints as 8.62 with the locale's separator;
        // three of the four people, all but spared, count as having caught the disease, which
        // gives 75%.
        assertTrue(text().endsWith("DISEASE DEFEATED AFTER " + new DecimalFormat("0.00").format(8.625) + " DAYS\nEpidemic peak on day: 1.0\nPopulation caught the disease:75%\n"), text());
    }
}
