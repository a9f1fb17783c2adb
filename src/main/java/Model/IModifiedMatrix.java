/*
 * Column-based matrix queries and edits, each taking a column index: mean, min, max, index of the
 * largest element, extraction and sign change.
 */
package Model;

public interface IModifiedMatrix {

	public double getMeanOfColumn(int index);

	public int getIndexOfTheLargestElementInTheColumn(int index);

	public double[] getColumnOnIndex(int index);

	public void changeTheSignInThisOneColumn(int index);

	double[][] getArrayCopyOrderByNumberOfColumns(int index);

	public double getMinOfColumn(int index);

	public double getMaxOfColumn(int index);
}
