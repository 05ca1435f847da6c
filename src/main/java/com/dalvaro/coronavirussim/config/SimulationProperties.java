package com.dalvaro.coronavirussim.config;

import com.dalvaro.coronavirussim.model.Person;

import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Function;

/**
 * Simulation defaults. Fields are public because SimulationPropertiesReader sets them by name
 * through reflection, so a field's name is its config key. Only double, int, long and String
 * fields can be set from a file.
 */
public class SimulationProperties {

	/**
	 * Statistics gathered per simulated day
	 */
	public double gatherStatisticsRatePerDay = 8;

	/** Maximal / default person speed */
	public double personSpeed = 50;
	/** Person hitbox radius */
	public double personRadius = 5;
	/** Overall people count in simulation */
	public int peopleAmount = 2000;
	/** People that are sick at start */
	public int sickAtStart = 4;

	/** Days after infection before the disease starts spreading */
	public double startSpreadingAfterDays = 1;
	/** Disease strength threshold for mild symptoms */
	public double mildDiseaseThreshold = 0.05;
	/** Average number of days for disease to start showing mild symptoms. Actual values are randomized. */
	public double startMildDaysAverage = 6;
	/** Disease strength threshold for severe symptoms */
	public double severeDiseaseThreshold = 0.8;
	/** Average number of days between mild and severe symptoms. Actual values are randomized. */
	public double startSevereAfterMildDaysAverage = 6;
	/** Disease strength threshold for critical symptoms */
	public double criticalDiseaseThreshold = 0.9;
	/** Average number of days between severe and critical symptoms. Actual values are randomized. */
	public double startCriticalAfterSevereDaysAverage = 2;
	/** Average number of days between critical symptoms and death. Actual values are randomized. */
	public double deathAfterCriticalDaysAverage = 1;
	/** Disease strength threshold above which a person at home dies of disease */
	public double deathDiseaseThresholdHome = 0.9;
	/** Disease strength threshold above which a hospitalized person dies of disease */
	public double deathDiseaseThresholdHospital = 0.99;
	/** Recovery time in days, based on the person's disease strength. Actual values are randomized. */
	public Function<Person, Double> recoveryTimeFunction = (p) -> (7d + (20 * p.getDiseaseStrength() * (ThreadLocalRandom.current().nextDouble()/2 + 0.75)));
	/** Chance for disease to spread during contact */
	public double contactSpreadChance = 1;

	/** How many critically sick people can be healed at once */
	public int hospitalCriticalCapacity = 10;

	/** Self-quarantine probability for symptomatic people **/
	public double selfQuarantineOnSymptomsProbability = 0;
	/** Probability for a person to be quarantined at start **/
	public double initialQuarantinedPersonProbability = 0;
	/** Self-quarantine probability for contacts of infected people **/
	public double quarantineInfectedContactsProbability = 0;
	/** Delay in days before contacts of infected people are quarantined **/
	public double quarantineInfectedContactsDelay = 1;

	/**
	 * The default of 8 means one sample per three simulated hours.
	 */
	public double getGatherStatisticsRatePerDay() {
		return gatherStatisticsRatePerDay;
	}

	public double getPersonSpeed() {
		return personSpeed;
	}

	public double getPersonRadius() {
		return personRadius;
	}

	/**
	 * If this is less than sickAtStart, only this many initial spreaders are created.
	 */
	public int getPeopleAmount() {
		return peopleAmount;
	}

	/**
	 * startSimulation throws for values above 4, since only four fixed spreader positions exist.
	 */
	public int getSickAtStart() {
		return sickAtStart;
	}

	public double getStartSpreadingAfterDays() {
		return startSpreadingAfterDays;
	}

	/**
	 * Initial spreaders start at twice this strength: 0.1 with the default of 0.05.
	 */
	public double getMildDiseaseThreshold() {
		return mildDiseaseThreshold;
	}

	public double getStartMildDaysAverage() {
		return startMildDaysAverage;
	}

	public double getSevereDiseaseThreshold() {
		return severeDiseaseThreshold;
	}

	public double getStartSevereAfterMildDaysAverage() {
		return startSevereAfterMildDaysAverage;
	}

	public double getCriticalDiseaseThreshold() {
		return criticalDiseaseThreshold;
	}

	public double getStartCriticalAfterSevereDaysAverage() {
		return startCriticalAfterSevereDaysAverage;
	}

	public double getDeathAfterCriticalDaysAverage() {
		return deathAfterCriticalDaysAverage;
	}

	public double getDeathDiseaseThresholdHome() {
		return deathDiseaseThresholdHome;
	}

	public double getDeathDiseaseThresholdHospital() {
		return deathDiseaseThresholdHospital;
	}

	/**
	 * This value cannot be set from a file. By default it gives 7 + 20 × strength × a random
	 * factor in [0.75, 1.25), drawn anew on each call. Strength 0.5 gives 14.5 to 19.5 days.
	 */
	public Function<Person, Double> getRecoveryTimeFunction() {
		return recoveryTimeFunction;
	}

	public double getContactSpreadChance() {
		return contactSpreadChance;
	}

	public int getHospitalCriticalCapacity() {
		return hospitalCriticalCapacity;
	}

	public double getSelfQuarantineOnSymptomsProbability() {
		return selfQuarantineOnSymptomsProbability;
	}

	public double getInitialQuarantinedPersonProbability() {
		return initialQuarantinedPersonProbability;
	}

	public double getQuarantineInfectedContactsProbability() {
		return quarantineInfectedContactsProbability;
	}

	public double getQuarantineInfectedContactsDelay() {
		return quarantineInfectedContactsDelay;
	}

}
