/*
 * Gives each disease state an inner and an outer AWT color for drawing, and looks up a state's
 * colors. The enum constants are built first, then the static block fills colorsMap from them, so
 * getColorsForDiseaseState works once the class is initialized.
 */
package com.dalvaro.coronavirussim.visualization;

import com.dalvaro.coronavirussim.model.DiseaseState;

import java.awt.Color;
import java.util.EnumMap;
import java.util.Map;

public enum DiseaseStateColors implements DiseaseVisualizationColor {
	HEALTHY(DiseaseState.HEALTHY, Color.BLUE.darker(), Color.BLUE.brighter()),
	ASYMPTOMATIC(DiseaseState.ASYMPTOMATIC, Color.YELLOW.darker(), Color.YELLOW),
	MILD(DiseaseState.MILD, Color.ORANGE.darker().darker(), Color.ORANGE.darker()),
	SEVERE(DiseaseState.SEVERE, Color.RED, Color.RED.brighter()),
	CRITICAL(DiseaseState.CRITICAL, Color.RED.darker(), Color.RED),
	RECOVERED(DiseaseState.RECOVERED, Color.GREEN.darker(), Color.GREEN.brighter()),
	DEAD(DiseaseState.DEAD, Color.BLACK, Color.DARK_GRAY),
	QUARANTINED(DiseaseState.QUARANTINED_DUMMY, Color.BLACK, Color.MAGENTA.brighter());
	
	private DiseaseState diseaseState;
	private Color innerColor;
	private Color outerColor;
	/**
	 * Filled only by the static block below and keyed by the state each constant carries, so
	 * QUARANTINED is found under QUARANTINED_DUMMY.
	 */
	static Map<DiseaseState, DiseaseStateColors> colorsMap = new EnumMap<>(DiseaseState.class);
	
	static {
		for(DiseaseStateColors dsc : DiseaseStateColors.values()){
			colorsMap.put(dsc.getDiseaseState(), dsc);
		}
	}
	
	private DiseaseStateColors(DiseaseState diseaseState, Color innerColor, Color outerColor){
		this.diseaseState = diseaseState;
		this.innerColor = innerColor;
		this.outerColor = outerColor;
	}
	

	public final DiseaseState getDiseaseState() {
		return diseaseState;
	}

	@Override
	public final Color getInnerColor() {
		return innerColor;
	}

	@Override
	public final Color getOuterColor() {
		return outerColor;
	}
	
	/**
	 * Returns the constant as the interface type; a state with no entry in colorsMap gives null.
	 */
	public static DiseaseVisualizationColor getColorsForDiseaseState(DiseaseState state){
		return DiseaseStateColors.colorsMap.get(state);
	}

}
