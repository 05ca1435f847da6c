/*
 * Pair of colors, inner and outer, used to draw one disease state.
 */
package com.dalvaro.coronavirussim.visualization;

import java.awt.Color;

public interface DiseaseVisualizationColor {
	Color getInnerColor();
	Color getOuterColor();
	
}
