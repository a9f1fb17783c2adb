/*
 * Exposes the results of a PCA run: explained variance, coefficients, the full score matrix and
 * the score rows for each ramp type.
 */
package Model;

import java.util.Vector;

public interface IDataWindow {

	public Vector<Double> getExplaining();

	public ModifiedMatrix getCoeff();

	public ModifiedMatrix getUpPcaMatrix();

	public ModifiedMatrix getDownMatrix();

	public ModifiedMatrix getNoMatrix();

	public ModifiedMatrix getCompletPcaMatrix();

	public void run();
}
