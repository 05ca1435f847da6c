/*
 * Builds a Person with random starting values: it is quarantined with the configured probability
 * and gets a uniform disease strength in [0,1) and the configured radius.
 */
package com.dalvaro.coronavirussim.model;

import static java.lang.Math.PI;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

import com.dalvaro.coronavirussim.config.SimulationProperties;

import java.util.concurrent.ThreadLocalRandom;

import org.qualevo.engine2d.space2d.Vector2D;

public class PersonFactory {

    public static Person newPerson(SimulationProperties prop) {
        ThreadLocalRandom localRandom = ThreadLocalRandom.current();

        Person person = new Person();

        // quarantine?
        boolean selfQuarantined = localRandom.nextDouble() < prop.getInitialQuarantinedPersonProbability();
        person.setQuarantined(selfQuarantined);

        // disease strength
        person.setDiseaseStrength(localRandom.nextDouble());

        // speed
        double direction = localRandom.nextDouble() * PI * 2.0;
        // (sin, cos) is a unit vector for any angle, so the configured speed alone sets the
        // magnitude; quarantined people keep their default speed.
        if (!person.isQuarantined()) {
            person.setSpeed(new Vector2D(sin(direction), cos(direction)), prop.getPersonSpeed());
        }
        person.setRadius(prop.getPersonRadius());
        return person;
    }
}
