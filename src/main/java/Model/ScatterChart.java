/*
 * Builds an interactive 3D scatter plot of PCA rows split into ramp-up and ramp-down sets, shown
 * through the JFreeChart 3D JavaFX viewer. createDemoNode stores both matrices in static fields,
 * setDataSet turns each into a named series, and createMyChart styles the chart. Because the
 * series builders read the static fields, createDemoNode must set them before a chart is built.
 */
package Model;

import org.jfree.chart3d.Chart3D;
import org.jfree.chart3d.Chart3DFactory;
import org.jfree.chart3d.Colors;
import org.jfree.chart3d.data.xyz.XYZDataset;
import org.jfree.chart3d.data.xyz.XYZSeries;
import org.jfree.chart3d.data.xyz.XYZSeriesCollection;
import org.jfree.chart3d.fx.Chart3DViewer;
import org.jfree.chart3d.graphics3d.Dimension3D;
import org.jfree.chart3d.graphics3d.ViewPoint3D;
import org.jfree.chart3d.label.StandardXYZLabelGenerator;
import org.jfree.chart3d.plot.XYZPlot;
import org.jfree.chart3d.renderer.xyz.ScatterXYZRenderer;

import javafx.application.Application;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

public class ScatterChart extends Application{
	
	/**
	 * Shared by every call; each createDemoNode call overwrites both, so the last matrices passed
	 * are the ones start draws.
	 */
	private static ModifiedMatrix upPca;
	private static ModifiedMatrix downPca;

	
	public static Node createDemoNode(ModifiedMatrix enteringUpPca, ModifiedMatrix enteringDownPca) {
		
		upPca = enteringUpPca;
		downPca = enteringDownPca;
		
		// The dataset is built after both fields are assigned, since setDataSet reads them rather
		// than taking parameters.
		Chart3D chart = createMyChart(setDataSet());
		chart.setAntiAlias(false);
		Chart3DViewer viewer = new Chart3DViewer(chart);
        viewer.maxHeight(300);
        viewer.maxWidth(300);
		return viewer;
	}
	
	@Override
	/**
	 * Override of advise of Application class
	 */
	public void start(Stage stage) throws Exception {
		
		StackPane sp = new StackPane();
		// Reuses whatever matrices are already in the static fields; if none were set, building
		// the series fails on a null matrix.
		sp.getChildren().add(createDemoNode(upPca, downPca));
		Scene scene = new Scene(sp, 949, 376);
		
		stage.setScene(scene);
		stage.show();
	}

	/**
	 * Creates and gives dataset of XYZ series 
	 * @return - dataset
	 */
	private static XYZSeriesCollection setDataSet(){
		XYZSeries s1 = createSeriesOfUpPca();
		XYZSeries s2 = createSeriesOfDownPca();
		XYZSeriesCollection dataset = new XYZSeriesCollection();
		dataset.add(s1);
		dataset.add(s2);
		
		return dataset;
	}
	
	/**
	 * Creates XYZ series of ramp up samples
	 * @return - XYZ series of ramp up samples
	 */
	private static XYZSeries createSeriesOfUpPca(){
		XYZSeries s = new XYZSeries("UP");
		// Only columns 0, 1 and 2 become x, y and z, so each matrix needs at least three columns;
		// extra columns are ignored.
		for (int i = 0; i < upPca.getRowDimension(); i++) {
			s.add(upPca.get(i, 0), upPca.get(i, 1), upPca.get(i, 2));
		}
		
		return s;
	}
	
	/**
	 * Creates XYZ series of ramp down samples
	 * @return - XYZ series of ramp down samples 
	 */
	private static XYZSeries createSeriesOfDownPca(){
		XYZSeries s = new XYZSeries("DOWN");
		for (int i = 0; i < downPca.getRowDimension(); i++) {
			s.add(downPca.get(i, 0), downPca.get(i, 1), downPca.get(i, 2));
		}
		
		return s;
	}
	
	/**
	 * Creates 3Dscatter chart
	 * @param dataset - given dataset
	 * @return - 3Dscatter chart
	 */
	public static Chart3D createMyChart(XYZDataset dataset) {
		 // Empty title and subtitle; the axes are labelled with the first three principal
		 // components to match the columns plotted.
		 Chart3D chart = Chart3DFactory.createScatterChart("", "", dataset, "PCA1", "PCA2",
	                "PCA3");
	        chart.getStyle();
	        XYZPlot plot = (XYZPlot) chart.getPlot();
	        // Makes the x axis 10 units long against 4 for y and z.
	        plot.setDimensions(new Dimension3D(10, 4, 4));
	        // Each legend entry shows the series key followed by its item count, for example "UP
	        // (1,234)".
	        plot.setLegendLabelGenerator(new StandardXYZLabelGenerator("%s (%2$,d)"));
	        ScatterXYZRenderer renderer = (ScatterXYZRenderer) plot.getRenderer();
	        renderer.setSize(0.1);
	        renderer.setColors(Colors.createIntenseColors());
	        chart.setViewPoint(ViewPoint3D.createAboveLeftViewPoint(30));
		return chart;
	}
	
	public static void main(String[] args) {
		
		launch(args);
	}
}
