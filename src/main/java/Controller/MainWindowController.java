/*
 * Drives the main window of a JavaFX tool that loads a series of kW samples, splits it into up,
 * down and no ramps, and shows principal component results. Data enters through the file or JSON
 * dialogs. Their hidden handlers fill the sample vector, the bounds and the parameter fields, then
 * call calculateRamps, drawGraph and addPolygons in that order. The calculate button runs
 * DataWindow on a worker thread and hands its matrices to fillGraphs on the FX thread. fillGraphs
 * builds the scatter and bar charts and, through makeVerification, the 3D frequency tables and the
 * summary table. The save and export menu items read those shared matrices, tables and summary
 * rows, so they stay disabled until a calculation or a JSON load has filled them.
 */
package Controller;

import Model.BarChart;
import Model.DataWindow;
import Model.Histogram;
import Model.IHistogram;
import Model.IInterval;
import Model.IRamp;
import Model.IRecord;
import Model.ISummary;
import Model.ITable3D;
import Model.IVerification;
import Model.Interval;
import Model.JsonMerge;
import Model.ModifiedMatrix;
import Model.Ramp;
import Model.Record;
import Model.ScatterChart;
import Model.Table3D;
import Model.Verification;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Polygon;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import javax.imageio.ImageIO;

public class MainWindowController implements Initializable {

    /**
     * Samples being analysed, one value per time step. A sample's index is its x value on the
     * graph, and the ramp vectors hold indexes into this vector. The loaders replace it with the
     * vector they return.
     */
    private Vector<Double> loadedDataOfWind;
    private Vector<Date> loadedDataOfDate;
    /**
     * Sample indexes where Ramp found up, down and no ramps. Each is replaced by the vector from
     * the latest Ramp, and only up and down get markers.
     */
    private Vector<Integer> indexesOfRampUp;
    private Vector<Integer> indexesOfRampDown;
    private Vector<Integer> indexesOfRampNo;

    /**
     * These are marker sizes in pixels: the base of each triangle and its vertical depth.
     */
    private static final double POLYGON_WIDTH = 10;
    private static final double POLYGON_HEIGHT = 10;
    
    /**
     * Bounds shown to the user and used by the key handlers. The threshold must lie between them,
     * and threshold and quantile convert through the maximum as threshold = quantile × max.
     */
    private double maxValueOfElectricEnergy;
    private double minValueOfElectricEnergy;
    /**
     * PCA results. fillGraphs sets them from a DataWindow, or loadFromJsonFile sets them from a
     * stored record, and actionSaveToDtb writes them back out.
     */
    private ModifiedMatrix coeff;
    private ModifiedMatrix complexPcaMatrix;
    private ModifiedMatrix upMatrix;
    private ModifiedMatrix downMatrix;
    private ModifiedMatrix noMatrix;
    /**
     * Frequency tables built in makeVerification. The three export menu items write them, so they
     * are null until a verification has run.
     */
    private ITable3D freqUp;
    private ITable3D freqDown;
    private ITable3D freqNo;

    /**
     * Inclusive limits for the quantile field; actionKeyPressedTextFieldQuantile rejects values
     * outside them.
     */
    private static final double QUANTILE_MIN = 0.0;
    private static final double QUANTILE_MAX = 1.0;

    @FXML private BorderPane mainWindow;
    @FXML private LineChart<Number, Number> graph;
    @FXML private VBox vboxDataInformations;
    @FXML private VBox vboxRampDefinition;
    @FXML private VBox vboxRampInformation;
    @FXML private VBox vboxOperations;
    
    @FXML private Label labelPathFile;
    @FXML private Label labelValueOfLoadedData;
    @FXML private Label labelMaxValue;
    @FXML private Label labelMinValue;
    @FXML private Label labelRampUp;
    @FXML private Label labelRampDown;
    @FXML private Label labelRampNo;
    @FXML private TextField textFieldLenghtRamp;
    @FXML private TextField textFieldQuantile;
    @FXML private TextField textFieldTreshold;

    @FXML private AnchorPane anchorPaneGraph;
    @FXML private AnchorPane anchorPanePca;
    @FXML private AnchorPane anchorPaneProb1;

    @FXML private StackPane stackPanePca;

    @FXML private NumberAxis axisY;
    @FXML private NumberAxis axisX;

    @FXML private StackPane stackPaneProb1;
    
    @FXML private Button CalculateButton;
    @FXML private Button ClearButton;
    
    @FXML private StackPane stackPaneProb2;

    @FXML private StackPane stackPaneProb3;
    
    @FXML private MenuItem menuItemSaveToDtb;
    
    @FXML private Button buttonRecalculate;
    
    @FXML private Tab tabPca;
    @FXML private Tab tabProb1;
    @FXML private Tab tabProb2;
    @FXML private Tab tabProb3;
    @FXML private TabPane tabPane;
    @FXML private Tab tabRamps;
    @FXML private Tab tabSummary;
    
    @FXML private TableView<ISummary> tableViewSummary;
    @FXML private TableColumn<ISummary,String> tableColumnFunction;
    @FXML private TableColumn<ISummary,Double> tableColumnRampUp;
    @FXML private TableColumn<ISummary,Double> tableColumnRampDown;
    @FXML private TableColumn<ISummary,Double> tableColumnRampNo;
    
    @FXML private MenuItem menuItemExportUpTable;
    @FXML private MenuItem menuItemExportDownTable;
    @FXML private MenuItem menuItemExportNoTable;
    @FXML private MenuItem menuItemExportRampImage;
    @FXML private MenuItem menuItemExportSummary1;
    
    /**
     * FXMLLoader calls this after injection. Controls start disabled until data exists. The window
     * listener is deferred with runLater because during loading the graph is not yet in a scene
     * with a window, so getScene().getWindow() cannot be reached yet.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        initializeVectors();
               setInvisibleButtons();
               setInvisibleMenuItems();
               setDisbleTabs(true);
               setingCellValuesFactory();
               Platform.runLater(() -> this.setResizableOfWindow());
    }

    /**
     * Fresh empty vectors, so later clear and isEmpty calls never meet null.
     */
    private void initializeVectors() {
        loadedDataOfWind = new Vector<>();
        loadedDataOfDate = new Vector<>();
        indexesOfRampUp = new Vector<>();
        indexesOfRampDown = new Vector<>();
        indexesOfRampNo = new Vector<>();
    }

    /**
     * Calculate, Clear and Recalculate need loaded data, so they start disabled and are disabled
     * again by Clear; setVisibleButtons enables them after a load.
     */
    private void setInvisibleButtons() {
       CalculateButton.setDisable(true);
       ClearButton.setDisable(true);
       buttonRecalculate.setDisable(true);
    }
    
    /**
     * Save and export items read the matrices, tables and summary, so they stay disabled until a
     * calculation or JSON load fills them.
     */
    private void setInvisibleMenuItems() {
        menuItemSaveToDtb.setDisable(true);
        menuItemExportUpTable.setDisable(true);
        menuItemExportDownTable.setDisable(true);
        menuItemExportNoTable.setDisable(true);
        menuItemExportSummary1.setDisable(true);
        menuItemExportRampImage.setDisable(true);
    }

   private void setVisibleMenuItems() {
        menuItemSaveToDtb.setDisable(false);
        menuItemExportUpTable.setDisable(false);
        menuItemExportDownTable.setDisable(false);
        menuItemExportNoTable.setDisable(false);
        menuItemExportSummary1.setDisable(false);
        menuItemExportRampImage.setDisable(false);
    }
    
    
    private void setVisibleButtons() {
       CalculateButton.setDisable(false);
       ClearButton.setDisable(false); 
       buttonRecalculate.setDisable(false);
    }

    /**
     * Fills the data information labels and appends a kW unit to the extremes, e.g. "250.0" shows
     * as "250.0 kW".
     */
    private void setVisibleLabels(String pathOfFile
            ,String totalLoadedData
            ,String maxValue
            ,String minValue) {
        labelPathFile.setText(pathOfFile);
        labelPathFile.setVisible(true);
        labelValueOfLoadedData.setText(totalLoadedData);
        labelMaxValue.setText(maxValue + " kW");
        labelMinValue.setText(minValue + " kW");
    }

    private void showErrorDialog(String title, String headerText 
            ,String contetnText) {
        Alert alert = new Alert(AlertType.ERROR);
        alert.setTitle(title);
        alert.setHeaderText(headerText);
        alert.setContentText(contetnText);
        alert.showAndWait();
    }
    
    private void showErrorDialogWithoutContentText(String title, String headerText) {
        Alert alert = new Alert(AlertType.ERROR);
        alert.setTitle(title);
        alert.setHeaderText(headerText);
        alert.showAndWait();
    }

    private void showInfoDialog(String title, String headerText) {
        Alert alert = new Alert(AlertType.INFORMATION);
        alert.setTitle(title);
        alert.setHeaderText(headerText);
        alert.showAndWait();
    }

    @FXML
    private void actionAboutProgram(ActionEvent event) {
        Alert alert = new Alert(AlertType.INFORMATION);
        alert.setTitle("About");
        alert.setHeaderText("Author: Jane Doe");
        alert.showAndWait();
    }

    /**
     * Plots each sample as the point (index, value) in one series. The x axis upper bound is fixed
     * to the sample count, e.g. 500 samples give an axis ending at 500.
     */
    private void drawGraph() throws InterruptedException {

        // A new series replaces the one of an earlier load, together with its markers.
        graph.getData().clear();
        removeAllPolygons();
        XYChart.Series<Number, Number> series = new XYChart.Series<>();

        List<XYChart.Data<Number, Number>> update = new ArrayList<>();

        for (int i = 0; i < loadedDataOfWind.size(); i++) {
            update.add(new XYChart.Data<Number, Number>(i,loadedDataOfWind.get(i)));
        }
        // Auto ranging is switched off so the upper bound set next is kept.
        axisX.setAutoRanging(false);
        axisX.setUpperBound(loadedDataOfWind.size());
        ObservableList<XYChart.Data<Number, Number>> list = FXCollections.observableArrayList(update);
        series.setData(list);
        graph.getData().add(series);
    }
    
    /**
     * Derives the threshold from a quantile of the maximum, e.g. max 250.0 and quantile 0.85 give
     * 212.5, then truncates to two decimals.
     */
    private void setTresholdToTextField(Double maxValue , Double quantile) {
        Double treshold = maxValue * quantile;
       
        textFieldTreshold.setText(roundTresholdToTwoDecimalNumbers(treshold).toString());
    }

    /**
     * Truncates toward zero instead of rounding: 12.3456 becomes 1234.56, is cast to 1234, and
     * gives 12.34; -1.239 gives -1.23.
     */
    private Double roundTresholdToTwoDecimalNumbers(Double value) {
        int intTreshold = (int) (value * 100);

        return ((double) intTreshold) / 100;
    }
    
    
    /**
     * Accepts a decimal comma as well as a point, so "0,85" and "0.85" both give 0.85; other
     * non-numeric text throws NumberFormatException from parseDouble.
     */
    private Double getValueOfQuantile(String value) {

        if (value.contains(",")) {
            return Double.parseDouble(value.replace(",", "."));
        }
        return Double.parseDouble(value);
    }

    private void clear() {
        loadedDataOfWind.clear();
        loadedDataOfDate.clear();
        indexesOfRampUp.clear();
        indexesOfRampDown.clear();
    }
    /**
     * Runs Ramp with the length and threshold fields over the loaded samples, shows the three
     * counts and keeps Ramp's index vectors. Both fields must hold parseable numbers or
     * parseInt/parseDouble throws, so the threshold field has to be filled before this is called.
     */
    private void calculateRamps() {
        IRamp r = new Ramp(Integer.parseInt(textFieldLenghtRamp.getText())
                           ,Double.parseDouble(textFieldTreshold.getText())
                           ,loadedDataOfWind);
        labelRampUp.setText(Integer.toString(r.getUpRampsSize()));
        labelRampDown.setText(Integer.toString(r.getDownRampsSize()));
        labelRampNo.setText(Integer.toString(r.getNoRampsSize()));
        
        indexesOfRampUp = r.getIndexsUpRamps();
        indexesOfRampDown = r.getIndexsDownRamps();
        indexesOfRampNo = r.getIndexsNoRamps();
    }
    
   
    /**
     * Adds a green marker at each up ramp index. Positions come from the axes, so the chart must
     * be laid out first, which addPolygons does.
     */
    private void addAllRampsUpPolygonsToGraph() {
        if (!indexesOfRampUp.isEmpty()) {
            for (Integer idxUp : indexesOfRampUp) {

                addPolygonToPane(getUpPolygon(getPositionOfRampIndex(idxUp)));

            }
        }
    }

    /**
     * Adds a red marker at each down ramp index, placed the same way as the up markers.
     */
    private void addAllRampsDownPolygonsToGraph() {
        if (!indexesOfRampDown.isEmpty()) {
            for (Integer idxDown : indexesOfRampDown) {
                addPolygonToPane(getDownPolygon(getPositionOfRampIndex(idxDown)));
            }
        }
    }

    /**
     * This maps a sample index to scene coordinates. x comes from the index on the x axis and y
     * from the sample's value on the y axis. They are turned into the coordinates of
     * anchorPaneGraph, which holds the markers.
     */
    private Point2D getPositionOfRampIndex(int index) {
        return anchorPaneGraph.sceneToLocal(getDisplayPositionOnAxisX(index)
                ,getDisplayPositionOnAxisY(loadedDataOfWind.get(index)));
    }
    
    /**
     * Null polygons are ignored. Markers are added as extra children of anchorPaneGraph, not as
     * chart data.
     */
    private void addPolygonToPane(Polygon p) {
        if (p != null) {
            anchorPaneGraph.getChildren().add(p);
        }
    }
    
    /**
     * Red triangle pointing down with its tip on the sample. For p = (100, 50) the points are
     * (100, 50), (95, 40) and (105, 40); y grows downward in JavaFX, so the base lies above the
     * tip.
     */
    private Polygon getDownPolygon(Point2D p){
        Polygon downPolygon = new Polygon();
        downPolygon.setFill(Color.RED);
        //x , y
        downPolygon.getPoints().addAll(new Double[]{
            p.getX(), p.getY(),
            p.getX() - POLYGON_WIDTH / 2, p.getY() - POLYGON_HEIGHT,
            p.getX() + POLYGON_WIDTH / 2, p.getY() - POLYGON_HEIGHT,});
        return downPolygon;
    }
    
    /**
     * Green triangle pointing up: for p = (100, 50) the points are (100, 50), (95, 60) and (105,
     * 60), with the base below the tip.
     */
    private Polygon getUpPolygon(Point2D p) {
        Polygon upPolygon = new Polygon();
        upPolygon.setFill(Color.GREEN);
        upPolygon.getPoints().addAll(new Double[]{
            p.getX(), p.getY(),
            p.getX() - POLYGON_WIDTH / 2, p.getY() + POLYGON_HEIGHT,
            p.getX() + POLYGON_WIDTH / 2, p.getY() + POLYGON_HEIGHT,});
        return upPolygon;
    }
    
    /**
     * Removes each child of anchorPaneGraph whose class is exactly Polygon; with one child or
     * fewer nothing is removed. Each removal is posted with runLater so the loop never changes the
     * child list it is iterating. Every lambda holds its own node, so markers added before the
     * posted removals run are kept.
     */
    private void removeAllPolygons() {
         
        if(anchorPaneGraph.getChildren().size() > 1)
        {
        for(Node p : anchorPaneGraph.getChildren()) 
            if(p.getClass() == Polygon.class)
            {
                Platform.runLater(() -> {anchorPaneGraph.getChildren().remove(p);});
                
            }
        }
    }
    
    
    /**
     * Listens to the stage width and splits it into sixths. For 1200 px each sixth is 200, so the
     * data and operations boxes get 400 and the two ramp boxes get 200. Markers sit at fixed pixel
     * positions, so they are removed and rebuilt on a later pulse, after the chart has its new
     * size.
     */
    private void setResizableOfWindow() {
        Stage stage = (Stage) graph.getScene().getWindow();
        stage.widthProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable
                    ,Number oldValue, Number newValue) {
                double getWidthOfScene = stage.getWidth();
                
                getWidthOfScene /= 6;
                vboxDataInformations.setPrefWidth(getWidthOfScene * 2);
                vboxRampDefinition.setPrefWidth(getWidthOfScene);
                vboxRampInformation.setPrefWidth(getWidthOfScene);
                vboxOperations.setPrefWidth(getWidthOfScene * 2);
                
                removeAllPolygons();
                Platform.runLater(() -> {addPolygons();});
            }
        });
    }

    /**
     * Disables the main window, opens the modal loading dialog and starts PCA. The window is
     * enabled again only when that dialog is hidden.
     */
    @FXML
    private void actionCalculateButton(ActionEvent event) throws Exception {
        setDisableMainStageWhenCalculating();
        LoadingDialogController cont = showLoadingDialog();
        delayedCalculationPca(cont);
    }
    
    /**
     * Starts DataWindow on its own thread plus a second thread that waits for it and then posts
     * fillGraphs to the FX thread. This handler returns at once, and the charts are built only on
     * the FX thread.
     */
    private void delayedCalculationPca(LoadingDialogController c) {
        // The PCA windows are as long as the ramps, the same length that makeVerification hands to
        // Verification for the windows it multiplies by the coefficients.
        DataWindow dw = new DataWindow(loadedDataOfWind
                , Integer.parseInt(textFieldLenghtRamp.getText())
                ,indexesOfRampUp
                ,indexesOfRampDown
                ,indexesOfRampNo);
        Thread dataWindowThread = new Thread(dw,"threadToCalculatePca");
        dataWindowThread.start();
        // waits for the PCA thread, then fills the graphs on the FX thread
        Thread p = new Thread(new Runnable() {
            @Override
            public void run() {
                // A failed join is ignored and the finally block posts fillGraphs in every case.
                // fillGraphs shows an error if coeff is still null.
                try {
                    dataWindowThread.join();
                }
                catch(Exception e) {}
                finally {
                    Platform.runLater(() -> {fillGraphs(dw,c);});
                    Thread.currentThread().stop();
                }
                
            }
            }
        , "threadToCatchTheEndOfCalculatingThePca");
        
        p.start();
    }
    
    /**
     * Takes the matrices from dw when one is given; otherwise it uses those already in the fields,
     * as the JSON load does by passing null for both arguments. With coefficients present it draws
     * the PCA scatter of the up and down matrices. It draws three bar charts of the up matrix for
     * the interval pairs (0,1), (0,2) and (1,2), then runs makeVerification.
     */
    private void fillGraphs(DataWindow dw, LoadingDialogController c) {
        if(dw != null) {
            coeff = dw.getCoeff();
            complexPcaMatrix = dw.getCompletPcaMatrix();
            upMatrix = dw.getUpPcaMatrix();
            downMatrix = dw.getDownMatrix();
            noMatrix = dw.getNoMatrix();
        }
        if(coeff != null) {
            stackPanePca.getChildren().add(ScatterChart.createDemoNode(upMatrix,downMatrix));
            // Intervals come from the complete matrix, so the histograms and the tables of all
            // three classes use the same intervals.
            IInterval intPc1 = new Interval(complexPcaMatrix,0);
            IInterval intPc2 = new Interval(complexPcaMatrix,1);
            IInterval intPc3 = new Interval(complexPcaMatrix,2);
            IHistogram h1 = new Histogram(0,intPc1,intPc2,complexPcaMatrix,upMatrix);
            IHistogram h2 = new Histogram(1,intPc1,intPc3,complexPcaMatrix,upMatrix);
            IHistogram h3 = new Histogram(2,intPc2,intPc3,complexPcaMatrix,upMatrix);

            stackPaneProb1.getChildren().add(BarChart.createDemoNode(h1.getHistogram(),intPc1,intPc2));
            stackPaneProb2.getChildren().add(BarChart.createDemoNode(h2.getHistogram(),intPc1,intPc3));
            stackPaneProb3.getChildren().add(BarChart.createDemoNode(h3.getHistogram(),intPc2,intPc3));
            
            makeVerification(coeff,complexPcaMatrix
                    ,upMatrix,downMatrix,noMatrix
                    ,intPc1,intPc2,intPc3);
            setDisbleTabs(false);

        }
        else {
            showErrorDialogWithoutContentText("calculation of principal components"
                    ,"Calculation of principal components");
        }
        // The worker is stopped and the dialog controller told done only for a real calculation;
        // the JSON path passes neither.
        if(dw != null) {
            dw.stop();
            c.done();
        }
    }
    
    /**
     * Builds a 3D frequency table of the complete matrix and passes it to the up, down and no
     * tables, which are built over the same three intervals. Verification then takes the length,
     * quantile and threshold fields, the coefficients, the intervals and the tables. Its statistic
     * fills the summary table; the three fields must parse as numbers.
     */
    private void makeVerification(ModifiedMatrix coeff
            ,ModifiedMatrix completMatrix
            ,ModifiedMatrix upMatrix
            ,ModifiedMatrix downMatrix
            ,ModifiedMatrix noMatrix
            ,IInterval i1
            ,IInterval i2
            ,IInterval i3) 
    {
         ITable3D freqPca = new Table3D(completMatrix,i1,i2,i3);
         freqUp = new Table3D(upMatrix,i1,i2,i3,freqPca);
         freqDown = new Table3D(downMatrix,i1,i2,i3,freqPca);
         freqNo = new Table3D(noMatrix,i1,i2,i3,freqPca);

         IVerification v = new Verification(Integer.parseInt(textFieldLenghtRamp.getText())
                ,Double.parseDouble(textFieldQuantile.getText())
                ,Double.parseDouble(textFieldTreshold.getText())
                ,loadedDataOfWind);

        v.setCoeffMatrix(coeff);
        v.setInterval1(i1);
        v.setInterval2(i2);
        v.setInterval3(i3);
        v.setTableRampUp(freqUp);
        v.setTableRampDown(freqDown);
        v.setTableRampNo(freqNo);
        v.runVerification();

        setDataToTableView(v.getStatistic());
    }
    
    /**
     * Paired with setUnhideMainStageAfterCalculating, which the loading dialog's hidden handler
     * calls.
     */
    private void setDisableMainStageWhenCalculating() {
        mainWindow.setDisable(true);
    }
    
    private void setUnhideMainStageAfterCalculating() {
        mainWindow.setDisable(false);
    }
    
    /**
     * Loads the dialog FXML from the classpath and its icon from images/icon.png relative to the
     * working directory. The hidden handler enables the menu items and the main window whenever
     * the dialog is hidden.
     */
    private LoadingDialogController showLoadingDialog() throws IOException {
                FXMLLoader loader = new FXMLLoader();
       Parent root =loader.load(this.getClass()
               .getResource("/View/LoadingDialog.fxml").openStream());
       Scene scene = new Scene(root);
       Stage stage = new Stage();
       stage.setScene(scene);
       stage.setTitle("Computing PCA");
       stage.getIcons().add(new Image("file:images/icon.png"));
       stage.setResizable(false);
       stage.initModality(Modality.APPLICATION_MODAL);
       LoadingDialogController cont = loader.getController();
       stage.show();


       stage.setOnHidden(new EventHandler<WindowEvent>() {
         @Override
          public void handle(WindowEvent event) {
            setVisibleMenuItems();
            setUnhideMainStageAfterCalculating();
         }
    });
        return cont;
    }
    
    private void addPolygons() {
        // The markers are placed from the axes, so the window is laid out first to give the axes
        // the range and size of the data now shown.
        mainWindow.layout();
        addAllRampsUpPolygonsToGraph();
        addAllRampsDownPolygonsToGraph();
    }
    
    private boolean areInsertedPolygons() {
        if(anchorPaneGraph.getChildren().size() != 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns the window to its startup state. Data, ramp indexes and labels, charts, markers,
     * summary rows and threshold are cleared. Buttons, menu items and result tabs are disabled,
     * and the ramps tab is selected.
     */
    @FXML
    private void actionClearButton(ActionEvent event) {
        clearLoadedData();
        clearAllValuesAndLabelsIndexesOfRamps();
        clearAllPanels();
        removeAllPolygons();
        setInvisibleMenuItems();
        setInvisibleButtons();
        setRampsTabAsSelected();
        setDisbleTabs(true);
        setVisibleLabels("-", "0", "0", "0");
        graph.getData().clear();
        tableViewSummary.getItems().clear();
        textFieldTreshold.setText("");
        
    }
    
    private void clearAllValuesAndLabelsIndexesOfRamps() {
        indexesOfRampUp.clear();
        indexesOfRampDown.clear();
        indexesOfRampNo.clear();
        labelRampDown.setText("");
        labelRampUp.setText("");
        labelRampNo.setText("");
    }
    
    private void clearLoadedData() {
        loadedDataOfWind.clear();
        loadedDataOfDate.clear();
    }
    
    /**
     * Removes the scatter and bar charts that fillGraphs added, so a later calculation starts from
     * empty panes.
     */
    private void clearAllPanels() {
        stackPanePca.getChildren().clear();
        stackPaneProb1.getChildren().clear();
        stackPaneProb2.getChildren().clear();
        stackPaneProb3.getChildren().clear();
    }
    
    private void setRampsTabAsSelected() {
        tabPane.getSelectionModel().select(tabRamps);
    }
    
    /**
     * Scene x of the axis origin. Adding it to getDisplayPosition, which is relative to the axis,
     * gives a scene x coordinate.
     */
    private double getLocalToSceneAxisX() {
        return axisX.localToScene(0, 0).getX();
    }

    private double getLocalToSceneAxisY() {
        return axisY.localToScene(0, 0).getY();
    }    
    
     /**
      * Example: a display position of 120 on an axis whose origin sits at scene x 60 gives scene x
      * 180; the y version works the same way.
      */
     private double getDisplayPositionOnAxisX(double valueOfAxisX) {
         return axisX.getDisplayPosition(valueOfAxisX)
                 +getLocalToSceneAxisX(); 
     }
     
     private double getDisplayPositionOnAxisY(double valueOfAxisY) {
         return axisY.getDisplayPosition(valueOfAxisY)
                 + getLocalToSceneAxisY();
     }
    
    /**
     * Opens the modal file dialog; all work happens in its hidden handler once the dialog goes
     * away.
     */
    @FXML
    private void actionLoadFromFile(ActionEvent event) throws IOException {
       FXMLLoader loader = new FXMLLoader();
       Parent root =loader.load(this.getClass().getResource("/View/LoadFromFile.fxml").openStream());
       Stage stage = new Stage();
       Scene scene = new Scene(root);
       stage.setScene(scene);
       stage.setTitle("Load from file");
       stage.getIcons().add(new Image("file:images/icon.png"));
       stage.setResizable(false);
       stage.initModality(Modality.APPLICATION_MODAL);
       LoadFromFileController cont = loader.getController();
       stage.show();

       stage.setOnHidden(new EventHandler<WindowEvent>() {
        @Override
         public void handle(WindowEvent event) {
           // Order matters here. The threshold field is filled from max × quantile before
           // calculateRamps, which parses that field. The graph is drawn before the markers, which
           // are placed from its axes on a later pulse.
           if(cont.isLoaded()) {
               maxValueOfElectricEnergy = cont.getMaxValue();
               minValueOfElectricEnergy = cont.getMinValue();
               setVisibleLabels(cont.getPathToFile(), Integer.toString(cont.getTotalLoadData()),cont.getMaxValue().toString()
                        ,cont.getMinValue().toString());
               setTresholdToTextField(cont.getMaxValue(), getValueOfQuantile(textFieldQuantile.getText()));

               loadedDataOfWind = cont.getData();
               calculateRamps();
               setVisibleButtons();
                try {
                    drawGraph();
                } catch (InterruptedException ex) {
                    Logger.getLogger(MainWindowController.class.getName()).log(Level.SEVERE, null, ex);
                }
               Platform.runLater(() -> {addPolygons();
               });
               
               stage.close(); 
               showInformationDialog("Load from file" ,"Loaded the file was successful");
           }
           else {
               stage.close();
               showInformationErrorDialog("Load from file" ,"Data was not be loaded");
           }
            }
       });
       stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
           @Override
           public void handle(WindowEvent event) {
               stage.close();
           }
       });
    }

    /**
     * Opens the JSON record dialog. On hide, a loaded record replaces the current data; otherwise
     * an error is shown.
     */
    @FXML
    private void actionLoadFromDtb(ActionEvent event) throws IOException {
       FXMLLoader loader = new FXMLLoader();
       Parent root =loader.load(this.getClass().getResource("/View/LoadFromJsonFile.fxml").openStream());
       Stage stage = new Stage();
       Scene scene = new Scene(root);
       stage.setScene(scene);
       stage.setTitle("Load from Json file");
       stage.getIcons().add(new Image("file:images/icon.png"));
       stage.setResizable(false);
       stage.initModality(Modality.APPLICATION_MODAL);
       LoadFromJsonFileController cont = loader.getController();
       stage.show();
       
       stage.setOnHidden(new EventHandler<WindowEvent>() {
        @Override
         public void handle(WindowEvent event) {
             if(cont.isLoaded()) {
                 IRecord r = cont.getRecord();
                  
                  try {
                    loadFromJsonFile(r);
                    
                } catch (InterruptedException ex) {
                    Logger.getLogger(MainWindowController.class.getName()).log(Level.SEVERE, null, ex);
                }
                 showInformationDialog("Load from Json file","Data load the correct");
             }
             else {
                 showInformationErrorDialog("Load from Json file"
                         ,"Data were not loaded");
             }
             stage.close();
         }
       });   
    }
    
    /**
     * Restores a stored analysis without recomputing PCA. The parameter fields are written first
     * because calculateRamps reads them. The stored matrices go into the fields, and
     * fillGraphs(null, null) builds the charts and tables from them.
     */
    private void loadFromJsonFile(IRecord r) throws InterruptedException {
        loadedDataOfWind = r.getLoadedData();
        textFieldLenghtRamp.setText(Integer.toString(r.getLenghtRamp()));
        textFieldQuantile.setText(Double.toString(r.getQuantile()));
        textFieldTreshold.setText(Double.toString(r.getTreshold()));
        calculateRamps();
        drawGraph();
        coeff = r.getCoeffMatric();
        complexPcaMatrix = r.getComplexPcaMatrix();
        upMatrix = r.getUpMatrix();
        downMatrix = r.getDownMatrix();
        noMatrix = r.getNoMatrix();
        
        // makeVerification inside fillGraphs fills the summary table, and the next line replaces
        // those rows with the stored summary.
        fillGraphs(null,null);
        setDataToTableView(r.getSummary());
        Platform.runLater(() -> {addPolygons();
               });
        // The labels show extremes computed from the samples, while the bound fields take the
        // record's stored maximum and minimum.
        setVisibleLabels("Json ("+ r.getName() + ")", Integer.toString(loadedDataOfWind.size())
                ,Double.toString(getMax()),Double.toString(getMin()));
        maxValueOfElectricEnergy = r.getMaxValue();
        minValueOfElectricEnergy = r.getMinValue();
        // Rewrites the threshold field from the stored maximum and the quantile, truncated to two
        // decimals, after ramps and verification have used the stored threshold.
        setTresholdToTextField(r.getMaxValue(), getValueOfQuantile(textFieldQuantile.getText()));
        setVisibleMenuItems();
        setVisibleButtons();
        setDisbleTabs(false);
        // Exports are enabled, but saving is turned off again for data loaded from a record.
        menuItemSaveToDtb.setDisable(true);
    }
    
    /**
     * Linear scan; an empty vector returns -Double.MAX_VALUE.
     */
    private double getMax() {
        double max = -Double.MAX_VALUE;
        for(Double d : loadedDataOfWind) {
            if(d > max) {
                max = d;
            }
        }
        return max;
    }

    /**
     * Linear scan; an empty vector returns Double.MAX_VALUE.
     */
    private double getMin() {
        double min = Double.MAX_VALUE;
        for(Double d : loadedDataOfWind) {
            if(d < min) {
                min = d;
            }
        }
        return min;
    }
    
    /**
     * When the dialog was filled, builds a Record from the parameter fields, the samples, the five
     * matrices and the summary rows, and writes it with JsonMerge. Any exception from the write is
     * reported as not stored. The three fields are parsed inside the handler.
     */
    @FXML
    private void actionSaveToDtb(ActionEvent event) throws IOException {
       FXMLLoader loader = new FXMLLoader();
       Parent root =loader.load(this.getClass().getResource("/View/SaveToJson.fxml").openStream());
       Stage stage = new Stage();
       Scene scene = new Scene(root);
       stage.setScene(scene);
       stage.setTitle("Save to Json file");
       stage.getIcons().add(new Image("file:images/icon.png"));
       stage.setResizable(false);
       stage.initModality(Modality.APPLICATION_MODAL);
       SaveToJsonController cont = loader.getController();
       stage.show();
       stage.setOnHidden(new EventHandler<WindowEvent>() {
        @Override
         public void handle(WindowEvent event) {
          if(cont.getFilled()) {
              IRecord r = new Record(cont.getNameOfRecord(),getLenghtRampFromTextField()
                         ,getQuantileFromTextFiels(),getTresholdFromTextFiels(),loadedDataOfWind);
              r.setCoeffMatrix(coeff);
              r.setComplexPcaMatrix(complexPcaMatrix);
              r.setUpMatrix(upMatrix);
              r.setDownMatrix(downMatrix);
              r.setNoMatrix(noMatrix);
              r.setSummary(getVectorFromFXCollections());
              stage.close();
              try {
                  JsonMerge.saveToJsonFile(r);
                  showInformationDialog("Save to Json file" ,"Data was stored");
              } catch (Exception ex) {
                  showInformationErrorDialog("Save to Json file" ,"Data was not stored");
              }
          }
          else
          {
              stage.close();
              showInformationErrorDialog("Save to Json file", "Data was not stored");
          }
           
         }
       });
    }
    /**
     * Copies the row references from the table into a new Vector; the ISummary objects themselves
     * are shared.
     */
    private Vector<ISummary> getVectorFromFXCollections() {
        Vector<ISummary> ret = new Vector<>();
        for(int i = 0; i < tableViewSummary.getItems().size();i++) {
            ret.add(tableViewSummary.getItems().get(i));
        }
        return ret;
    }
    /**
     * Each of these getters parses its field and throws NumberFormatException on text that is not
     * a number.
     */
    private int getLenghtRampFromTextField() {
        return Integer.parseInt(textFieldLenghtRamp.getText());
    }
    
    private double getQuantileFromTextFiels() {
        return Double.parseDouble(textFieldQuantile.getText());
    }
    
    private double getTresholdFromTextFiels() {
        return Double.parseDouble(textFieldTreshold.getText());
    }

    /**
     * Only YES ends the JVM with status 0; NO closes the alert and the program keeps running.
     */
    @FXML
    private void actionCloseWindow(ActionEvent event) {
        Alert alert = new Alert(AlertType.CONFIRMATION);
        alert.setTitle("Exit program");
        alert.setHeaderText("Are you shure exit this program?");

        alert.getButtonTypes().clear();
        alert.getButtonTypes().add(ButtonType.YES);
        alert.getButtonTypes().add(ButtonType.NO);
        Optional<ButtonType> result = alert.showAndWait();

        if (result.get() == ButtonType.YES) {
            System.exit(0);
        } else {
            // cancel
            alert.close();
        }
    }
    
    /**
     * Recomputes ramps from the current length and threshold over the same samples, without
     * rerunning PCA. Old markers go through deferred removals bound to the old nodes, so the new
     * markers that addPolygons adds at once are kept.
     */
    @FXML
    private void onActionButtonRecalculate(ActionEvent event) {
        removeAllPolygons();
        clearAllRampVectors();
        IRamp r = new Ramp(Integer.parseInt(textFieldLenghtRamp.getText())
                           ,Double.parseDouble(textFieldTreshold.getText())
                           ,loadedDataOfWind);
        labelRampUp.setText(Integer.toString(r.getUpRampsSize()));
        labelRampDown.setText(Integer.toString(r.getDownRampsSize()));
        labelRampNo.setText(Integer.toString(r.getNoRampsSize()));
        
        indexesOfRampUp = r.getIndexsUpRamps();
        indexesOfRampDown = r.getIndexsDownRamps();
        indexesOfRampNo = r.getIndexsNoRamps();
        addPolygons();
    }
    
    private void clearAllRampVectors() {
        indexesOfRampUp.clear();
        indexesOfRampDown.clear();
        indexesOfRampNo.clear();
    }

    /**
     * Toggles the five result tabs; the ramps tab stays usable either way.
     */
    private void setDisbleTabs(boolean value) {
        tabPca.setDisable(value);
        tabProb1.setDisable(value);
        tabProb2.setDisable(value);
        tabProb3.setDisable(value);
        tabSummary.setDisable(value);
    }

    /**
     * Rejects keys whose text is not a digit, a point or a tab. Once the field holds more than two
     * characters, its value must lie between the min and max bounds, or the field is emptied. A
     * valid threshold sets the quantile to threshold / max, e.g. 150 with max 250 gives 0.6.
     */
    @FXML
    private void keyPressedTreshold(KeyEvent event) {
        if(!"9876543210.\t".contains(event.getText())) {
            showErrorDialog("Entry error", "For the treshold value can take values in the range ("
                   + minValueOfElectricEnergy + ";" + maxValueOfElectricEnergy + ")"
                    ,"Entry character " + event.getText() + "' is not number value.");
            textFieldTreshold.requestFocus();
        }
        else if(textFieldTreshold.getText().length() > 2) {
            double d = getValueOfTextField(textFieldTreshold);
            if(minValueOfElectricEnergy > d || maxValueOfElectricEnergy < d ){
                showErrorDialog("Overrange" ,"Value: " + d + " is invalid range."
                        ,"For the treshold value can take values in the range ("
                   + minValueOfElectricEnergy + ";" + maxValueOfElectricEnergy + ")");
                textFieldTreshold.setText("");
                return;
            }
            Double quantile = Double.parseDouble(textFieldTreshold.getText()) /
                    maxValueOfElectricEnergy; 
            
            textFieldQuantile.setText(roundTresholdToTwoDecimalNumbers(quantile).toString());
        }
    }

    /**
     * Same check for the ramp length, with digits only and starting at two characters. A length
     * above the sample count, e.g. 600 with 500 samples, empties the field.
     */
    @FXML
    private void actionKeyPressedTextFieldLenghtRamp(KeyEvent event) {
        if(!"9876543210\t".contains(event.getText())) {
            showErrorDialog("Entry error", 
                    "For the lenght ramp value can take values in the range (0;"
                    + loadedDataOfWind.size() + ")" ,
                    "Entry character " + event.getText() + "' is not number value.");
            textFieldLenghtRamp.requestFocus();
        }
        
        else if(textFieldLenghtRamp.getText().length() > 1) {
            double d = getValueOfTextField(textFieldLenghtRamp);
            if(d > loadedDataOfWind.size()){
                showErrorDialog("Overrange" ,"Value: " + d + " is invalid range."
                        ,"For the lenght ramp value can take values in the range (0;"
                        + loadedDataOfWind.size() + ")");
                textFieldLenghtRamp.setText("");
            }
        }
    }

    /**
     * Quantile check starting at three characters. Values outside 0.0 to 1.0 empty the field, and
     * a valid quantile sets threshold = quantile × max, e.g. 0.85 with max 250 gives 212.5.
     */
    @FXML
    private void actionKeyPressedTextFieldQuantile(KeyEvent event) {
        if(!"9876543210.\t".contains(event.getText())) {
            showErrorDialog("Entry error", 
                    "For the quantile value can take values in the range (0.0;1.0)" ,
                    "Entry character " + event.getText() + "' is not number value.");
            textFieldQuantile.requestFocus();
        }
        else if(textFieldQuantile.getText().length() > 2) {
            // An unparseable entry returns -1, which is below QUANTILE_MIN, so the field is also
            // emptied after the conversion error.
            double d = getValueOfTextField(textFieldQuantile);
            if(QUANTILE_MIN > d || QUANTILE_MAX < d){
                showErrorDialog("Overrange" ,"Value: " + d + " is invalid range."
                        ,"For the quantile value can take values in the range (0.0;1.0)");
                textFieldQuantile.setText("");
                return;
            }
            Double treshold = Double.parseDouble(textFieldQuantile.getText()) * 
                    maxValueOfElectricEnergy;
            
            textFieldTreshold.setText(roundTresholdToTwoDecimalNumbers(treshold).toString());
        }
    }
    
    /**
     * Shows a conversion error and returns -1 when the text is not a number; callers then handle
     * -1 like any other value.
     */
    private double getValueOfTextField(TextField t) {
        try {
            return  Double.parseDouble(t.getText());
        }
        catch(Exception e) {
            showErrorDialog("Error", "You can not convert " + t.getText() + " value to double value."
                    , "Please use the real numbers");
        }
        return -1;
    }
    
    /**
     * asObject wraps each primitive double property as the ObjectProperty<Double> that a Double
     * column needs; the function column uses the category property directly.
     */
    private void setingCellValuesFactory() {
        tableColumnFunction.setCellValueFactory(data -> data.getValue().categoryProperty());
        tableColumnRampUp.setCellValueFactory(data -> data.getValue().rampUpValueProperty().asObject());
        tableColumnRampDown.setCellValueFactory(data -> data.getValue().rampDownValueProperty().asObject());
        tableColumnRampNo.setCellValueFactory(data -> data.getValue().rampNoValueProperty().asObject());
    }

    /**
     * Items are replaced by a new list holding the given rows, so earlier rows are dropped.
     */
    private void setDataToTableView(Vector<ISummary> sum) {
        ObservableList<ISummary> list = FXCollections.observableArrayList(sum);
         tableViewSummary.setItems(list);
    }

    /**
     * The header is set to null so only the message line shows.
     */
    private void showInformationDialog(String title, String message) {
        Alert alert = new Alert(AlertType.INFORMATION);
        alert.setTitle(title);
        alert.setHeaderText(null);
        alert.setContentText(message);
        alert.showAndWait();
    }

    private void showInformationErrorDialog(String title, String message) {
        Alert alert = new Alert(AlertType.ERROR);
        alert.setTitle(title);
        alert.setHeaderText(null);
        alert.setContentText(message);
        alert.showAndWait();
    }
    
    /**
     * Writes the up table tagged UP; freqUp is set by makeVerification.
     */
    @FXML
    private void actionMenuItemExportUpTable(ActionEvent event) {
        if(save3DTableToFile(freqUp, "UP")) {
            showInformationDialog("Export UP 3D table", "Export was successful");
        }
    }

    @FXML
    private void actionMenuItemExportDownTable(ActionEvent event) {
        if(save3DTableToFile(freqDown, "DOWN")) {
            showInformationDialog("Export DOWN 3D table", "Export was successful");
        }
    }

    @FXML
    private void actionMenuItemExportNoTable(ActionEvent event) {
        if(save3DTableToFile(freqNo, "NO")) {
            showInformationDialog("Export NO 3D table", "Export was successful"); 
        } 
    }

    /**
     * Asks for a .txt target; a cancelled chooser passes null, which saveSummaryToFile ignores.
     */
    @FXML
    private void actionMenuItemExportSummary(ActionEvent event) {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Save file");
        fileChooser.getExtensionFilters().add(new ExtensionFilter("Files TXT", "*.txt"));
        File file = fileChooser.showSaveDialog(new Stage());
        saveSummaryToFile(file);
    }

    /**
     * Writes the summary rows to the file chosen for the export. A cancelled chooser gives null,
     * and then nothing is written.
     */
    private void saveSummaryToFile(File file) {
        if(file != null) {
            try {
                // FileWriter replaces any existing content of the chosen file.
                BufferedWriter bw = new BufferedWriter(new FileWriter(file));
                bw.write("The probability of occurrence:");
                bw.newLine();
                bw.newLine();
                // One line per summary row, taken from the row's toString.
                for(int i = 0; i < tableViewSummary.getItems().size();i++) {
                    bw.write(tableViewSummary.getItems().get(i).toString());
                    bw.newLine();
                }
                
                bw.close();
                showInformationDialog("Export the probability of occurrence", "Export was successful");
            }
            catch(Exception e) { 
               showErrorDialogWithoutContentText("Export the probability of occurrence"
                       ,"Export was not successful");
            }
        }
    }
    
    /**
     * Writes t under the given tag to the chosen path. Returns false when the chooser is
     * cancelled, so callers show no success message.
     */
    private boolean save3DTableToFile(ITable3D t, String table) {
       FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Save file");
        fileChooser.getExtensionFilters().add(new ExtensionFilter("Files TXT", "*.txt"));
        File file = fileChooser.showSaveDialog(new Stage());
        if(file != null) {
            t.saveToFile(file.getPath(), table);
            return true;
        }
        return false;
    }
    /**
     * Saves a PNG snapshot of anchorPaneProb1, returning without action when the chooser is
     * cancelled. SwingFXUtils turns the FX image into a BufferedImage for ImageIO.
     */
    @FXML
    private void actionMenuItemExportRampImage(ActionEvent event) {
        
        
       FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Save file");
        fileChooser.getExtensionFilters().add(new ExtensionFilter("Files PNG", "*.png"));
        File file = fileChooser.showSaveDialog(new Stage());  
        if(file == null) {
            return;
        }
        
        // Default snapshot parameters and a null target, so a new image sized to the pane is
        // created.
        WritableImage image = anchorPaneProb1.snapshot(new SnapshotParameters(),null);
        try {
            ImageIO.write(
                    SwingFXUtils.fromFXImage(image, null), 
                    "png", 
                    file);
        } catch (IOException e) {
            showErrorDialogWithoutContentText("Export the image", "Export was not successful");
        }
    }
}
