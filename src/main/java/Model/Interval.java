/*
 * Builds equal-width bins over one matrix column. The column's min and max are pushed outward to
 * multiples of ten, boundaries step from min to max by a tenth of the span, and bin centres sit
 * half a step above each lower boundary. Histogram pairs two of these to bin component scores.
 */
package Model;

import java.util.Vector;

public class Interval implements IInterval {

	private ModifiedMatrix mat;
	private Vector<Double> interval;
	private Vector<Double> classes;
	private Vector<Integer> frequency;
	private double minValue;
	private double maxValue;
	private double lenght;
	private double step;
	private int columnOfMatrix;

	public Interval(ModifiedMatrix m, int column) {
		mat = m;
		interval = new Vector<>();
		classes = new Vector<>();
		frequency = new Vector<>();
		columnOfMatrix = column;
		setMinValue(m);
		setMaxValue(m);
		setLenghtAndStep();
		createInterval();
		createClasses();
	}

	private void setMinValue(ModifiedMatrix m) {
		minValue = getRoundValueDown(m.getMinOfColumn(columnOfMatrix));
	}
	
	/**
	 * Zaokruhovanie cisla hore
	 */
	private double getRoundValueUp(double number) {
		// Example: 23 gives pom 20 and is not below it, so the result is 30; 27 gives 30 directly;
		// an exact 20 still moves up to 30.
		double pom = Math.round(number / 10) * 10;
		if (number < pom) {
			return pom;
		} else {
			return (Math.round(number / 10) + 1) * 10;
		}
	}
	
	/**
	 * Zaokruhovanie cisla dole
	 */
	private double getRoundValueDown(double number) {
		// Example: 27 gives pom 30 and is not above it, so the result is 20; 23 gives 20 directly;
		// an exact 20 drops to 10.
		double pom = Math.round(number / 10) * 10;
		if (number > pom) {
			return pom;
		} else {
			return (Math.round(number / 10) - 1) * 10;
		}
	}

	private void setMaxValue(ModifiedMatrix m) {
		maxValue = getRoundValueUp(m.getMaxOfColumn(columnOfMatrix));
	}

	private void setLenghtAndStep() {
		lenght = maxValue - minValue;
		// With min 10 and max 50 the span is 40 and the step is 4; the span is positive for a
		// non-empty column because rounding moves each end strictly outward.
		step = lenght / 10;
	}

	private void createInterval() {
		// Adding step in floating point can leave the last sum just above maxValue, so the loop
		// yields ten or eleven boundaries; Histogram sizes its grid as boundaries minus one.
		for (double i = minValue; i <= maxValue; i = i + step) {
			interval.add(i);
		}
	}

	private void createClasses() {
		// For 10 to 50 with step 4, the centres are 12, 16, and so on up to 48.
		for (double i = minValue + (step / 2); i <= maxValue; i = i + step) {
			classes.add(i);
		}
	}

	@Override
	public Vector<Double> getInterval() {
		return interval;
	}

	@Override
	public Vector<Double> getClasses() {
		return classes;
	}

	@Override
	public double[] getColumn() {
		// Returns the raw column values, not bin indices.
		return mat.getColumnOnIndex(columnOfMatrix);
	}
}
