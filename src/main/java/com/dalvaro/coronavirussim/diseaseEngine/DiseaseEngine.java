/*
 * Runs an epidemic simulation on top of a 2D physics engine. Each collision between two Person
 * objects may pass the infection on, and each move step advances simulated days, moves people
 * through disease stages, gathers statistics and refreshes a Swing text area. spread gives a newly
 * infected person a stage timetable through fillDiseaseLengths, and transitionStates later
 * compares elapsed days against those times. move updates the shared elapsed time before
 * transitionStates and gatherStats, so both read the same day. Snapshots go to CvSvc.stats at the
 * configured rate, and the engine stops once nobody is sick.
 */
package com.dalvaro.coronavirussim.diseaseEngine;

import com.dalvaro.coronavirussim.CvSvc;
import com.dalvaro.coronavirussim.config.SimulationProperties;
import com.dalvaro.coronavirussim.model.DiseaseState;
import com.dalvaro.coronavirussim.model.Person;
import com.dalvaro.coronavirussim.stats.SimulationStats;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.qualevo.engine2d.physics.engine.AdvPhysicsEngine;
import org.qualevo.engine2d.physics.engine.EffectsTraits;
import org.qualevo.engine2d.physics.objects.AbstractPhysicalObject;

public class DiseaseEngine extends AdvPhysicsEngine {
        private static final Logger log = LoggerFactory.getLogger(DiseaseEngine.class);

	Random gen = new Random();

	SimulationProperties prop;

	NumberFormat daysDecimalFormat = new DecimalFormat("0.00");
	NumberFormat daysIntegerFormat = DecimalFormat.getIntegerInstance();

	public DiseaseEngine(SimulationProperties prop)
	{
		this.prop = prop;
		// Gap in days between two statistics snapshots, e.g. a rate of 4 per day gives 0.25 days.
		this.statTakeDiff = 1.0/prop.getGatherStatisticsRatePerDay();
		// People move without gravity or air-weight effects, and with a constant time step.
		EffectsTraits engineTraits = new EffectsTraits();
		engineTraits.setAirWeightInfluence(false);
		engineTraits.setGravity(false);
		engineTraits.setConstantDt(true);
		setTraits(engineTraits);
	}

	/**
	 * Called on every collision between two objects.
	 * Here, we will spread virus
	 */
	@Override
    protected void collide(AbstractPhysicalObject obj1, AbstractPhysicalObject obj2, double dt)
    {
        // The base engine resolves the physical collision first; infection and speed handling
        // follow.
        super.collide(obj1, obj2, dt);

        if( obj1 instanceof Person && obj2 instanceof Person )
        {
            spread((Person) obj1, (Person) obj2, dt);
        }


        // After the bounce, each person's speed is reset according to their state.
        setSpeeds((Person) obj1, (Person) obj2);
    }

	private void setSpeeds(Person ...pArr)
	{
		for (Person p: pArr)
		{
		    // Quarantined, severe, critical and dead people are held still.
		    if( p.isQuarantined() )
            {
                p.setSpeed(0., 0.);
            }
            else if( p.getDiseaseState() == DiseaseState.SEVERE )
			{
				p.setSpeed(0., 0.);
			}
			else if( p.getDiseaseState() == DiseaseState.CRITICAL )
			{
				p.setSpeed(0., 0.);
			}
			else if( p.getDiseaseState() == DiseaseState.DEAD )
			{
				p.setSpeed(0., 0.);
			}
			else
			{
			    // Others keep their current speed vector but are given the configured person
			    // speed.
			    p.setSpeed( p.getSpeedVector(), prop.getPersonSpeed() );
			}
		}
	}

    double totalTime = 0;
	double days = 0;
	private void adjustTotalTime(double dt)
	{
		this.totalTime += dt;
		// Two units of engine time make one day, e.g. totalTime 10 gives 5 days.
		this.days = totalTime / 2;
	}

	public final double getDaysElapsed()
	{
		return days;
	}

@SuppressWarnings("Duplicates")
	private void spread(Person p1, Person p2, double dt)
	{
		Person sick = null;
		Person healthy = null;

		// Only a pair with exactly one sick person can infect; two sick or two not-sick people
		// return early.
		if( p1.isSick() && p2.isSick() )
			return;
		if( p1.isSick() )
		{
			sick = p1;
			healthy = p2;
		}
		else if( p2.isSick() )
		{
			sick = p2;
			healthy = p1;
		}
		else return;

		// The target must be HEALTHY and not quarantined.
		if( !canGetSick(healthy) )
			return;

		// The source must be past the configured start-spreading delay since infection and not
		// quarantined.
		if( !isSpreading(sick, getDaysElapsed()) )
			return;

		final double daysElapsed = getDaysElapsed();

		// Contact tracing is rolled before the spread chance, so a contact can be scheduled for
		// quarantine even when no infection happens.
		if( gen.nextDouble() < prop.getQuarantineInfectedContactsProbability() )
		{//contact tracing
            double timeForThisContact = sick.getMildSymptomsTime() + prop.getQuarantineInfectedContactsDelay();
            double previousTime = healthy.getQuarantineByContactTime();
            // A time of 0 means no quarantine is scheduled. min keeps the earliest contact, but
            // against 0 it would stay 0, so max then takes the new time: previous 0, new 7.5 gives
            // 7.5; previous 6, new 7.5 keeps 6.
            double timeToSet = Math.min(timeForThisContact, previousTime);

            if (timeToSet == 0)
            {
                timeToSet = Math.max(timeForThisContact, previousTime);
            }

            healthy.setQuarantineByContactTime(timeToSet);
        }

		// Infection happens only when the draw is at most the spread chance, e.g. chance 0.1
		// infects about one in ten eligible contacts.
		if( gen.nextDouble() > prop.getContactSpreadChance() )
			return;

		log.info("Day {} spread from {} to {}", daysDecimalFormat.format(daysElapsed), sick, healthy);
		sick.spreadVirus(healthy);
		healthy.caughtVirus(daysElapsed, prop);
		fillDiseaseLengths(healthy);
	}

        public void fillDiseaseLengths(Person person)
	{
		// Stage times are cumulative from the infection day. For example, caught on day 10 with
		// offsets of 3 and 4 gives mild at 13 and severe at 17.
		double nextStageTime = getDaysElapsed();
		person.setCaughtVirusTime(nextStageTime);

		nextStageTime += gaussRandomizeTimeWithSeverity(person, prop.getStartMildDaysAverage());
		person.setMildSymptomsTime(nextStageTime);

		nextStageTime += gaussRandomizeTimeWithSeverity(person, prop.getStartSevereAfterMildDaysAverage());
		person.setSevereSymptomsTime(nextStageTime);

		nextStageTime += gaussRandomizeTimeWithSeverity(person, prop.getStartCriticalAfterSevereDaysAverage());
		person.setCriticalSymptomsTime(nextStageTime);

		nextStageTime += gaussRandomizeTimeWithSeverity(person, prop.getDeathAfterCriticalDaysAverage());
		person.setDeathTime(nextStageTime);

		// Recovery is set from the recovery function plus today, independent of the stage chain. A
		// person may recover before reaching later stages.
		double targetRecoveryTime = prop.getRecoveryTimeFunction().apply(person);
		person.setTargetRecoveryTime(targetRecoveryTime + getDaysElapsed());
	}

	double gaussRandomizeTimeWithSeverity(Person p, double expectedAverage) {
		// The Gaussian draw is clamped to [0.2, 0.9] and then scaled by 2.46, so the factor lies
		// between 0.492 and 2.214. Negative draws are common and all land on the low end.
		double gaussFactor = gen.nextGaussian();

		if( gaussFactor < 0.2 )
		{
			gaussFactor = 0.2;
		}
		if( gaussFactor > 0.9 )
		{
			gaussFactor = 0.9;
		}

		gaussFactor *= 2.0;

		gaussFactor *= 1.23;

		// a stronger disease shortens the time between stages
		double normalizedDiseaseStrength = 1.5 - p.getDiseaseStrength();
		// Example: draw 0.5 gives factor 1.23; with strength 0.5 the multiplier is 1.0, so an
		// average of 4 days becomes 4.92 days.
		return expectedAverage * gaussFactor * normalizedDiseaseStrength;
	}
	
	private boolean canGetSick(Person healthy) {
		if( 	healthy.getDiseaseState() == DiseaseState.HEALTHY
				&&
			   !healthy.isQuarantined()
		)
			return true;
		else
			return false;
	}

	private boolean isSpreading(Person sick, double currentTime) {
		boolean isSpreading = currentTime > ( sick.getCaughtVirusTime() + prop.getStartSpreadingAfterDays() );
		if( 	isSpreading
				&&
			   !sick.isQuarantined()
		)
			return true;
		else
			return false;
	}

	double nextStatTake = 0.0;
	double statTakeDiff = 1.0;

	String finishedDayStats = null;

	@Override
	protected void move(AbstractPhysicalObject[] objects, double dt)
	{
		super.move(objects, dt);
		adjustTotalTime(dt);

		transitionStates(objects);
		SimulationStats stats = gatherStats(objects);

		// Only the first step sets this; afterwards it changes only when a snapshot is taken.
		if( finishedDayStats == null )
			finishedDayStats = stats.toString();


		// At most one snapshot is taken per step, and the next target advances by statTakeDiff.
		// With a 0.25 gap, snapshots fall just after days 0, 0.25, 0.5 and so on.
		if( getDaysElapsed() > nextStatTake )
        {
            CvSvc.stats.add(stats);
		    this.nextStatTake += statTakeDiff;
			finishedDayStats = stats.toString();
        }


		
		final String propInfo = buildPropertiesText();

		// Swing components are updated on the event dispatch thread, so the text is queued with
		// invokeLater.
		SwingUtilities.invokeLater(() ->
				CvSvc.statsTextArea.setText(
						"Properties\n" +
							propInfo +
						"\n\nLegend:\n" +
						" magenta outline - quarantined\n" +
						" blue - healthy\n" +
						" yellow - asymptomatic\n" +
						" orange - mild\n" +
						" red - severe\n" +
						" dark red - critical\n" +
						" green - recovered\n" +
						" black - dead" + 
						"\n\nAssumptions:\n" +
						" - fully recovered do not spread\n"
						+ " - quarantined do not spread\n"
						+ " - dead do not spread\n"
						+ " - healthy do not get sick again" +
						"\n\n"+
						"time [days]: " +  daysDecimalFormat.format(getDaysElapsed()) + "\n" +
						"\n" +
						"Current data" + "\n" +
						stats.toString()

				)
		);

		// The run stops on the first step in which no person is sick.
		if( noMoreDisease(objects) )
		{
			stop();
		}
	}

	private boolean noMoreDisease(AbstractPhysicalObject[] objects) {
		for ( AbstractPhysicalObject po : objects )
		{
			if( po instanceof Person && ((Person) po).isSick() )
				return false;
		}

		// This is queued after the status update from the same step, and invokeLater runs tasks in
		// order, so the end text is appended to that update.
		SwingUtilities.invokeLater(() -> {
			String endInformation = buildEndInformation();
		    CvSvc.statsTextArea.setText(CvSvc.statsTextArea.getText() + endInformation); });

		return true;
	}

	private String buildEndInformation()
	{
	    StringBuilder sb = new StringBuilder();
	    sb.append("\n\n*********************\n");
        sb.append("DISEASE DEFEATED AFTER ");
        sb.append(daysDecimalFormat.format(getDaysElapsed()));
        sb.append(" DAYS\n");
        sb.append("Epidemic peak on day: ");
        sb.append(Math.floor(findEpidemicPeakDay()));
        sb.append("\n");
        sb.append("Population caught the disease:");
        sb.append(findCaughtDiseasePopulation());
        sb.append("\n");
        return sb.toString();
    }

    private String findCaughtDiseasePopulation()
    {
        SimulationStats lastStats = CvSvc.stats.get(CvSvc.stats.size() - 1);
        // Uses the last snapshot, which may lag the final step by up to one snapshot gap. Integer
        // division truncates: 1000 people with 400 still healthy gives 60%.
        long affectedPercent = (100L * (lastStats.getPeopleAmount() - lastStats.getDiseaseStatesMap().getOrDefault(DiseaseState.HEALTHY, 0L)) / lastStats.getPeopleAmount());
        return affectedPercent + "%";
    }

    private double findEpidemicPeakDay()
    {
        // The list is sorted on a copy so that CvSvc.stats stays in time order, which
        // findCaughtDiseasePopulation relies on. List.sort is stable and sorts by sick count, highest
        // first, so the earliest day wins among equal peaks.
        List<SimulationStats> statsCopy = new ArrayList<>(CvSvc.stats);
        statsCopy.sort((s1, s2) -> Long.compare(s2.getTotalSick(), s1.getTotalSick()) );
        return statsCopy.get(0).getTimeDays();
    }

    private String buildPropertiesText()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(getPropertyStrPercent("Initial quarantined percent", prop.getInitialQuarantinedPersonProbability()));
		sb.append(getPropertyStr("Self quarantine on symptoms", prop.getSelfQuarantineOnSymptomsProbability() > 0.0 ? "yes" : "no"));
		sb.append(getPropertyStr("Hospital critical capacity", prop.getHospitalCriticalCapacity()));
		// Capacity as a share of the population, e.g. 20 beds for 1000 people shows 2.00%.
		sb.append(getPropertyStrPercent("Hospital critical capacity", 1.0 * prop.getHospitalCriticalCapacity() / prop.getPeopleAmount()));
		sb.append(getPropertyStrPercent("Spread chance per contact", prop.getContactSpreadChance()));
		// trim drops the trailing newline of the last property.
		return sb.toString().trim();
	}

	private String getPropertyStr(String name, Number value) {
		return name + ": " + value + "\n";
	}

	private String getPropertyStr(String name, String value) {
		return name + ": " + value + "\n";
	}

	private String getPropertyStrPercent(String name, double value) {
		// Converts a fraction to a two-decimal percentage, e.g. 0.05 becomes "5.00%".
		String valueStr = daysDecimalFormat.format(value * 100.0);
		return name + ": "+valueStr+"%\n";
	}
	
	/**
	 * The checks run in sequence on the same person, so one step can carry someone through several
	 * stages once their times have passed. A person whose strength is not above a stage threshold
	 * stays where they are until recovery.
	 */
	private void transitionStates(AbstractPhysicalObject[] objects) {
		// Counts critical people seen so far in array order, the current one included.
		int criticalCount = 0;
		for (AbstractPhysicalObject apo : objects) {
			if( apo instanceof Person )
			{
				Person p = (Person) apo;
				final double timeDays = getDaysElapsed();

				EnumSet<DiseaseState> selfQuarantineStates = EnumSet.of(DiseaseState.MILD, DiseaseState.SEVERE, DiseaseState.CRITICAL);
				// The self-quarantine roll is made only while selfQuarantineChecked() is false.
				if (selfQuarantineStates.contains(p.getDiseaseState())
						&&
						!p.selfQuarantineChecked()
						&&
						!p.isQuarantined()
						&&
						gen.nextDouble() < prop.getSelfQuarantineOnSymptomsProbability() )
				{
					log.info("{} {} self-quarantined",  daysDecimalFormat.format(timeDays), p);
					p.quarantine();
				}
				// Contact quarantine starts only after the scheduled day has passed, and only for
				// people who are sick by then.
				if( p.getQuarantineByContactTime() > 0
						&&
						timeDays > p.getQuarantineByContactTime() &&
						!p.isQuarantined()
						&&
						p.isSick()
				)
				{
					log.info("{} {} quarantined for contacting infected person",  daysDecimalFormat.format(timeDays), p);
					p.quarantine();
				}
				if( p.getDiseaseState() == DiseaseState.ASYMPTOMATIC
						&&
				         (timeDays > p.getMildSymptomsTime() )
                        &&
                        p.getDiseaseStrength() > prop.getMildDiseaseThreshold()
                )
				{
					log.info("{} {} transition to MILD",  daysDecimalFormat.format(timeDays), p);
					p.mildSymptoms(timeDays);
				}
				if( p.getDiseaseState() == DiseaseState.MILD
						&&
				         (timeDays > p.getSevereSymptomsTime())
				        &&
				        p.getDiseaseStrength() > prop.getSevereDiseaseThreshold()
                )
				{
					log.info("{} {} transition to SEVERE",  daysDecimalFormat.format(timeDays), p);
					p.severeSymptoms(timeDays);
				}
				if( p.getDiseaseState() == DiseaseState.SEVERE
						&&
				         (timeDays > p.getCriticalSymptomsTime())
				        &&
				        p.getDiseaseStrength() > prop.getCriticalDiseaseThreshold()
                )
				{
					log.info("{} {} transition to CRITICAL",  daysDecimalFormat.format(timeDays), p);
					p.criticalSymptoms(timeDays);
				}

				// Counting happens before the death checks, so the first people in array order up
				// to the hospital capacity use the hospital threshold. With a capacity of 2, the
				// third critical person uses the home threshold.
				if( p.getDiseaseState() == DiseaseState.CRITICAL )
					criticalCount++;

				if( p.getDiseaseState() == DiseaseState.CRITICAL
						&&
				    (timeDays > p.getDeathTime())
				        &&
				    p.getDiseaseStrength() > prop.getDeathDiseaseThresholdHospital()      &&
                    (criticalCount <= prop.getHospitalCriticalCapacity())
                   )
				{
					log.info("{} {} *** DEATH *** at hospital",  daysDecimalFormat.format(timeDays), p);
					p.death(timeDays);
				}
				if( p.getDiseaseState() == DiseaseState.CRITICAL
						&&
				         (timeDays > p.getDeathTime())
				        &&
				        p.getDiseaseStrength() > prop.getDeathDiseaseThresholdHome()
				        &&
				        (criticalCount > prop.getHospitalCriticalCapacity())
                )
				{
					log.info("{} {} *** DEATH *** at home - unnecessary",  daysDecimalFormat.format(timeDays), p);
					p.death(timeDays);
				}

				Set<DiseaseState> nonRecoverableStates =
						EnumSet.of(DiseaseState.HEALTHY, DiseaseState.DEAD, DiseaseState.RECOVERED);
				// Recovery runs after the death checks, so someone who died this step is DEAD and
				// skipped. A target of 0.0 means no recovery time was set.
				if( 	!nonRecoverableStates.contains(p.getDiseaseState())
						&&
						p.getTargetRecoveryTime() != 0.0
						&&
						timeDays > p.getTargetRecoveryTime() )
				{
					log.info("{} {} transition to RECOVERED",  daysDecimalFormat.format(timeDays), p);
					p.recovery(timeDays);
				}
			}
		}
	}

	private SimulationStats gatherStats(AbstractPhysicalObject[] objects)
    {
        SimulationStats stats = new SimulationStats();
        stats.setTimeDays(getDaysElapsed());

        List<Person> peopleList = Arrays.stream(objects)
                .filter(o -> o instanceof Person)
                .map(o -> ((Person) o))
                .collect(Collectors.toList());

        // Averages over everyone ever infected (sick, recovered or dead); spread counts 2, 0 and 1
        // give 1.0, and no such people give 0.0.
        double averageSpread = peopleList.stream()
                .filter(p -> p.isSick() ||
                        p.getDiseaseState() == DiseaseState.RECOVERED ||
                        p.getDiseaseState() == DiseaseState.DEAD)
                .mapToDouble(Person::getSpreadVirusCount)
                .average().orElse(0.0);
        stats.setAverageSpread(averageSpread);

        // groupingBy leaves out states with nobody in them, so lookups below use getOrDefault.
        Map<DiseaseState, Long> diseaseStateCounts = peopleList.stream().collect(Collectors.groupingBy(Person::getDiseaseState, Collectors.counting()));
        stats.setDiseaseStatesMap(diseaseStateCounts);


        long totalSick = peopleList.stream().filter(Person::isSick).collect(Collectors.counting());
        stats.setTotalSick(totalSick);

        // Critical people up to the capacity count as hospital patients and the excess as dying at
        // home; for example, 25 critical with a capacity of 20 gives 20 and 5.
        Long hospitalCriticalPatients = Math.min(diseaseStateCounts.getOrDefault(DiseaseState.CRITICAL, 0L), prop.getHospitalCriticalCapacity());
        stats.setHospitalCriticalPatients(hospitalCriticalPatients );

        Long patientsDyingAtHome = Math.max(0L, diseaseStateCounts.getOrDefault(DiseaseState.CRITICAL, 0L) - prop.getHospitalCriticalCapacity());
        stats.setPatientsDyingAtHome(patientsDyingAtHome);

        stats.setPeopleAmount(peopleList.size());

        return stats;
    }
}
