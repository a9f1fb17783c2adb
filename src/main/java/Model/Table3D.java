package Model;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Vector;

/**
 * A 10x10x10 table that counts matrix rows by the bins their first three columns fall into. With a
 * second table, each cell instead holds the ratio of the two counts.
 */
public class Table3D implements ITable3D {
	
	/**
	 * Each interval vector is expected to hold 11 boundaries, which give 10 bins per axis.
	 * saveToFile reads exactly 11 boundaries.
	 */
	private static final int DIMENSION_TABLE = 10;
	
	private double[][][] data;
	
	private Vector<Double> interval1;
	private Vector<Double> interval2;
	private Vector<Double> interval3;
	
	/**
	 * Constructor
	 * @param m - matrix
	 * @param i1 - interval of first column
	 * @param i2 - interval of second column 
	 * @param i3 - interval of third column
	 */
	public Table3D(ModifiedMatrix m, IInterval i1, IInterval i2, IInterval i3){
		
		interval1 = i1.getInterval();
		interval2 = i2.getInterval();
		interval3 = i3.getInterval();
		
		initialization();
		fillTable3D(m);
	}
	
	/*
	 * Constructor with algorithm to divides two 3Dtables
	 */
	public Table3D(ModifiedMatrix m, IInterval i1, IInterval i2, IInterval i3, ITable3D t){
		
		interval1 = i1.getInterval();
		interval2 = i2.getInterval();
		interval3 = i3.getInterval();
		
		initialization();
		fillTable3D(m);
		// The division runs only after this table holds its own counts. If t is empty, the counts
		// stay as they are.
		getTableAfterSpitt(t);
	}
	
	/**
	 * Creates new 3D table
	 */
	private void initialization() {
		
		data = new double[DIMENSION_TABLE][][];
		
		for (int i = 0; i < DIMENSION_TABLE; i++) {
			data[i] = new double[DIMENSION_TABLE][DIMENSION_TABLE];
		}
	}
	
	/**
	 * Find index of interval containing given value 
	 * @param value - given value for finding
	 * @return - index of interval, or -1 if not found 
	 */
	private int getIndexOfIntervalFirstColumn(double value){
		
		// The bins are left-open and right-closed. With boundaries 0, 1 and 2, a value of 1.0
		// lands in bin 0 and 1.5 in bin 1. A value of 0.0 matches no bin and gives -1.
		for (int j = 0; j < interval1.size()-1; j++) {
			if (interval1.get(j) < value && value <= interval1.get(j+1))
				return j;
		}
		
		return -1;
	}
	
	/**
	 * Find index of interval containing given value 
	 * @param value - given value for finding
	 * @return - index of interval, or -1 if not found 
	 */
	private int getIndexOfIntervalSecondColumn(double value){
	
		for (int j = 0; j < interval2.size()-1; j++) {
			if (interval2.get(j) < value && value <= interval2.get(j+1))
				return j;
		}
		
		return -1;
	}
	
	/**
	 * Find index of interval containing given value 
	 * @param value - given value for finding
	 * @return - index of interval, or -1 if not found 
	 */
	private int getIndexOfIntervalThirdColumn(double value){
		
		for (int j = 0; j < interval3.size()-1; j++) {
			if (interval3.get(j) < value && value <= interval3.get(j+1))
				return j;
		}
		
		return -1;
	}
	
	/**
	 * Increments frequency by one
	 * @param i1 - index of first interval
	 * @param i2 - index of second interval
	 * @param i3 - index of third interval
	 */
	private void incrementFrequencyInTableOnIndexs(int i1, int i2, int i3){
		data[i1][i2][i3] += 1;
	}
	/**
	 * Sets frequency on specified value
	 * @param value - given value
	 * @param idx1 - index of first interval
	 * @param idx2 - index of second interval
	 * @param idx3 - index od third interval
	 */
	private void setFrequencyOnValue(double value, int idx1, int idx2, int idx3){
		data[idx1][idx2][idx3] = value;
	}
	
	/**
	 * This method fill 3Dtable by frequency
	 */
	private void fillTable3D(ModifiedMatrix m) {

		for (int i = 0; i < m.getRowDimension(); i++) {		//for each value

			//find index of interval in cell no. 1
			int i1 = getIndexOfIntervalFirstColumn(m.get(i, 0));

			//find index of interval in cell no. 2
			int i2 = getIndexOfIntervalSecondColumn(m.get(i,1)); 

			//find index of interval in cell no. 3
			int i3 = getIndexOfIntervalThirdColumn(m.get(i,2)); 

			//increment frequency of tuple 3D from intervals
			if (i1 != -1 && i2 != -1 &&  i3 != -1)
				incrementFrequencyInTableOnIndexs(i1, i2, i3);
			else
				System.out.println("te\u010f");
		}
	}
	
	@Override
	/**
	 * This method saves 3D table on a desired position. 
	 * @param path to file where table will be saved
	 * @param table
	 */
	public void saveToFile(String path, String table) {

		// Any failure while writing is caught, so the caller receives no error. Only a message
		// goes to stderr.
		try{
			BufferedWriter bw = new BufferedWriter(new FileWriter(path));
			bw.write("Output 3D table " + table + " :");
			bw.newLine();

			bw.newLine();
			bw.write("Rows:");
			bw.newLine();

			for (int i = 0; i < 11; i++) {
				bw.write(interval1.get(i).toString() + "\t\t");
			}
			bw.newLine();

			bw.write("Columns:");
			bw.newLine();

			for (int i = 0; i < 11; i++) {
				bw.write(interval2.get(i).toString() + "\t\t");
			}
			bw.newLine();

			bw.write("Height:");
			bw.newLine();

			for (int i = 0; i < 11; i++) {
				bw.write(interval3.get(i).toString() + "\t\t");
			}
			bw.newLine();
			bw.newLine();


			// The counts are written as 10 blocks, one for each first-axis bin. Each block has 10
			// lines of 10 values.
			for (int i = 0; i < DIMENSION_TABLE; i++) {
				for (int j = 0; j < DIMENSION_TABLE; j++) {
					for (int k = 0; k < DIMENSION_TABLE; k++) {
						// "%1.4f" follows the default locale, so the decimal separator can be a
						// comma.
						bw.write(String.format("%1.4f", data[i][j][k]) + "\t");	
					}
					bw.newLine();
				}
				bw.newLine();
				bw.newLine();
			}

			bw.close();	//write record
			System.out.println("Zápis proběhl úspěšně");
			
		} catch(Exception e){
			System.err.println("Do souboru se nepovedlo zapsat.");
		}
	}
	
	/**
	 * This method is used to divide 2 3D tables when first is divided by second.
	 * @return - pointer to table after division
	 */
	private Table3D getTableAfterSpitt(ITable3D t){
		
		// Skip the division when the other table has no array, and leave the counts unchanged.
		if (t.isEmpty() == false) {
			for (int i = 0; i < DIMENSION_TABLE; i++) {
				for (int j = 0; j < DIMENSION_TABLE; j++) {
					for (int k = 0; k < DIMENSION_TABLE; k++) {

						double d = data[i][j][k];
						double d2 = t.getValueOnIndex(i, j, k);
						
						// rates are defined only where both tables have non-zero frequency
						if ((d != 0) && (d2 != 0)) { 
							// A cell that is zero in either table keeps its own value. For
							// example, counts of 6 and 3 give 2.0.
							setFrequencyOnValue(d/d2, i, j, k);
						}
					}
				}
			}

			return this;
		}
		else
			return null;
	}
	
	@Override
	public double getValueOnIndex(int idx1, int idx2, int idx3){
		return data[idx1][idx2][idx3];
	}
	
	/**
	 * This method truncates given double value to three decimal places
	 * @param value - given value
	 * @return - truncated value
	 */
	private Double roundTresholdToTwoDecimalNumbers(Double value){
		
		int intTreshold;
		
		intTreshold = (int) (value * 1000.0);
		
		return intTreshold/1000.0;
	}

	@Override
	public boolean isEmpty() {
		if (data == null) 
			return true;
		else
			return false;
	}
	
}
