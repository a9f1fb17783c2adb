package Model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Holds one loaded data series with its ramp settings. The PCA matrices and the summary list are
 * null until their setters are called.
 */
public class Record implements IRecord {

	private IntegerProperty idRecord;					// record ID
	private StringProperty name;						// record name
	private IntegerProperty numberValue;				// number of values
	private IntegerProperty lenghtRamp;					// length of ramp
	private DoubleProperty quantile;					// chosen quantile
	private DoubleProperty treshold;					// chosen threshold to determine type of ramp
	private StringProperty date;						// date record is added

	private ModifiedMatrix coeff;						// matrix of PCA coefficients
	private ModifiedMatrix complexPcaMatrix;			// matrix of PCA values of all samples
	private ModifiedMatrix upMatrix;						// matrix of PCA values of ramps up
	private ModifiedMatrix downMatrix;					// matrix of PCA values of ramps down
	private ModifiedMatrix noMatrix;					// matrix of PCA values of no ramps

	private Vector<Double> loadedData;					// vector of all values
	private Vector<ISummary> summary;					// vector of summaries

	/**
	 * Formats as hours:minutes followed by day/month/year. It is an instance field, so it is ready
	 * before the constructor body uses it.
	 */
	DateFormat dateFormat = new SimpleDateFormat("HH:mm dd/MM/yyyy"); 	// date format


	/**
	 * Constructor
	 * @param name
	 * @param lenghtOfRamp
	 * @param quantile
	 * @param treshold
	 * @param loadedData
	 */
	public Record(String name, int lenghtOfRamp, double quantile, double treshold, Vector<Double> loadedData){

		// The id is 0 until the store gives the record its own.
		this.idRecord = new SimpleIntegerProperty();
		this.name = new SimpleStringProperty(name);
		// The count is taken once, at construction. Values added to the vector later do not change
		// numberValue. A null loadedData throws here.
		this.numberValue = new SimpleIntegerProperty(loadedData.size());
		this.lenghtRamp = new SimpleIntegerProperty(lenghtOfRamp);
		this.quantile = new SimpleDoubleProperty(quantile);
		this.treshold = new SimpleDoubleProperty(treshold);
		// Stamps the record with the moment it is created.
		this.date = new SimpleStringProperty(dateFormat.format(new Date()));
		// The vector is kept by reference, so the caller and getLoadedData() share the same
		// instance.
		this.loadedData = loadedData;
	}

	/**
	 * Constructor, initializes all variables including ID and date,
	 * then creates record object 
	 * @param idRecord
	 * @param name
	 * @param lenghtOfRamp
	 * @param quantile
	 * @param treshold
	 * @param loadedData
	 * @param date
	 */
	public Record(int idRecord, String name, int lenghtOfRamp, double quantile, double treshold, 
			Vector<Double> loadedData, String date){

		this.idRecord = new SimpleIntegerProperty(idRecord);
		this.name = new SimpleStringProperty(name);
		this.numberValue = new SimpleIntegerProperty(loadedData.size());
		this.lenghtRamp = new SimpleIntegerProperty(lenghtOfRamp);
		this.quantile = new SimpleDoubleProperty(quantile);
		this.treshold = new SimpleDoubleProperty(treshold);
		this.date = new SimpleStringProperty(date);
		this.loadedData = loadedData;

	}

	/* (non-Javadoc)
	 * @see Model.IRecord#idRecordProperty()
	 */
	@Override
	public IntegerProperty idRecordProperty() {
		return idRecord;
	}

	/* (non-Javadoc)
	 * @see Model.IRecord#nameProperty()
	 */
	@Override
	public StringProperty nameProperty() {
		return name;
	}

	/* (non-Javadoc)
	 * @see Model.IRecord#numberValueProperty()
	 */
	@Override
	public IntegerProperty numberValueProperty() {
		return numberValue;
	}

	/* (non-Javadoc)
	 * @see Model.IRecord#lenghtRampProperty()
	 */
	@Override
	public IntegerProperty lenghtRampProperty() {
		return lenghtRamp;
	}

	/* (non-Javadoc)
	 * @see Model.IRecord#quantileProperty()
	 */
	@Override
	public DoubleProperty quantileProperty() {
		return quantile;
	}

	/* (non-Javadoc)
	 * @see Model.IRecord#tresholdProperty()
	 */
	@Override
	public DoubleProperty tresholdProperty() {
		return treshold;
	}

	/* (non-Javadoc)
	 * @see Model.IRecord#dateProperty()
	 */
	@Override
	public StringProperty dateProperty() {
		return date;
	}

	/* (non-Javadoc)
	 * @see Model.IRecord#getName()
	 */
	@Override
	public String getName() {
		return name.get();
	}

	/* (non-Javadoc)
	 * @see Model.IRecord#getLoadedData()
	 */
	@Override
	public Vector<Double> getLoadedData() {
		return loadedData;
	}

	/* (non-Javadoc)
	 * @see Model.IRecord#getIdRecord()
	 */
	@Override
	public int getIdRecord() {
		return idRecord.get();
	}

	/* (non-Javadoc)
	 * @see Model.IRecord#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		// A record counts as empty when it holds no values, whatever its other settings are.
		if(loadedData.isEmpty())
			return true;
		else return false;
	}

	/* (non-Javadoc)
	 * @see Model.IRecord#getQuantile()
	 */
	@Override
	public double getQuantile() {
		return quantile.get();
	}

	/* (non-Javadoc)
	 * @see Model.IRecord#getTreshold()
	 */
	@Override
	public double getTreshold() {
		return treshold.get();
	}

	/* (non-Javadoc)
	 * @see Model.IRecord#getLenghtRamp()
	 */
	@Override
	public int getLenghtRamp() {
		return lenghtRamp.get();
	}

	/* (non-Javadoc)
	 * @see Model.IRecord#setCoeffMatrix(Model.ModifiedMatrix)
	 */
	@Override
	public void setCoeffMatrix(ModifiedMatrix m) {
		coeff = m;
	}

	/* (non-Javadoc)
	 * @see Model.IRecord#setComplexPcaMatrix(Model.ModifiedMatrix)
	 */
	@Override
	public void setComplexPcaMatrix(ModifiedMatrix m) {
		complexPcaMatrix = m;
	}

	/* (non-Javadoc)
	 * @see Model.IRecord#setUpMatrix(Model.ModifiedMatrix)
	 */
	@Override
	public void setUpMatrix(ModifiedMatrix m) {
		upMatrix = m;
	}

	/* (non-Javadoc)
	 * @see Model.IRecord#setDownMatrix(Model.ModifiedMatrix)
	 */
	@Override
	public void setDownMatrix(ModifiedMatrix m) {
		downMatrix = m;
	}

	/* (non-Javadoc)
	 * @see Model.IRecord#setNoMatrix(Model.ModifiedMatrix)
	 */
	@Override
	public void setNoMatrix(ModifiedMatrix m) {
		noMatrix = m;
	}

	/* (non-Javadoc)
	 * @see Model.IRecord#getCoeffMatric()
	 */
	@Override
	public ModifiedMatrix getCoeffMatric() {
		return coeff;
	}

	/* (non-Javadoc)
	 * @see Model.IRecord#getComplexPcaMatrix()
	 */
	@Override
	public ModifiedMatrix getComplexPcaMatrix() {
		return complexPcaMatrix;
	}

	/* (non-Javadoc)
	 * @see Model.IRecord#getUpMatrix()
	 */
	@Override
	public ModifiedMatrix getUpMatrix() {
		return upMatrix;
	}

	/* (non-Javadoc)
	 * @see Model.IRecord#getDownMatrix()
	 */
	@Override
	public ModifiedMatrix getDownMatrix() {
		return downMatrix;
	}

	/* (non-Javadoc)
	 * @see Model.IRecord#getNoMatrix()
	 */
	@Override
	public ModifiedMatrix getNoMatrix() {
		return noMatrix;
	}

	/* (non-Javadoc)
	 * @see Model.IRecord#setSummary(java.util.Vector)
	 */
	@Override
	public void setSummary(Vector<ISummary> vecOfSum) {
		this.summary = vecOfSum;
	}

	/* (non-Javadoc)
	 * @see Model.IRecord#getSummary()
	 */
	@Override
	public Vector<ISummary> getSummary() {
		return this.summary;
	}
	
	@Override
	public double getMaxValue() {
		// Starting at -Double.MAX_VALUE lets any finite value replace it. For empty data this
		// start value is returned unchanged. A null element throws on unboxing.
		Double d = -Double.MAX_VALUE;
		
		for(Double d1 : loadedData){
			if(d1 > d)
				d = d1;
		}
		
		return d;
	}
	
	@Override
	public double getMinValue() {
		// This mirrors getMaxValue. For empty data, Double.MAX_VALUE is returned.
		Double d = Double.MAX_VALUE;
		
		for(Double d1 : loadedData){
			if(d1 < d)
				d = d1;
		}
		
		return d;
	}
}
