package Model;

import java.util.Vector;

/**
 * Slides a window of rampLenght values over loadedData and classifies each window start as an up
 * ramp, a down ramp or no ramp.
 */
public class Ramp implements IRamp {
    private Vector<Integer> rampUp ;
    private Vector<Integer> rampDown ;
    private Vector<Integer> noRamp ;
    private Vector<Double> loadedData = new Vector<>();
    private int rampLenght;
    private double treshold;


    public Ramp(int rampLenght, double treshold, Vector<Double> loadedData) {
        rampUp = new Vector<>();
        rampDown = new Vector<>();
        noRamp = new Vector<>();

        this.rampLenght = rampLenght;
        this.loadedData = loadedData;
        // A threshold below 1 is replaced by 65% of the largest data value. A maximum of 200 gives
        // 130.
        if (treshold < 1)
            this.treshold = 0.65*getMaxValueOfVectorValues(loadedData);
        else
            this.treshold = treshold;

        calculateRamp();
    }

    public void calculateRamp() {
        Vector<Double> window = new Vector<>();

        // With 10 values and a length of 3, windows start at 0 through 7, the last start whose
        // window still fits.
        for (int i = 0; i <= loadedData.size()- rampLenght; i++) {
             for (int j = i; j < i + rampLenght; j++) {
                // The same window vector is reused; distributionOfRamp clears it after each start.
                window.add(loadedData.get(j));
            }
            distributionOfRamp(window, i);
        }
    }

    private void distributionOfRamp(Vector<Double> window, int index){
        if(window.size() > 0) {

            double maxP = getMaxValueOfVectorValues(window);
            double minP = getMinValueOfVectorValues(window);

            // indexOf returns the first occurrence, so tied extremes resolve to the earliest
            // position.
            int maxI = getIndexValueOfVector(maxP, window);
            int minI = getIndexValueOfVector(minP, window);

            double difP = maxP-minP;

            // An up ramp is stored at the absolute position of the minimum, a down ramp at that of
            // the maximum. Overlapping windows can report the same point, hence the contains
            // checks.
            if (difP > treshold) {
                if (maxI > minI) {
                    if(!rampUp.contains(index + minI))
                        rampUp.add(index + minI);
                } else {
                    if(!rampDown.contains(index + maxI))
                        rampDown.add(index + maxI);
                }
            }else{
                // No duplicate check is needed here, because each window start is visited exactly
                // once.
                noRamp.add(index);
            }
        }
        window.clear();
    }

    private int getIndexValueOfVector(double value, Vector<Double> v) {
        return v.indexOf(value);
    }

    private double getMinOfTwoValue(double v1, double v2) {
        return v1>v2 ? v2 : v1;
    }

    private double getMaxOfTwoValue(double v1, double v2) {
        return v1>v2 ? v1 : v2;
    }

    private double getMaxValueOfVectorValues(Vector<Double> vector) {
        double maxValue = -Double.MAX_VALUE;

        if (vector.size() > 0) {
            for (int i = 0; i < vector.size(); i++) {
                if (maxValue < vector.get(i))
                    maxValue = vector.get(i);
            }
            return maxValue;
        }
        // An empty vector yields -1.
        return -1;
    }

    private double getMinValueOfVectorValues(Vector<Double> vector) {
        double minValue = Double.MAX_VALUE;

        if (vector.size() > 0) {
            for (int i = 0; i < vector.size(); i++) {
                if (minValue > vector.get(i))
                    minValue = vector.get(i);
            }
            return minValue;
        }
        return -1;
    }

    /**
     *
     * return all up ramps in the loaded dataset
     *
     * @return all up ramps in the loaded dataset
     */
    @Override
    public Vector<Integer> getIndexsUpRamps() {
        return rampUp;
    }

    /**
     *
     * return all down ramps in the loaded dataset
     *
     * @return all down ramps in the loaded dataset
     */
    @Override
    public Vector<Integer> getIndexsDownRamps() {
        return rampDown;
    }

    /**
     *
     * return all no ramps in the loaded dataset
     *
     * @return all no ramps in the loaded dataset
     */
    @Override
    public Vector<Integer> getIndexsNoRamps() {
        return noRamp;
    }

    /**
     *
     * return count of up ramps in the loaded dataset
     *
     * @return count of up ramps in the loaded dataset
     */
    @Override
    public int getUpRampsSize() {
        return rampUp.size();
    }

    /**
     *
     * return count of down ramps in the loaded dataset
     *
     * @return count of down ramps in the loaded dataset
     */
    @Override
    public int getDownRampsSize() {
        return rampDown.size();
    }
    /**
     *
     * return count of no ramps in the loaded dataset
     *
     * @return count of no ramps in the loaded dataset
     */
    @Override
    public int getNoRampsSize() {
        return noRamp.size();
    }
}
