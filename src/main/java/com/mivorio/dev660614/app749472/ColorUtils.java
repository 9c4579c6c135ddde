/*
 * Colour helpers: view-state arrays for building state lists, the CIEDE2000 difference between two
 * Lab colours, an HSV darkening step and a weighted-brightness dark test. The methods are
 * independent and share no state.
 */
package com.mivorio.dev660614.app749472;

import android.graphics.Color;

public final class ColorUtils
{
    /**
     * A negated attribute matches when that state is off, so this set matches disabled views;
     * stateEmpty matches any state.
     */
    final static int[] stateDisabled = {-android.R.attr.state_enabled};
    final static int[] stateFocused = {android.R.attr.state_focused};
    final static int[] stateActivated = {android.R.attr.state_activated};
    final static int[] statePressed = {android.R.attr.state_pressed};
    final static int[] stateChecked = {android.R.attr.state_checked};
    final static int[] stateSelected = {android.R.attr.state_selected};
    final static int[] stateNotPressedNotFocused = {-android.R.attr.state_pressed, -android.R.attr.state_focused};
    final static int[] stateEmpty = {};

    final static int[] statePressedEnabled = {android.R.attr.state_pressed, android.R.attr.state_enabled};
    final static int[] stateFocusedEnabled = {android.R.attr.state_focused, android.R.attr.state_enabled};
    final static int[] stateCheckedEnabled = {android.R.attr.state_checked, android.R.attr.state_enabled};
    final static int[] stateSelectedEnabled = {android.R.attr.state_selected, android.R.attr.state_enabled};    

	/**
	 * Each array needs at least three entries, read as L, a, b, and identical inputs give 0.
	 * Example: L 50 and 60 with a = b = 0 give lBard 55 and SL about 1.056, with no chroma or hue
	 * terms, so the result is about 9.47.
	 */
	public static double ciede2000(double[] Lab_1, double[] Lab_2)
	{
		// Chroma of both colours
		double c1 = Math.sqrt(Lab_1[1]*Lab_1[1] + Lab_1[2]*Lab_1[2]);
		double c2 = Math.sqrt(Lab_2[1]*Lab_2[1] + Lab_2[2]*Lab_2[2]);

		//calculate cBar & G - the mean chroma for the pair.
		double meanChroma = (c1 + c2) / 2.0;

		// G stretches only the a axis of both colours. It reaches 0.5 when mean chroma is zero and
		// shrinks toward 0 as chroma grows.
		double G = 0.5 * (1 - Math.sqrt(Math.pow(meanChroma, 7) / (Math.pow(meanChroma, 7) + Math.pow(25, 7))));

		double[] lab1d = {Lab_1[0], Lab_1[1] * (1 + G), Lab_1[2]};

		// Calculate C1d, C2d, h1d, h2d for the dashed vectors.
		double c1d = Math.sqrt(lab1d[1] * lab1d[1] + lab1d[2] * lab1d[2]);

		double h1d = Math.atan2(lab1d[2],lab1d[1]);
		// atan2 returns -pi..pi; shifting into 0..2pi puts both hues on one range for the
		// comparisons below.
		if (h1d < 0)
		{
			h1d += 2 * Math.PI;
		}     

		double[] lab2d = {Lab_2[0], Lab_2[1] * (1 + G), Lab_2[2]};

		double c2d = Math.sqrt( lab2d[1]* lab2d[1]+ lab2d[2]* lab2d[2]);

		double h2d = Math.atan2(lab2d[2],lab2d[1]);
		if(h2d < 0)
		{
			h2d += 2 * Math.PI;
		}


		// cBard 
		double cBard = (c1d + c2d) / 2.0;

		// Mean hue
		double h = 0;         

		// Hues more than pi apart are averaged across the wrap: 350 and 10 degrees give 360, the
		// same direction as 0, not 180.
		if(Math.abs(h1d- h2d) <= Math.PI)
			h = (h1d+h2d)/2.0;
		else
			h = (h1d+h2d+2*Math.PI) /2.0;

		double T = 1 - 0.17*Math.cos(h - Math.PI/6) + 0.24 * Math.cos(2*h) + 0.32 * Math.cos(3*h + Math.PI / 30) - 0.2 * Math.cos (4*h - 21*Math.PI/60);

		// Hue difference, wrapped into the range -pi..pi
		double dh;
		if(Math.abs(h1d - h2d) <= Math.PI)
			dh = h2d - h1d;
		else if(h2d <= h1d)
			dh = h2d - h1d + 2*Math.PI;
		else
			dh = h2d - h1d - 2*Math.PI;

		double deltaHd = 2* Math.sqrt(c1d * c2d) * Math.sin(dh / 2.0);

		// Calculate Lbard
		double lBard = (Lab_1[0] + Lab_2[0]) / 2.0;

		double SL = 1 + 0.015 * (lBard - 50) * (lBard - 50) / Math.sqrt(20 + (lBard - 50) * (lBard - 50));
		double SC = 1 + 0.045 * cBard; 
		double SH = 1 + 0.015 * cBard* T; 

		// Rotation angle: the hue is taken in degrees, the result is 30 degrees in radians scaled
		double deltaT = Math.exp(-((h*57.29577951308232 - 275)/ 25)*((h*57.29577951308232 - 275) / 25)) * 0.5235987755982988;

		double rC = 2* Math.sqrt(Math.pow(cBard, 7) / (Math.pow(cBard, 7) + Math.pow(25, 7)));

		double RT = -Math.sin(2* deltaT) * rC;

		// All three weights are 1, so each term is divided only by SL, SC or SH.
		double kL = 1;
		double kC = 1;
		double kH = 1;

		double parametricFactorX = (Lab_2[0] - Lab_1[0]) / (kL* SL);
		double parametricFactorY = (c2d - c1d) / (kC* SC); 
		double parametricFactorZ = deltaHd / (kH* SH);

		double deltaE00 = Math.sqrt(
				parametricFactorX * parametricFactorX + 
				parametricFactorY * parametricFactorY +
				parametricFactorZ * parametricFactorZ +
				RT * parametricFactorY * parametricFactorZ);

		return deltaE00;

	}  

    public static int darken(int colorToDarken)
    {
        final float factor = 0.8f;
        final float[] hsv = new float[3];

        Color.colorToHSV(colorToDarken, hsv);

        // Only the value channel is scaled: V 1.0 becomes 0.8, and hue and saturation are kept.
        // The colour comes back fully opaque.
        hsv[2] *= factor;

        return Color.HSVToColor(hsv);
    }

    public static boolean isDark(int color)
    {
        final int r = Color.red(color);
        final int g = Color.green(color);
        final int b = Color.blue(color);
        // Weighted squares of the channels are compared against 130 squared (16900). White gives
        // 65025, so it is light; pure blue gives 4421, so it is dark.
        final int brightness = (int)(g * g * 0.691 + r * r * .241 + b * b * .068);

        if (brightness < (130 * 130))
        {
            return true;
        }

        return false;
    }
}
