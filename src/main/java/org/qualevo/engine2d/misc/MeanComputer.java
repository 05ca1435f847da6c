package org.qualevo.engine2d.misc;

public class MeanComputer 
{
	double meanValue;
	int amountSamples;
	
	int maxSamples=500;

	public  void addValue(double val)
	{
		// The count grows by one only while below maxSamples; on the first value it goes from 0 to
		// 1, so the mean becomes that value. Once capped, the old mean weighs maxSamples - 1.
		int newAmountSamples = amountSamples + (amountSamples < maxSamples ? 1 : 0);
		meanValue = (meanValue * (newAmountSamples - 1) + val) / newAmountSamples;
		amountSamples = newAmountSamples;
	}

	public final int getMaxSamples() {
		return maxSamples;
	}

	public final void setMaxSamples(int maxSamples) {
		this.maxSamples = maxSamples;
	}

	public final double getMeanValue() {
		return meanValue;
	}

	public final int getAmountSamples() {
		return amountSamples;
	}
}
