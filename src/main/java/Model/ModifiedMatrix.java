package Model;

import Jama.Matrix;

/**
 * A Jama matrix that also keeps its own row array A and the cached dimensions m and n. The column
 * helpers work on A.
 */
public class ModifiedMatrix extends Matrix implements IModifiedMatrix{
    private double[][] A;
    private int m, n;


    public ModifiedMatrix(double[][] doubles) {
        // The sizes are given, so that an array with zero rows is taken too.
        super(doubles, doubles.length, doubles.length > 0 ? doubles[0].length : 0);
        // A is the caller's array itself, so writes through A change that array.
        A = doubles;

        m = super.getRowDimension();
        n = super.getColumnDimension();
    }

    public ModifiedMatrix(Matrix mat) {
        // Jama's storage and A are one copy of mat's array, as in the constructor above. Writes
        // through A, for example changeTheSignInThisOneColumn, are therefore seen by get, times
        // and getArray on this object.
        super(mat.getArrayCopy());
        A = getArray();

        m = mat.getRowDimension();
        n = mat.getColumnDimension();
    }

    /**
     *
     * Returns the mean of values in specify by parameter index from all values in the matrix column
     *
     * @param index index of the column
     * @return mean of values in specify by parameter index from all values in the matrix column
     */
    @Override
    public double getMeanOfColumn(int index) {
        double mean = 0;
        for (int i = 0; i < m; i++) {
            mean += A[i][index];
        }
        // With zero rows this is 0/0 and yields NaN.
        return mean / m;
    }

    /**
     *
     * Returns the index of the largest number of values in the matrix column specify by the parameter indexOfColumn
     *
     * @param indexOfColumn index of the column
     * @return index of the largest number of values in the matrix column specify by the parameter indexOfColumn
     */
    @Override
    public int getIndexOfTheLargestElementInTheColumn(int indexOfColumn) {
        if (A.length > 0) {
            // Starts at the most negative finite double, so that any entry can be chosen.
            double min = -Double.MAX_VALUE;

            int retIndex = 0;
            for (int i = 0; i < A.length; i++) {
                if (A[i][indexOfColumn] > min) {
                    retIndex = i;
                    min = A[i][indexOfColumn];
                }
            }
            return retIndex;
        }
        return -1;
    }

    /**
     *
     * Returns an array of all values that are in the matrix column specify by the parameter indexOfColumn
     *
     * @param indexOfColumn index of the column
     * @return array of all values that are in the matrix column specify by the parameter indexOfColumn
     */
    @Override
    public double[] getColumnOnIndex(int indexOfColumn) {
        // A negative index is not checked. An index at or past the column count yields null.
        if (indexOfColumn < getColumnDimension()) {
            double[] getColumn = new double[getRowDimension()];

            for (int i = 0; i < getRowDimension(); i++) {
                getColumn[i] = A[i][indexOfColumn];
            }

            return getColumn;
        }

        return null;
    }


    /**
     *
     * negates all values in the matrix column given by the parameter idx
     *
     * @param idx index of the column
     */
    @Override
    public void changeTheSignInThisOneColumn(int idx) {
        for (int i = 0; i < A.length; i++) {
            A[i][idx] = A[i][idx] * -1;
        }
    }

    /**
     *
     * returns a copy of the first countOfColumns columns of the matrix
     *
     * @param countOfColumns number of columns
     * @return copy of the first countOfColumns columns of the matrix
     */
    @Override
    public double[][] getArrayCopyOrderByNumberOfColumns(int countOfColumns) {
        // countOfColumns must not exceed n. A 5x4 matrix with 3 gives a 5x3 copy.
        double[][] C = new double[m][countOfColumns];
        for (int i = 0; i < m; i++) {
            for (int j = 0; j < countOfColumns; j++) {
                C[i][j] = A[i][j];
            }
        }
        return C;
    }

    /**
     *
     * returns the minimum value among the values of the matrix in the column specify by the parameter idxOfColumn
     *
     * @param idxOfColumn index of column
     * @return the minimum value among the values of the matrix in the column specify by the parameter idxOfColumn
     */
    @Override
    public double getMinOfColumn(int idxOfColumn) {
        // A returned -1 for an out-of-range column cannot be told apart from a real minimum of -1.
        double min = Double.MAX_VALUE;
        if (getColumnDimension() > idxOfColumn) {
            for (int i = 0; i < getRowDimension(); i++) {
                if (A[i][idxOfColumn] < min) {
                    min = A[i][idxOfColumn];
                }
            }
            return min;
        }
        return -1;
    }

    /**
     *
     * returns the maximum value among the values of the matrix in the column specify by the parameter idxOfColumn
     *
     * @param idxOfColumn index of column
     * @return the maximum value among the values of the matrix in the column specify by the parameter idxOfColumn
     */
    @Override
    public double getMaxOfColumn(int idxOfColumn) {
        // Starts at the most negative finite double so that any entry replaces it. The -1 returned
        // for an out-of-range column is ambiguous as well.
        double max = -Double.MAX_VALUE;
        if (getColumnDimension() > idxOfColumn) {
            for (int i = 0; i < getRowDimension(); i++) {
                if (A[i][idxOfColumn] > max) {
                    max = A[i][idxOfColumn];
                }
            }
            return max;
        }
        return -1;
    }
}
