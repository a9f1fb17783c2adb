/*
 * Configures and runs a verification: a coefficient matrix, three intervals and three ramp tables
 * are supplied through setters, runVerification executes the check, and getStatistic returns
 * summary rows.
 */
package Model;

import java.util.Vector;

public interface IVerification {

	public void fillWindowMatrix(int sen);

	public void setCoeffMatrix(ModifiedMatrix modifiedMatrix);

	public void setInterval1(IInterval iInterval);

	public void setInterval2(IInterval iInterval);

	public void setInterval3(IInterval iInterval);

	public void setTableRampUp(ITable3D iTable3d);

	public void setTableRampDown(ITable3D iTable3d);

	public void setTableRampNo(ITable3D iTable3d);

	public Vector<ISummary> getStatistic();

	public void runVerification();

}
