/*
 * Shared drawing settings: the font and color for patient info text, and the DP_SIZE_X by
 * DP_SIZE_Y dimensions of 1200 by 800.
 */
package com.dalvaro.coronavirussim.visualization;

import java.awt.Color;
import java.awt.Font;

public class VisualizationProperties {
	public static Font PATIENT_INFO_FONT = new Font("courier", Font.BOLD, 12);
	public static Color PATIENT_INFO_FONT_COLOR = Color.WHITE;
	public static final int DP_SIZE_X = 1200;
	public static final int DP_SIZE_Y = 800;
}
