/*
 * Runs principal component analysis on a matrix whose rows are observations and whose columns are
 * variables, either directly through computePca or on its own thread through run. computePca
 * mean-centers the columns and takes a singular value decomposition. It then turns the singular
 * values into per-component variances in latent and fixes the sign of each component in
 * coeffMatrix. getCoeff, getExplaining and getPcaMatrix read that shared state, so they give
 * results only after computePca has finished. getCoeff signals this through the calculated flag
 * and returns null before then.
 */
package Model;

import Jama.Matrix;
import Jama.SingularValueDecomposition;

import java.util.Vector;

public class PrincipalComponentAnalysis extends Thread{
    /**
     * sigmaMatrix holds S and coeffMatrix holds V of the decomposition. Both stay null until Svd
     * runs on a matrix with at least one row.
     */
    private ModifiedMatrix inputMatrix, sigmaMatrix, coeffMatrix;
    private final int countOfRowsMatrix, countOfColumnsMatrix;
    private boolean calculated;
    /**
     * The total of all latent values, used as the denominator of the explained ratios.
     */
    private double sumOfLatent;

    /**
     * Starts as the singular values and is rewritten in place, step by step, into variances.
     */
    private Vector<Double> latent = new Vector<>();

    public PrincipalComponentAnalysis(ModifiedMatrix mat) {
        inputMatrix = mat;
        countOfRowsMatrix = mat.getRowDimension();
        countOfColumnsMatrix = mat.getColumnDimension();
    }

    /**
     * This method compute the matrix coeff
     */
    public void computePca() {
        //sigmaMatrix, differencesMatrix
        Svd(getX0Matrix(inputMatrix));

        // The three latent steps must run in this order: s, then s divided by sqrt(rows - 1), then
        // that squared, giving s squared over rows - 1. With 5 rows and a singular value of 4 this
        // is 4 / 2 = 2, and then 4.
        convertValuesOnDiagonalOfMatrixToVector();
        squareRootOfSigmaVector();
        allElementsOfVectorAreSquared();
        // The sum is taken after squaring, so it adds variances, not singular values.
        sumOfLatent = getSumOfLatent();


        //coeff matrix
        Vector<Integer> indexesOfSign = getIndexesOfMaximumValuesOfColumns(getAbsMatrixofCoeff());
        // A column is flipped when its entry of largest magnitude is negative, so that entry ends
        // up positive. A column (0.3, -0.8) has its largest magnitude at row 1, which is negative,
        // so it becomes (-0.3, 0.8). This makes the signs of the output repeatable.
        signChangeInEachColumnsByIndexValueVector(indexesOfSign);
    }

    private void Svd(Matrix mat) {
        if (mat.getRowDimension() != 0) {
            // Jama returns S as a diagonal matrix of singular values in decreasing order, and V
            // with one component per column.
            SingularValueDecomposition s = mat.svd();
            sigmaMatrix = new ModifiedMatrix(s.getS());
            coeffMatrix = new ModifiedMatrix(s.getV());
        }
    }

    private void convertValuesOnDiagonalOfMatrixToVector() {
        // Z matice sigmaMatrix vytiahneme v~sektoy prvky na diagonáli.
        // Tie následne použijeme pre výpočet latentu.

        if (sigmaMatrix.getRowDimension() > 0) {
            for (int i = 0; i < sigmaMatrix.getRowDimension(); i++) {
                latent.add(sigmaMatrix.get(i, i));
            }
        }
    }

    private void squareRootOfSigmaVector() {
        if (!latent.isEmpty()) {

            //preddefinovaní vector pre zanesenie nových hovnot
            Vector<Double> newVector = new Vector<>();

            // With a single row the divisor is 0, so the values become infinite or NaN.
            double resultOfSqrt = Math.sqrt(countOfRowsMatrix - 1);
            for (int i = 0; i < latent.size(); i++) {
                double result = latent.get(i) / resultOfSqrt;
                newVector.add(result);
            }

            clearAndAddNewValuesToVector(newVector);
        }
    }

    private void allElementsOfVectorAreSquared() {
        if (!latent.isEmpty()) {

            //preddefinovaní vector pre zanesenie nových hovnot
            Vector<Double> newVector = new Vector<>();

            for (int i = 0; i < latent.size(); i++) {
                double result = Math.pow(latent.get(i), 2);
                newVector.add(result);
            }

            clearAndAddNewValuesToVector(newVector);
        }
    }

    private void clearAndAddNewValuesToVector(Vector<Double> newVector) {
        //vymazanie pôvodných dát.
        latent.clear();
        //Zanesenie nových do pôvodného vektoru.
        latent.addAll(newVector);
    }

    /**
     * returns mean-centered matrix
     *
     * @param mat input matrix
     * @return mean-centered matrix
     */
    public ModifiedMatrix getX0Matrix(ModifiedMatrix mat) {
        int m = mat.getRowDimension();
        int n = mat.getColumnDimension();
        double[][] data2 = new double[m][n];
        for (int i = 0; i < n; i++) {
            double mean = mat.getMeanOfColumn(i);
            for (int j = 0; j < m; j++) {
                // Subtracting the column mean makes every column average zero, which the
                // decomposition needs. A column (1, 3) with mean 2 becomes (-1, 1).
                data2[j][i] = mat.get(j, i) - mean;
            }
        }
        return new ModifiedMatrix(data2);
    }

    /**
     * The three ratios are cumulative. With latent (6, 3, 1) and a sum of 10 they give 0.6, 0.9
     * and 1.0.
     */
    private double getLatent1() {
        return latent.get(0) / sumOfLatent;
    }

    private double getLatent2() {
        return (latent.get(0) + latent.get(1)) / sumOfLatent;
    }

    private double getLatent3() {
        return (latent.get(0) + latent.get(1) + latent.get(2)) / sumOfLatent;
    }

    private double getSumOfLatent() {
        double sumOfLatent = 0;
        if (latent.size() > 0) {
            for (Double d : latent) {
                sumOfLatent += d;
            }
            return sumOfLatent;
        }
        // -1 marks an empty latent. getExplaining checks the size before it uses the sum.
        return -1;
    }

    /**
     *
     * returns cumulative explained variance ratios of the first three components
     *
     * @return cumulative explained variance ratios of the first three components
     */
    public Vector<Double> getExplaining() {
        // At least three latent values are needed, since the three ratios read indexes 0 to 2.
        if (latent.size() == 0 || sumOfLatent == 0) {
            return null;
        }

        Vector<Double> ret = new Vector<>();

        ret.add(getLatent1());
        ret.add(getLatent2());
        ret.add(getLatent3());

        return ret;
    }


    /**
     *
     * returns vector coeffMatrix value if is calculated
     *
     * @return coeffMatrix value
     */
    public ModifiedMatrix getCoeff() {
        if (calculated) {
            return coeffMatrix;
        }
        return null;
    }

    private ModifiedMatrix getAbsMatrixofCoeff() {

        // Works on a copy, so coeffMatrix keeps its signs for
        // findOutIfTheMaximumOnTheIndexIsPositiveOrNegative to read.
        if (coeffMatrix.getArray().length != 0) {

            Matrix ret = new Matrix(coeffMatrix.getArrayCopy());

            for (int i = 0; i < ret.getRowDimension(); i++) {
                for (int j = 0; j < ret.getColumnDimension(); j++) {
                    if (ret.get(i, j) < 0) {
                        double sign = ret.get(i, j) * -1;
                        ret.set(i, j, sign);
                    }
                }
            }

            return new ModifiedMatrix(ret.getArray());
        }
        return null;
    }

    private Vector<Integer> getIndexesOfMaximumValuesOfColumns(ModifiedMatrix m) {
        if (m.getArray().length != 0) {
            Vector<Integer> indexes = new Vector<>();
            for (int i = 0; i < m.getColumnDimension(); i++) {
                // Gives the row of the largest absolute value in column i. On a tie the first row
                // wins, because the comparison is strict.
                indexes.add(m.getIndexOfTheLargestElementInTheColumn(i));
            }
            return indexes;
        }
        return null;
    }

    private void signChangeInEachColumnsByIndexValueVector(Vector<Integer> indexes) {
        Vector<Integer> posOrNeg = findOutIfTheMaximumOnTheIndexIsPositiveOrNegative(indexes);
        for (int i = 0; i < posOrNeg.size(); i++) {
            if (posOrNeg.get(i) == -1) {
                coeffMatrix.changeTheSignInThisOneColumn(i);
            }
        }
        // The flag is set only here, at the end of computePca, so getCoeff returns the matrix only
        // after the signs are fixed.
        calculated = true;
    }

    private Vector<Integer> findOutIfTheMaximumOnTheIndexIsPositiveOrNegative(Vector<Integer> indexes) {
        if (indexes.size() > 0) {

            Vector<Integer> changeSign = new Vector<>();
            for (int i = 0; i < indexes.size(); i++) {
                // Reads the signed value at the row that was found in the absolute copy.
                if (coeffMatrix.get(indexes.get(i), i) < 0) {
                    changeSign.add(-1);
                } else {
                    changeSign.add(1);
                }
            }
            return changeSign;
        }
        return null;
    }

    /**
     *
     * returns matric of hidden values in dimension od 3 columns
     *
     * @return matric of hidden values
     */
    public ModifiedMatrix getPcaMatrix() {
        // Projects inputMatrix as given, not its mean-centered copy, onto the components and keeps
        // the first three columns. This needs computePca to have run and at least three
        // components.
        ModifiedMatrix mm = new ModifiedMatrix(inputMatrix.times(coeffMatrix));
        return new ModifiedMatrix(mm.getArrayCopyOrderByNumberOfColumns(3));
    }


    //Runnable override

    @Override
    public void run() {
        // Lets the analysis run through Thread.start. The getters see its results once the thread
        // has finished, for example after join.
        computePca();
    }
}
