package Model;

import java.util.Vector;

/**
 * Two-dimensional grid over the bins of two intervals. Each cell ends as the mUp count divided by
 * the count of all values in that cell.
 */
public class Histogram implements IHistogram {

	private double[][] mergeResult;
	private Vector<Double> intervalOfH1;
	private Vector<Double> intervalOfH2;

	public Histogram(int indexOfGraph, IInterval h1, IInterval h2, ModifiedMatrix m, ModifiedMatrix mUp) {
		// There is one bin fewer than boundaries, so 11 boundaries give 10 bins.
		initializationOfArray(h1.getInterval().size() - 1, h2.getInterval().size() - 1);
		fillArrayOfZeroValues();
		fillVectorsOfIntervals(h1.getInterval(), h2.getInterval());
		computeFrequencyOfHistograms(h1, h2);
		multiplyArrays(compute(indexOfGraph, h1, h2, mUp));
	}

	private void initializationOfArray(int countRow, int countColumn) {
		mergeResult = new double[countRow][countColumn];
	}

	private void fillArrayOfZeroValues() {
		for (int i = 0; i < mergeResult.length; i++) {
			for (int j = 0; j < mergeResult[i].length; j++) {
				mergeResult[i][j] = 0;
			}
		}
	}

	private void fillVectorsOfIntervals(Vector<Double> v1, Vector<Double> v2) {
		intervalOfH1 = v1;
		intervalOfH2 = v2;
	}

	/**
	 * Vytvorenie DZ cetnosti Z. Ziskanie skoku priamo z cetnosti DZ modifikovanej
	 * matice
	 * 
	 * @param h1
	 *            - intervalove cetnosti prve komponenty
	 * @param h2
	 *            - intervalove cetnosti druhej komponenty
	 */
	private void computeFrequencyOfHistograms(IInterval h1, IInterval h2) {
		double[] c1 = h1.getColumn();
		double[] c2 = h2.getColumn();
		// The two columns are paired by row, so both must have the same length. A value outside
		// every bin gets index -1 and the increment throws.
		for (int i = 0; i < c1.length; i++) {
			int j = getIndexOfH1(c1, i);
			int k = getIndexOfH2(c2, i);
			mergeResult[j][k] += 1;
		}
	}

	/**
	 * Bins hold their upper boundary, as in Table3D. The result is j only when boundary j < value
	 * <= boundary j+1, otherwise -1.
	 */
	private int getIndexOfH1(double[] column, int i) {
		for (int j = 0; j < intervalOfH1.size() - 1; j++) {
			if (intervalOfH1.get(j) < column[i]) {
				if (column[i] <= intervalOfH1.get(j + 1)) {
					return j;
				}
			}
		}
		return -1;
	}

	private int getIndexOfH2(double[] column, int i) {
		for (int j = 0; j < intervalOfH2.size() - 1; j++) {
			if (intervalOfH2.get(j) < column[i]) {
				if (column[i] <= intervalOfH2.get(j + 1)) {
					return j;
				}
			}
		}
		return -1;
	}

	private double[][] compute(int indexOfGraph, IInterval h1, IInterval h2, ModifiedMatrix m) {
		double[][] result = new double[mergeResult.length][mergeResult[0].length];
		int indexOfFirstColumn = getIndexOfFirstColumn(indexOfGraph);
		int indexOfSecondColumn = getIndexOfSecondColumn(indexOfGraph);
		for (int i = 0; i < m.getRowDimension(); i++) {
			double d1 = m.get(i, indexOfFirstColumn);
			double d2 = m.get(i, indexOfSecondColumn);
			int index1 = getPokusIdexH1(d1, h1);
			int index2 = getPokusIdexH2(d2, h2);
			// Values outside the range are skipped here rather than counted.
			if (!(index1 == -1 || index2 == -1)) {
				result[index1][index2] += 1;
			}
		}

		return result;
	}

	private int getPokusIdexH1(double d, IInterval h1) {
		if ((d < intervalOfH1.firstElement()) || (d > intervalOfH1.lastElement())) {
			return -1;
		} else {
			for (int j = 0; j < intervalOfH1.size() - 1; j++) {
				if (intervalOfH1.get(j) < d) {
					if (d <= intervalOfH1.get(j + 1)) {
						return j;
					}
				}
			}
		}
		return -1;
	}

	private int getPokusIdexH2(double d, IInterval h2) {
		if ((d < h2.getInterval().firstElement()) || (d > h2.getInterval().lastElement())) {
			return -1;
		} else {
			for (int j = 0; j < intervalOfH2.size() - 1; j++) {
				if (intervalOfH2.get(j) < d) {
					if (d <= intervalOfH2.get(j + 1)) {
						return j;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Graph 0 pairs columns 0 and 1, graph 1 pairs 0 and 2, and graph 2 and above pair 1 and 2.
	 */
	private int getIndexOfFirstColumn(int idxOfGraph) {
		if (idxOfGraph < 2) {
			return 0;
		} else {
			return 1;
		}
	}

	private int getIndexOfSecondColumn(int idxOfGraph) {
		if (idxOfGraph == 0) {
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * Vynasobenie matic, tak ze preteka dvojicu hodnot v mriezke pocet_vysky
	 * pocet_sirky pre H1 a H2
	 * 
	 * @param m - cetnosti v jednotlivych oblastiach geometrickej trnasformovanej matice
	 */
	private void multiplyArrays(double[][] m) {
		double[][] result = new double[mergeResult.length][mergeResult[0].length];
		for (int i = 0; i < result.length; i++) {
			for (int j = 0; j < result[0].length; j++) {
				// A zero in either grid gives 0 and no division. For example, 3 mUp points among
				// 12 values give 0.25.
				if (mergeResult[i][j] == 0 || m[i][j] == 0) {
					m[i][j] = 0;
				} else {
					m[i][j] = m[i][j] / mergeResult[i][j];
				}
			}
		}
		// From here on getHistogram returns these ratios, not the raw counts.
		mergeResult = m;
	}

	@Override
	public double[][] getHistogram() {
		return mergeResult;
	}

}
