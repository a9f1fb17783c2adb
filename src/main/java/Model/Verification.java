package Model;

import java.util.Collections;
import java.util.Vector;

/**
 * Fits verification windows against trained tables and reports statistics of the pst values found;
 * the setters must be called before runVerification, and runVerification before getStatistic.
 */
public class Verification implements IVerification{
    private ITable3D tableRampUp,  tableRampDown , tableRampNo;
    private int sizeMinusLenghtRamp, rampLenght;
    private IInterval int1, int2, int3;
    private Vector<Integer> rampUp, rampDown, rampNo;
    private ModifiedMatrix coeffMatrix, windowMatrix;
    private Vector<Double> pstRampUp, pstRampDown, pstRampNo, verificationData;

    /**
     * Constructor of Verification
     * @param rampLenght
     * @param quantile
     * @param treshold
     * @param completeLoadedData
     */
    public Verification(int rampLenght, double quantile, double treshold, Vector<Double> completeLoadedData){
        // verificationData must be filled first, because the size, the ramp indexes and the window
        // matrix are all derived from it.
        fillVerificationData(completeLoadedData);
        this.rampLenght = rampLenght;
        sizeMinusLenghtRamp = verificationData.size() - rampLenght;
        rampCalculationForVerificationData(rampLenght, quantile, treshold);
        fillWindowMatrix(rampLenght);
    }

    /**
     * Metod is to fill verification data to 3/4 of complete data
     * @param loadedData
     */
    private void fillVerificationData(Vector<Double> loadedData){
        if(!loadedData.isEmpty()){
            verificationData = new Vector<Double>();
            // Only non-empty input creates verificationData; with 10 values, indexFrom is 7, so
            // indexes 0 to 6 are kept.
            int indexFrom = getLastTwentyFivePercentIndex(loadedData.size());
            for(int i = 0; i < indexFrom; i++){
                verificationData.add(loadedData.get(i));
            }
        }
    }

    /**
     * This method is to get index from which we get an array without of indexes from last 25% of whole data
     * @param completSize
     * @return
     */
    private int getLastTwentyFivePercentIndex(double completSize){
        // The cast truncates, so 0.75 * 10 = 7.5 gives 7.
        return (int) (0.75 * completSize);
    }

    /**
     * Metod where are assigned indexes up, down, no ramps into  Vectors<Integer>
     * @param rampLenght
     * @param quantile
     * @param treshold
     */
    private void rampCalculationForVerificationData(int rampLenght, double quantile, double treshold){
        IRamp ramp = new Ramp(rampLenght, treshold, verificationData);
        rampUp = ramp.getIndexsUpRamps();
        rampDown = ramp.getIndexsDownRamps();
        rampNo = ramp.getIndexsNoRamps();
    }

    /**
     * Execution part of Vertification class.
     */
    @Override
    public void runVerification(){
        // Each row of windowMatrix has rampLenght values, so coeffMatrix needs rampLenght rows,
        // and at least 3 columns for the x, y, z lookup.
        ModifiedMatrix mds = new ModifiedMatrix(windowMatrix.times(coeffMatrix));
        getPlacementInPcaTable(mds);
        verificData();

    }

    /**
     * Method to find at x,y,z axe the pst values in the ramp tables, skipping 0 (and 1 for up and no ramps)
     * @param m
     */
    private void getPlacementInPcaTable(ModifiedMatrix m){
        pstRampUp = new Vector<Double>();
        pstRampDown = new Vector<Double>();
        pstRampNo = new Vector<Double>();
        double p;
        // Ramp indexes below rampLenght have no row in m and are left out, as in DataWindow.
        for(int i = 0; i < rampUp.size(); i++){
            if(rampUp.get(i) < rampLenght){
                continue;
            }
            p = getValueOfRampInTable(tableRampUp, m, rampUp.get(i));
            // Values of exactly 0 or 1 are dropped here and in the no-ramp loop; the down-ramp
            // loop drops only 0.
            if(p != 0 && p != 1){
                pstRampUp.add(p);
            }
        }
        for(int i = 0; i < rampDown.size(); i++){
            if(rampDown.get(i) < rampLenght){
                continue;
            }
            p = getValueOfRampInTable(tableRampDown, m, rampDown.get(i));
            // A value of 1 is kept for down ramps.
            if(p != 0){
                pstRampDown.add(p);
            }
        }
        for(int i = 0; i < rampNo.size(); i++){
            if(rampNo.get(i) < rampLenght){
                continue;
            }
            p = getValueOfRampInTable(tableRampNo, m, rampNo.get(i));
            if(p != 0  && p != 1){
                pstRampNo.add(p);
            }
        }
    }

    /**
     * Ramp index r is looked up at row r - rampLenght of m, as DataWindow maps it to its PCA row.
     */
    private double getValueOfRampInTable(ITable3D table, ModifiedMatrix m, int rampIndex){
        int row = rampIndex - rampLenght;
        return table.getValueOnIndex(getIndexOfIntervalFirstColumn(m.get(row,0))
                ,getIndexOfIntervalSecondColumn(m.get(row,1))
                ,getIndexOfIntervalThirdColumn(m.get(row,2)));
    }

    /**
     * Goes through whole interval to compare with value and return the right index for tab x location
     * @param value
     * @return
     */
    private int getIndexOfIntervalFirstColumn(double value){
        // The lower bound is exclusive and the upper one inclusive, so bounds 0, 0.5, 1 map 0.5 to
        // 0 and 0.7 to 1; a value at or below the first bound or above the last one gives -1.
        for(int j = 0; j < this.int1.getInterval().size() -1; j++){
            if(this.int1.getInterval().get(j) < value && value <= this.int1.getInterval().get(j+1)){
                return j;
            }
        }
        return -1;
    }

    /**
     * Goes through whole interval to compare with value and return the right index for tab y location
     * @param value
     * @return
     */
    private int getIndexOfIntervalSecondColumn(double value){
        for(int j = 0; j < this.int2.getInterval().size() -1; j++){
            if(this.int2.getInterval().get(j) < value && value <= this.int2.getInterval().get(j+1)){
                return j;
            }
        }
        return -1;
    }

    /**
     * Goes through whole interval to compare with value and return the right index z location
     * @param value
     * @return
     */
    private int getIndexOfIntervalThirdColumn(double value){
        for(int j = 0; j < this.int3.getInterval().size() -1; j++){
            if(this.int3.getInterval().get(j) < value && value <= this.int3.getInterval().get(j+1)){
                return j;
            }
        }
        return -1;
    }

    /**
     * Method for filling data in widow matrix to multiply with the trained coeff matrix
     * @param rampLenght
     */
    @Override
    public void fillWindowMatrix(int rampLenght){
        // Row i holds verificationData[i .. i+rampLenght-1]; with 7 values and rampLenght 3 there
        // are 4 rows, starting at 0 to 3.
        double ret[][] = new double[sizeMinusLenghtRamp][rampLenght];
        for(int i = 0; i < sizeMinusLenghtRamp; i++){
            for(int j = i; j < i + rampLenght; j++){
                ret[i][j-i] = verificationData.get(j);
            }
        }
        this.windowMatrix = new ModifiedMatrix(ret);
    }

    /**
     * Check if the pst vector of down ramps contains data to do the verification
     * If it is empty, the values less then 0.01 from the down ramp table are used instead
     */
    private void verificData(){
        // Keeps the down-ramp statistics from all being -1 when no window produced a usable value.
        if(pstRampDown.isEmpty())
        {
            getFiveLower();
        }
    }

    /**
     * Metod is to get all nonzero pst values that are less then 0.01
     */
    private void getFiveLower(){
        for(int i = 0; i < 10; i++){
            for(int j = 0; j < 10; j++) {
                for (int k = 0; k < 10; k++) {
                    // Scans indexes 0 to 9 on every axis and collects the nonzero values below
                    // 0.01.
                    if(tableRampDown.getValueOnIndex(i, j ,k) != 0 && tableRampDown.getValueOnIndex(i, j ,k) < 0.01){
                        pstRampDown.add( tableRampDown.getValueOnIndex(i, j ,k));
                    }
                }
            }
        }
    }

    //------------------SETTERS and GETTERS----------------------

    @Override
    public void setCoeffMatrix(ModifiedMatrix coeffM) {
        this.coeffMatrix = coeffM;
    }

    @Override
    public void setInterval1(IInterval interval1) {
        this.int1 = interval1;
    }

    @Override
    public void setInterval2(IInterval interval2) {
        this.int2 = interval2;
    }

    @Override
    public void setInterval3(IInterval interval3) {
        this.int3 = interval3;
    }

    @Override
    public void setTableRampUp(ITable3D rampUp) {
        this.tableRampUp = rampUp;
    }

    @Override
    public void setTableRampDown(ITable3D rampDown) {
        this.tableRampDown = rampDown;
    }

    @Override
    public void setTableRampNo(ITable3D rampNo) {
        this.tableRampNo = rampNo;
    }


    @Override
    public Vector<ISummary> getStatistic(){
        // Min, max, median and quartiles read positions in the vectors, so the vectors must be
        // sorted first; the summaries come in the order min, max, average, median, modus, lower
        // quartile, upper quartile, standard deviation.
        sortVectorsOfPsts();
        Vector<ISummary> ret = new Vector<ISummary>();
        ret.add(getMin());
        ret.add(getMax());
        ret.add(getAverage());
        ret.add(getMedian());
        ret.add(getModus());
        ret.add(getLowerQuartile());
        ret.add(getUpperQuartile());
        ret.add(getStandardDeviation());
        return ret;
    }

    private void sortVectorsOfPsts(){
        Collections.sort(pstRampUp);
        Collections.sort(pstRampNo);
        Collections.sort(pstRampDown);
    }

    private ISummary getMin(){
        return  new Summary("Min value",
                this.getMinPstOfVector(this.pstRampUp),this.getMinPstOfVector(this.pstRampDown), this.getMinPstOfVector(this.pstRampNo));
    }

    private Summary getMax(){
        return  new Summary("Max value",
                this.getMaxPstOfVector(this.pstRampUp),this.getMaxPstOfVector(this.pstRampDown), this.getMaxPstOfVector(this.pstRampNo));
    }

    private Summary getAverage(){
        return  new Summary("Average",
                this.getAveragePstOfVector(this.pstRampUp),this.getAveragePstOfVector(this.pstRampDown), this.getAveragePstOfVector(this.pstRampNo));
    }

    private Summary getMedian(){
        return  new Summary("Median",
                this.getMedianPstOfVector(this.pstRampUp),this.getMedianPstOfVector(this.pstRampDown), this.getMedianPstOfVector(this.pstRampNo));
    }

    private Summary getUpperQuartile(){
        return  new Summary("Upper quartile",
                this.getUpperQuartilePstOfVector(this.pstRampUp),this.getUpperQuartilePstOfVector(this.pstRampDown), this.getUpperQuartilePstOfVector(this.pstRampNo));
    }

    private Summary getLowerQuartile(){
        return  new Summary("Lower quartile",
                this.getLowerQuartilePstOfVector(this.pstRampUp),this.getLowerQuartilePstOfVector(this.pstRampDown), this.getLowerQuartilePstOfVector(this.pstRampNo));
    }

    private Summary getModus(){
        return  new Summary("Modus",
                this.getModusPstOfVector(this.pstRampUp),this.getModusPstOfVector(this.pstRampDown), this.getModusPstOfVector(this.pstRampNo));
    }

    private Summary getStandardDeviation(){
        return  new Summary("Standard Deviation",
                this.getStandardDeviationPstOfVector(this.pstRampUp), this.getStandardDeviationPstOfVector(this.pstRampDown), this.getStandardDeviationPstOfVector(this.pstRampNo));
    }

    private double getMinPstOfVector(Vector<Double> vec){
        if(!vec.isEmpty()) {
            return roundToFifeDecimalNumbers(vec.firstElement());
        }
        // An empty vector reports -1 for every statistic.
        return  -1;
    }

    private double getMaxPstOfVector(Vector<Double> vec) {
        if(!vec.isEmpty()) {
            return roundToFifeDecimalNumbers(vec.lastElement());
        }
        return  -1;
    }

    private double getAveragePstOfVector(Vector<Double> vec) {
        if(!vec.isEmpty()) {
            double ret = 0;
                for(int i =0; i < vec.size(); i++) {
                    ret += vec.get(i);
                }
            return roundToFifeDecimalNumbers(ret / vec.size());
        }
        return  -1;
    }

    private double getMedianPstOfVector(Vector<Double> vec) {
        if(!vec.isEmpty()) {
            // For an even size, the two middle values are averaged; with 4 values, indexes 1 and
            // 2.
            int halfOfVector = vec.size() / 2;
            if (vec.size() % 2 == 0) {
                double med1 = (vec.get(halfOfVector - 1) + vec.get(halfOfVector)) / 2.0;
                return roundToFifeDecimalNumbers(med1);
            } else {
                return roundToFifeDecimalNumbers(vec.get(halfOfVector));
            }
        }
        return  -1;
    }

    private double getUpperQuartilePstOfVector(Vector<Double> vec) {
        if(!vec.isEmpty()) {
            // With 10 values, ceil(7.5) = 8 gives index 7; the ceiling keeps the index at 0 or
            // above for any non-empty vector.
            return roundToFifeDecimalNumbers(vec.get(roundingToIntegers(vec.size() * 0.75) - 1));
        }
        return  -1;
    }

    private double getLowerQuartilePstOfVector(Vector<Double> vec){
        if(!vec.isEmpty()) {
            // With 10 values, ceil(2.5) = 3 gives index 2; with 1 value, ceil(0.25) = 1 gives
            // index 0.
            return roundToFifeDecimalNumbers(vec.get(roundingToIntegers(vec.size() * 0.25) - 1));
        }
        return -1;
    }

    private int roundingToIntegers(double value){
        return  (int) Math.ceil(value);
    }

    private double getModusPstOfVector(Vector<Double> vec) {
        if(!vec.isEmpty()) {
            int freq = 0, idx = 0;
            for (int i = 0; i < vec.size(); i++) {
                // The comparison is strict, so on a tie the first value in sorted order, the
                // smallest, wins.
                if (freq < Collections.frequency(vec, vec.get(i))) {
                    freq = Collections.frequency(vec, vec.get(i));
                    idx = i;
                }
            }
            return roundToFifeDecimalNumbers(vec.get(idx));
        }
        return  -1;
    }

    private double getStandardDeviationPstOfVector(Vector<Double> vec){
        if(!vec.isEmpty()) {
            // The mean used here is already truncated to five decimals.
            double avg = getAveragePstOfVector(vec);
            double std = 0;
            for (Double v : vec) {
                std += Math.pow(v - avg, 2.0);
            }
            // Divides by n, not n - 1.
            return roundToFifeDecimalNumbers(Math.sqrt(std / vec.size()));
        }
        return  -1;
    }

    // Truncates the value to five decimal places
    private Double roundToFifeDecimalNumbers(Double value){
        // The cast truncates toward zero, so 0.123459 becomes 0.12345 and -0.123459 becomes
        // -0.12345.
        int round = (int)  (value * 100000);
        return  (round / 100000.0);
    }

}
