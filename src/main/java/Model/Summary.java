package Model;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * One summary row: a category label plus its ramp up, ramp down and no-ramp values.
 */
public class Summary implements ISummary {

	private StringProperty category; 		// ramp up, ramp down or no ramp

	private DoubleProperty rampUpValue;		// ramp up value
	private DoubleProperty rampDownValue;	// ramp down value
	private DoubleProperty rampNoValue;		// no ramp (flat line) value

	/**
	 * Constructor
	 * @param category
	 * @param rampUp
	 * @param rampDown
	 * @param noRamp
	 */
	public Summary(String category, Double rampUp, Double rampDown, Double noRamp){

		// The value arguments are Double objects unboxed into double properties. A null value
		// throws NullPointerException.
		this.category = new SimpleStringProperty(category);
		this.rampUpValue = new SimpleDoubleProperty(rampUp);
		this.rampDownValue = new SimpleDoubleProperty(rampDown);
		this.rampNoValue = new SimpleDoubleProperty(noRamp);
	}

	/* (non-Javadoc)
	 * @see Model.ISummary#categoryProperty()
	 */
	@Override
	public StringProperty categoryProperty() {
		return category;
	}

	/* (non-Javadoc)
	 * @see Model.ISummary#rampUpValueProperty()
	 */
	@Override
	public DoubleProperty rampUpValueProperty() {
		return rampUpValue;
	}

	/* (non-Javadoc)
	 * @see Model.ISummary#rampDownValueProperty()
	 */
	@Override
	public DoubleProperty rampDownValueProperty() {
		return rampDownValue;
	}

	/* (non-Javadoc)
	 * @see Model.ISummary#rampNoValueProperty()
	 */
	@Override
	public DoubleProperty rampNoValueProperty() {
		return rampNoValue;
	}
	
	/**
	 * This method is used to write summary.
	 * ToString redefinition
	 * @return - text representation
	 */
	public String toString(){
		// Produces two lines: the category on the first, and the three values on the second,
		// separated by commas.
		return new StringBuilder()
		.append("Category: ").append(category.get()).append("\n")
		.append("ramp Up = ").append(rampUpValue.get()).append(", ")
		.append("ramp Down = ").append(rampDownValue.get()).append(", ")
		.append("ramp No = ").append(rampNoValue.get()).append("\n")
		.toString();
	}
}
