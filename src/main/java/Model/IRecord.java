/*
 * Contract for one stored data record: JavaFX properties for display, the loaded series with its
 * extremes, ramp parameters, and the PCA matrices and summary attached after analysis.
 */
package Model;

import java.util.Vector;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.StringProperty;

public interface IRecord {

	/**
	 * Property accessors follow the JavaFX naming pattern, so bound views can observe changes to
	 * each field.
	 */
	public IntegerProperty idRecordProperty();

	public StringProperty nameProperty();

	public IntegerProperty numberValueProperty();

	public IntegerProperty lenghtRampProperty();

	public DoubleProperty quantileProperty();

	public DoubleProperty tresholdProperty();

	public StringProperty dateProperty();

	public String getName();

	public Vector<Double> getLoadedData();

	public int getIdRecord();

	public boolean isEmpty();

	public double getQuantile();

	public double getTreshold();

	public int getLenghtRamp();

	/**
	 * The five setters take analysis output, and the matching getters below return it.
	 */
	public void setCoeffMatrix(ModifiedMatrix coeffMatrix);

	public void setComplexPcaMatrix(ModifiedMatrix complexPcaMatrix);

	public void setUpMatrix(ModifiedMatrix upMatrix);

	public void setDownMatrix(ModifiedMatrix downMatrix);

	public void setNoMatrix(ModifiedMatrix noMatrix);

	public ModifiedMatrix getCoeffMatric();

	public ModifiedMatrix getComplexPcaMatrix();

	public ModifiedMatrix getUpMatrix();

	public ModifiedMatrix getDownMatrix();

	public ModifiedMatrix getNoMatrix();

	/**
	 * Summary rows hold one value each for up, down and no ramps per category.
	 */
	public void setSummary(Vector<ISummary> summary);

	public Vector<ISummary> getSummary();

	public double getMaxValue();

	public double getMinValue();
}
