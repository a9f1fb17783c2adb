/*
 * One summary table row: a category label with one observable value each for up, down and no
 * ramps.
 */
package Model;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.StringProperty;

public interface ISummary {

	public StringProperty categoryProperty();

	public DoubleProperty rampUpValueProperty();

	public DoubleProperty rampDownValueProperty();

	public DoubleProperty rampNoValueProperty();
}
