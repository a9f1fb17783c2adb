package Model;

import java.util.Vector;

/**
 * Runs the PCA on its own thread. Until run has finished, pca is null, so getExplaining, getCoeff
 * and getCompletPcaMatrix throw a NullPointerException.
 */
public class DataWindow extends Thread implements IDataWindow {

	private ModifiedMatrix upPcaMatrix;
	private ModifiedMatrix downPcaMatrix;
	private ModifiedMatrix noPcaMatrix;
	private ModifiedMatrix completPcaMatrix;

	private Vector<Double> loadedData;

	private Vector<Integer> rampUp;
	private Vector<Integer> rampDown;
	private Vector<Integer> rampNo;

	private Vector<Vector<Double>> windows;

	private volatile boolean isRunning;

	private PrincipalComponentAnalysis pca;

	private final int sen;
	private final int numberOfValues;

	public DataWindow(Vector<Double> loadedData, int sen, Vector<Integer> rampUp, Vector<Integer> rampDown,
			Vector<Integer> rampNo) {
		this.loadedData = loadedData;
		this.sen = sen;
		this.rampUp = rampUp;
		this.rampDown = rampDown;
		this.rampNo = rampNo;
		// This is the count of sliding windows of length sen. For example, 100 values with sen 10
		// give 90 rows.
		numberOfValues = loadedData.size() - sen;
	}

	/**
	 * Metoda, ktorá vytvorí maticu vstupných dát pre PCA
	 */
	private ModifiedMatrix createMatrixOfInputDataVector() {
		double[][] ret = new double[numberOfValues][sen];

		// Row i holds values i to i+sen-1. With sen 3, row 0 holds values 0, 1, 2 and row 1 holds
		// values 1, 2, 3.
		for (int i = 0; i < numberOfValues; i++)
			for (int j = i; j < i + sen; j++)
				ret[i][j - i] = loadedData.get(j);

		return new ModifiedMatrix(ret);
	}

	/**
	 * Metoda, ktorá vypočíta PCA koeficienty
	 */
	private void computePca() {
		ModifiedMatrix inputMatrix = createMatrixOfInputDataVector();
		pca = new PrincipalComponentAnalysis(inputMatrix);
		pca.computePca();
		fillPcaMatrixs(pca.getPcaMatrix());
		stop();
	}

	/**
	 * Získain údajov pre Pca z Up Rampy
	 */
	private ModifiedMatrix getUpPca(ModifiedMatrix m) {
		// An empty PCA matrix yields null. Ramp index r maps to PCA row r - sen, so sen 10 and
		// ramp 25 give row 15. Only the first three components are copied. Indices below sen leave
		// an all-zero row.
		if (m.getArray().length != 0) {
			double[][] upPcaArray = new double[rampUp.size()][3];
			for (int i = 0; i < rampUp.size(); i++) {
				if (rampUp.get(i) >= sen) {
					int idx = rampUp.get(i) - sen;
					upPcaArray[i][0] = m.get(idx, 0);
					upPcaArray[i][1] = m.get(idx, 1);
					upPcaArray[i][2] = m.get(idx, 2);
				}
			}
			return new ModifiedMatrix(upPcaArray);
		}
		return null;
	}

	/**
	 * Získanie údajov pre Pca z Down Rampy
	 */
	private ModifiedMatrix getDownPca(ModifiedMatrix m) {
		if (m.getArray().length != 0) {
			double[][] downPcaArray = new double[rampDown.size()][3];
			for (int i = 0; i < rampDown.size(); i++) {
				if (rampDown.get(i) >= sen) {
					int idx = rampDown.get(i) - sen;
					downPcaArray[i][0] = m.get(idx, 0);
					downPcaArray[i][1] = m.get(idx, 1);
					downPcaArray[i][2] = m.get(idx, 2);
				}
			}
			return new ModifiedMatrix(downPcaArray);
		}
		return null;
	}

	/**
	 * Získanie údajov pre záznam pre No rampy
	 */
	private ModifiedMatrix getNoPca(ModifiedMatrix m) {
		if (m.getArray().length != 0) {
			double[][] noPcaArray = new double[rampNo.size()][3];
			for (int i = 0; i < rampNo.size(); i++) {
				if (rampNo.get(i) >= sen) {
					int idx = rampNo.get(i) - sen;
					noPcaArray[i][0] = m.get(idx, 0);
					noPcaArray[i][1] = m.get(idx, 1);
					noPcaArray[i][2] = m.get(idx, 2);
				}
			}
			return new ModifiedMatrix(noPcaArray);
		}
		return null;
	}

	/**
	 * Metoda, ktorá naplní matice PCA pre jednotlive rampy
	 * @param m Matrica všetkých PCA údajov
	 */
	private void fillPcaMatrixs(ModifiedMatrix m) {
		// Each of these is null when the PCA matrix has no rows.
		upPcaMatrix = getUpPca(m);
		downPcaMatrix = getDownPca(m);
		noPcaMatrix = getNoPca(m);
	}

	@Override
	public Vector<Double> getExplaining() {
		return pca.getExplaining();
	}

	@Override
	public ModifiedMatrix getCoeff() {
		return pca.getCoeff();
	}

	@Override
	public ModifiedMatrix getUpPcaMatrix() {
		return upPcaMatrix;
	}

	@Override
	public ModifiedMatrix getDownMatrix() {
		return downPcaMatrix;
	}

	@Override
	public ModifiedMatrix getNoMatrix() {
		return noPcaMatrix;
	}

	@Override
	public ModifiedMatrix getCompletPcaMatrix() {
		return pca.getPcaMatrix();
	}

	@Override
	public void run() {
		computePca();
	}

}
