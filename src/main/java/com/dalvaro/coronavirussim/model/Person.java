/*
 * Models one simulated individual as a ball-shaped physics object that carries a disease state, a
 * quarantine flag, an infection strength, the people it infected and a set of timestamps. Callers
 * move a person through the states by calling the transition methods in order. Critical symptoms
 * also quarantine the person, while death and recovery lift the quarantine. Drawing takes its
 * colours from the current state, with quarantine overriding the outer colour. A left click
 * toggles selection, which adds a text panel under the ball and raises its draw priority.
 */
package com.dalvaro.coronavirussim.model;

import com.dalvaro.coronavirussim.config.SimulationProperties;
import com.dalvaro.coronavirussim.visualization.DiseaseStateColors;
import com.dalvaro.coronavirussim.visualization.VisualizationProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.qualevo.engine2d.MathUtils;
import org.qualevo.engine2d.physics.objects.BallPO;
import org.qualevo.engine2d.visualObject.LeftClickableObject;
import org.qualevo.engine2d.visualObject.PrioritizedVisualObject;

public class Person extends BallPO implements Comparable<Person>, LeftClickableObject, PrioritizedVisualObject {

    /**
     * Shared by all instances: the id initializer reads and then increments it, so the first
     * Person gets id 1, the next 2, and so on.
     */
    static int idCnt = 1;
    /**
     * Per-instance formatter giving two fixed decimals, e.g. 0.456 prints as "0.46" in the info
     * panel and toString.
     */
    NumberFormat decimalFormat = new DecimalFormat("0.00");

    boolean quarantined;
    DiseaseState diseaseState;

    double diseaseStrength; // [0.0 - 1.0]
    /**
     * Grows by one on each spreadVirus call with no duplicate check, and its size is the reported
     * spread count.
     */
    List<Person> spreadToList; // people this person spread the virus to
    long id = idCnt++;

    double caughtVirusTime;
    double mildSymptomsTime;
    double severeSymptomsTime;
    double criticalSymptomsTime;
    double deathTime;
    double quarantineByContactTime;
    /**
     * Transient, so default Java serialization skips it and it reads back as 0.0.
     */
    transient double targetRecoveryTime;

    transient boolean selected;
    /**
     * One-shot latch read and set by selfQuarantineChecked(); it starts false.
     */
    boolean selfQuarantineChecked;

    public Person() {
        diseaseState = DiseaseState.HEALTHY;
        spreadToList = new ArrayList<>();
    }

    public long getSpreadVirusCount() {
        return spreadToList.size();
    }

    /**
     * Only moves the state to ASYMPTOMATIC; caughtVirusTime must be recorded separately through
     * its setter.
     */
    public void caughtVirus(double time, SimulationProperties prop) {
        setDiseaseState(DiseaseState.ASYMPTOMATIC);
    }

    public void mildSymptoms(double dt) {
        setDiseaseState(DiseaseState.MILD);
    }

    public void severeSymptoms(double dt) {
        setDiseaseState(DiseaseState.SEVERE);
    }

    public void criticalSymptoms(double dt) {
        setDiseaseState(DiseaseState.CRITICAL);
        // Quarantining here switches the outer colour to the quarantined colour while the inner
        // colour still shows CRITICAL.
        setQuarantined(true);
    }

    public void death(double dt) {
        setDiseaseState(DiseaseState.DEAD);
        // Death and recovery both clear quarantine, so the outer colour goes back to the state's
        // own colour.
        setQuarantined(false);
    }

    public void recovery(double dt) {
        setDiseaseState(DiseaseState.RECOVERED);
        setQuarantined(false);
    }

    public void spreadVirus(Person person) {
        spreadToList.add(person);
    }

    /**
     * Unlike setQuarantined alone, this also zeroes the speed so the person stops moving.
     */
    public synchronized void quarantine() {
        setQuarantined(true);
        setSpeed(0.0, 0.0);
    }

    /**
     * Returns the previous flag and then sets it, so the first call yields false and every later
     * call yields true unless the setter resets it.
     */
    public boolean selfQuarantineChecked() {
        boolean toRet = selfQuarantineChecked;
        selfQuarantineChecked = true;
        return toRet;
    }

    @Override
    public void drawVisualization(Graphics2D g2d, int animNo, double scale) {
        super.drawVisualization(g2d, animNo, scale);
        if (selected) {
            g2d.setColor(VisualizationProperties.PATIENT_INFO_FONT_COLOR);
            Font prevFont = g2d.getFont();
            g2d.setFont(VisualizationProperties.PATIENT_INFO_FONT);
            String quarantinedStr = quarantined ? " | QUARANTINED" : "";
            // Text starts 20 px below the centre, and each further line is lower by 1.2 font
            // sizes; with size 10 the lines sit at +20, +32 and +44.
            g2d.drawString("P" + id + " STATE: " + getDiseaseState() + quarantinedStr, Math.round(vis.getCenterX()), Math.round(vis.getCenterY() + 20.0));
            g2d.drawString("Disease strength: " + decimalFormat.format(getDiseaseStrength()), Math.round(vis.getCenterX()), Math.round(vis.getCenterY() + 20.0 + 1.2 * VisualizationProperties.PATIENT_INFO_FONT.getSize()));
            g2d.drawString("Spread to: " + getSpreadVirusCount(), Math.round(vis.getCenterX()), Math.round(vis.getCenterY() + 20.0 + 2.4 * VisualizationProperties.PATIENT_INFO_FONT.getSize()));
            // Restores the caller's font so later drawing is unaffected; the colour is left white
            // after the outline.
            g2d.setFont(prevFont);

            g2d.setColor(Color.WHITE);
            g2d.draw(vis.getBounds());
        }
    }

    @Override
    public synchronized Color getInnerColor() {
        return DiseaseStateColors.getColorsForDiseaseState(getDiseaseState()).getInnerColor();
    }

    @Override
    public synchronized Color getOuterColor() {
        if (isQuarantined())
            return DiseaseStateColors.QUARANTINED.getOuterColor();
        return DiseaseStateColors.getColorsForDiseaseState(getDiseaseState()).getOuterColor();
    }

    public boolean isSick() {
        return getDiseaseState().isSick();
    }

    /**
     * Orders by x coordinate only, so two people at the same x compare as 0.
     */
    @Override
    public int compareTo(Person other) {
        return Double.compare(getX(), other.getX());
    }

    @Override
    public String toString() {
        return "Person_" + id + "(disStr=" + decimalFormat.format(diseaseStrength) + ")";
    }

    @Override
    public void leftClicked(LeftClickableObject lco, int x, int y) {
        // Selection flips only when the clicked object is this person; clicks on other objects
        // leave it unchanged.
        if (lco == this) {
            selected = !selected;
        }
    }

    @Override
    public boolean contains(int px, int py) {
        // Adds 5 px of slack to the radius; with radius 4, a click up to 9 units from the centre
        // counts as a hit.
        if (MathUtils.distanceBetween(px, py, this.x, this.y) <= radius+5.0)
            return true;
        return false;
    }

    @Override
    public int getDrawPriority() {
        // Selected people report priority 1 and all others 0, so the engine can order selected
        // ones apart from the rest.
        if (selected)
            return 1;
        else
            return 0;
    }

    /**
     * State and quarantine accessors lock on this instance, but strength, timestamps and selection
     * are read and written without locking.
     */
    public final synchronized boolean isQuarantined() {
        return quarantined;
    }

    public final synchronized void setQuarantined(boolean quarantined) {
        this.quarantined = quarantined;
    }

    public final synchronized DiseaseState getDiseaseState() {
        return diseaseState;
    }

    public final synchronized void setDiseaseState(DiseaseState diseaseState) {
        this.diseaseState = diseaseState;
    }

    public final double getDiseaseStrength() {
        return diseaseStrength;
    }

    public final void setDiseaseStrength(double diseaseStrength) {
        this.diseaseStrength = diseaseStrength;
    }

    /**
     * Returns the live list, so changes made through it alter getSpreadVirusCount.
     */
    public final List<Person> getSpreadToList() {
        return spreadToList;
    }

    public final void setSpreadToList(List<Person> spreadToList) {
        this.spreadToList = spreadToList;
    }

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final double getCaughtVirusTime() {
        return caughtVirusTime;
    }

    public final void setCaughtVirusTime(double caughtVirusTime) {
        this.caughtVirusTime = caughtVirusTime;
    }

    public final double getMildSymptomsTime() {
        return mildSymptomsTime;
    }

    public final void setMildSymptomsTime(double mildSymptomsTime) {
        this.mildSymptomsTime = mildSymptomsTime;
    }

    public final double getSevereSymptomsTime() {
        return severeSymptomsTime;
    }

    public final void setSevereSymptomsTime(double severeSymptomsTime) {
        this.severeSymptomsTime = severeSymptomsTime;
    }

    public final double getCriticalSymptomsTime() {
        return criticalSymptomsTime;
    }

    public final void setCriticalSymptomsTime(double criticalSymptomsTime) {
        this.criticalSymptomsTime = criticalSymptomsTime;
    }

    public final double getDeathTime() {
        return deathTime;
    }

    public final void setDeathTime(double deathTime) {
        this.deathTime = deathTime;
    }

    public final double getQuarantineByContactTime() {
        return quarantineByContactTime;
    }

    public final void setQuarantineByContactTime(double quarantineByContactTime) {
        this.quarantineByContactTime = quarantineByContactTime;
    }

    public final double getTargetRecoveryTime() {
        return targetRecoveryTime;
    }

    public final void setTargetRecoveryTime(double targetRecoveryTime) {
        this.targetRecoveryTime = targetRecoveryTime;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isSelfQuarantineChecked() {
        return selfQuarantineChecked;
    }

    public final void setSelfQuarantineChecked(boolean selfQuarantineChecked) {
        this.selfQuarantineChecked = selfQuarantineChecked;
    }
}
