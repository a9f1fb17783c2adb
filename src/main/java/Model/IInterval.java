/*
 * Describes the binning of one matrix column: bin boundaries, bin centres and the raw values.
 */
package Model;

import java.util.Vector;

public interface IInterval {

	public Vector<Double> getInterval();

	public Vector<Double> getClasses();

	public double[] getColumn();

}
