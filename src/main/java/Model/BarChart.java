/*
 * Builds a 3D bar chart of a 10 by 10 grid of values with the Orson Charts library
 * (org.jfree.chart3d) and wraps it in a JavaFX node. createDemoNode is the entry point: it stores
 * the two intervals in static fields, then createDataset turns each row of the array into one
 * series keyed by the row interval's classes and each column into one category keyed by the column
 * interval's classes, and createChart styles the result. Because createDataset reads the intervals
 * from static fields rather than parameters, they must be set before it runs, and each call
 * overwrites them. The class is also a JavaFX Application whose start method draws the same chart
 * in its own window from those static fields.
 */
package Model;

import org.jfree.chart3d.Chart3D;
import org.jfree.chart3d.Chart3DFactory;
import org.jfree.chart3d.Colors;
import org.jfree.chart3d.axis.NumberAxis3D;
import org.jfree.chart3d.axis.StandardCategoryAxis3D;
import org.jfree.chart3d.data.DefaultKeyedValues;
import org.jfree.chart3d.data.category.CategoryDataset3D;
import org.jfree.chart3d.data.category.StandardCategoryDataset3D;
import org.jfree.chart3d.fx.Chart3DViewer;
import org.jfree.chart3d.graphics3d.ViewPoint3D;
import org.jfree.chart3d.label.StandardCategoryItemLabelGenerator;
import org.jfree.chart3d.legend.LegendAnchor;
import org.jfree.chart3d.plot.CategoryPlot3D;
import org.jfree.chart3d.Orientation;

import java.awt.BasicStroke;
import java.awt.Color;

import javafx.application.Application;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

/**
 * All state is static, so every instance, including the one JavaFX creates for start, sees
 * whatever the last createDemoNode call stored.
 */
public class BarChart extends Application {
    /**
     * Read only by start, which passes it to createDemoNode as the value grid.
     */
    private static double[][] data;
    /**
     * Supplies the series keys in createDataset; indices 0 through 9 of getClasses() are read, so
     * it needs at least ten classes.
     */
    private static IInterval rowInterval;
    /**
     * Supplies the category keys the same way, again reading indices 0 through 9.
     */
    private static IInterval columnInterval;
    /**
     * Styles a bar chart for the given dataset and returns it; the casts below rely on the plot
     * and axis types that Chart3DFactory creates for a category dataset.
     */
    public static Chart3D createChart(CategoryDataset3D dataset) {
        // Title, subtitle and value axis label are empty strings and the row and column axis
        // labels are null, so no title or axis label text is set.
        Chart3D chart = Chart3DFactory.createBarChart("",
                "",
                dataset,
                null,
                null,
                "");
        // Places the legend of series keys, stacked vertically, in the lower right corner.
        chart.setLegendPosition(LegendAnchor.BOTTOM_RIGHT, Orientation.VERTICAL);
        // panLeftRight takes an angle in radians, so the view turns by 3 degrees.
        chart.getViewPoint().panLeftRight(-Math.PI / 60);
        // The column axis holds the categories across, the value axis the bar heights and the row
        // axis the series in depth; a plot of another type would make these casts throw
        // ClassCastException.
        CategoryPlot3D plot = (CategoryPlot3D) chart.getPlot();
        StandardCategoryAxis3D xAxis = (StandardCategoryAxis3D) plot.getColumnAxis();
        NumberAxis3D yAxis = (NumberAxis3D) plot.getValueAxis();
        StandardCategoryAxis3D zAxis = (StandardCategoryAxis3D) plot.getRowAxis();

        // A zero-width stroke draws the value gridlines as thin as Java2D allows.
        plot.setGridlineStrokeForValues(new BasicStroke(0f));
        // Alpha 0 makes each axis line fully transparent, hiding it while the axes themselves stay
        // in place.
        xAxis.setLineColor(new Color(0, 0, 0, 0));
        yAxis.setLineColor(new Color(0, 0, 0, 0));
        zAxis.setLineColor(new Color(0, 0, 0, 0));

        // Colors the series from the library's pastel palette.
        plot.getRenderer().setColors(Colors.createPastelColors());
        // Replaces the default tooltip generator with one built from an empty template.
        plot.setToolTipGenerator(new StandardCategoryItemLabelGenerator(""));
        return chart;
    }

    /**
     * Creates a dataset.
     * @param array 10x10 values; each row is one series, each column one category.
     * @return A dataset.
     */
    public static CategoryDataset3D createDataset(double[][] array) {
        // Both keys are Double; the array must be at least 10 by 10 and each interval must return
        // at least ten classes, otherwise an index exception ends the method before any dataset is
        // returned.
        StandardCategoryDataset3D dataset = new StandardCategoryDataset3D();
        DefaultKeyedValues<Double, Number> s0 = new DefaultKeyedValues<>();
        // For example, array[3][7] becomes the value of series rowInterval.getClasses().get(3)
        // under category columnInterval.getClasses().get(7); the same index pattern repeats in
        // every block below.
        s0.put(columnInterval.getClasses().get(0), array[0][0]);
        s0.put(columnInterval.getClasses().get(1), array[0][1]);
        s0.put(columnInterval.getClasses().get(2), array[0][2]);
        s0.put(columnInterval.getClasses().get(3), array[0][3]);
        s0.put(columnInterval.getClasses().get(4), array[0][4]);
        s0.put(columnInterval.getClasses().get(5), array[0][5]);
        s0.put(columnInterval.getClasses().get(6), array[0][6]);
        s0.put(columnInterval.getClasses().get(7), array[0][7]);
        s0.put(columnInterval.getClasses().get(8), array[0][8]);
        s0.put(columnInterval.getClasses().get(9), array[0][9]);
        // Series are added in row order, so row 0 of the array becomes the first row on the
        // chart's row axis.
        dataset.addSeriesAsRow(rowInterval.getClasses().get(0), s0);

        DefaultKeyedValues<Double, Number> s1 = new DefaultKeyedValues<>();
        s1.put(columnInterval.getClasses().get(0), array[1][0]);
        s1.put(columnInterval.getClasses().get(1), array[1][1]);
        s1.put(columnInterval.getClasses().get(2), array[1][2]);
        s1.put(columnInterval.getClasses().get(3), array[1][3]);
        s1.put(columnInterval.getClasses().get(4), array[1][4]);
        s1.put(columnInterval.getClasses().get(5), array[1][5]);
        s1.put(columnInterval.getClasses().get(6), array[1][6]);
        s1.put(columnInterval.getClasses().get(7), array[1][7]);
        s1.put(columnInterval.getClasses().get(8), array[1][8]);
        s1.put(columnInterval.getClasses().get(9), array[1][9]);
        dataset.addSeriesAsRow(rowInterval.getClasses().get(1), s1);

        DefaultKeyedValues<Double, Number> s2 = new DefaultKeyedValues<>();
        s2.put(columnInterval.getClasses().get(0), array[2][0]);
        s2.put(columnInterval.getClasses().get(1), array[2][1]);
        s2.put(columnInterval.getClasses().get(2), array[2][2]);
        s2.put(columnInterval.getClasses().get(3), array[2][3]);
        s2.put(columnInterval.getClasses().get(4), array[2][4]);
        s2.put(columnInterval.getClasses().get(5), array[2][5]);
        s2.put(columnInterval.getClasses().get(6), array[2][6]);
        s2.put(columnInterval.getClasses().get(7), array[2][7]);
        s2.put(columnInterval.getClasses().get(8), array[2][8]);
        s2.put(columnInterval.getClasses().get(9), array[2][9]);
        dataset.addSeriesAsRow(rowInterval.getClasses().get(2), s2);

        DefaultKeyedValues<Double, Number> s3 = new DefaultKeyedValues<>();
        s3.put(columnInterval.getClasses().get(0), array[3][0]);
        s3.put(columnInterval.getClasses().get(1), array[3][1]);
        s3.put(columnInterval.getClasses().get(2), array[3][2]);
        s3.put(columnInterval.getClasses().get(3), array[3][3]);
        s3.put(columnInterval.getClasses().get(4), array[3][4]);
        s3.put(columnInterval.getClasses().get(5), array[3][5]);
        s3.put(columnInterval.getClasses().get(6), array[3][6]);
        s3.put(columnInterval.getClasses().get(7), array[3][7]);
        s3.put(columnInterval.getClasses().get(8), array[3][8]);
        s3.put(columnInterval.getClasses().get(9), array[3][9]);
        dataset.addSeriesAsRow(rowInterval.getClasses().get(3), s3);

        DefaultKeyedValues<Double, Number> s4 = new DefaultKeyedValues<>();
        s4.put(columnInterval.getClasses().get(0), array[4][0]);
        s4.put(columnInterval.getClasses().get(1), array[4][1]);
        s4.put(columnInterval.getClasses().get(2), array[4][2]);
        s4.put(columnInterval.getClasses().get(3), array[4][3]);
        s4.put(columnInterval.getClasses().get(4), array[4][4]);
        s4.put(columnInterval.getClasses().get(5), array[4][5]);
        s4.put(columnInterval.getClasses().get(6), array[4][6]);
        s4.put(columnInterval.getClasses().get(7), array[4][7]);
        s4.put(columnInterval.getClasses().get(8), array[4][8]);
        s4.put(columnInterval.getClasses().get(9), array[4][9]);
        dataset.addSeriesAsRow(rowInterval.getClasses().get(4), s4);

        DefaultKeyedValues<Double, Number> s5 = new DefaultKeyedValues<>();
        s5.put(columnInterval.getClasses().get(0), array[5][0]);
        s5.put(columnInterval.getClasses().get(1), array[5][1]);
        s5.put(columnInterval.getClasses().get(2), array[5][2]);
        s5.put(columnInterval.getClasses().get(3), array[5][3]);
        s5.put(columnInterval.getClasses().get(4), array[5][4]);
        s5.put(columnInterval.getClasses().get(5), array[5][5]);
        s5.put(columnInterval.getClasses().get(6), array[5][6]);
        s5.put(columnInterval.getClasses().get(7), array[5][7]);
        s5.put(columnInterval.getClasses().get(8), array[5][8]);
        s5.put(columnInterval.getClasses().get(9), array[5][9]);
        dataset.addSeriesAsRow(rowInterval.getClasses().get(5), s5);

        DefaultKeyedValues<Double, Number> s6 = new DefaultKeyedValues<>();
        s6.put(columnInterval.getClasses().get(0), array[6][0]);
        s6.put(columnInterval.getClasses().get(1), array[6][1]);
        s6.put(columnInterval.getClasses().get(2), array[6][2]);
        s6.put(columnInterval.getClasses().get(3), array[6][3]);
        s6.put(columnInterval.getClasses().get(4), array[6][4]);
        s6.put(columnInterval.getClasses().get(5), array[6][5]);
        s6.put(columnInterval.getClasses().get(6), array[6][6]);
        s6.put(columnInterval.getClasses().get(7), array[6][7]);
        s6.put(columnInterval.getClasses().get(8), array[6][8]);
        s6.put(columnInterval.getClasses().get(9), array[6][9]);
        dataset.addSeriesAsRow(rowInterval.getClasses().get(6), s6);

        DefaultKeyedValues<Double, Number> s7 = new DefaultKeyedValues<>();
        s7.put(columnInterval.getClasses().get(0), array[7][0]);
        s7.put(columnInterval.getClasses().get(1), array[7][1]);
        s7.put(columnInterval.getClasses().get(2), array[7][2]);
        s7.put(columnInterval.getClasses().get(3), array[7][3]);
        s7.put(columnInterval.getClasses().get(4), array[7][4]);
        s7.put(columnInterval.getClasses().get(5), array[7][5]);
        s7.put(columnInterval.getClasses().get(6), array[7][6]);
        s7.put(columnInterval.getClasses().get(7), array[7][7]);
        s7.put(columnInterval.getClasses().get(8), array[7][8]);
        s7.put(columnInterval.getClasses().get(9), array[7][9]);
        dataset.addSeriesAsRow(rowInterval.getClasses().get(7), s7);

        DefaultKeyedValues<Double, Number> s8 = new DefaultKeyedValues<>();
        s8.put(columnInterval.getClasses().get(0), array[8][0]);
        s8.put(columnInterval.getClasses().get(1), array[8][1]);
        s8.put(columnInterval.getClasses().get(2), array[8][2]);
        s8.put(columnInterval.getClasses().get(3), array[8][3]);
        s8.put(columnInterval.getClasses().get(4), array[8][4]);
        s8.put(columnInterval.getClasses().get(5), array[8][5]);
        s8.put(columnInterval.getClasses().get(6), array[8][6]);
        s8.put(columnInterval.getClasses().get(7), array[8][7]);
        s8.put(columnInterval.getClasses().get(8), array[8][8]);
        s8.put(columnInterval.getClasses().get(9), array[8][9]);
        dataset.addSeriesAsRow(rowInterval.getClasses().get(8), s8);

        DefaultKeyedValues<Double, Number> s9 = new DefaultKeyedValues<>();
        s9.put(columnInterval.getClasses().get(0), array[9][0]);
        s9.put(columnInterval.getClasses().get(1), array[9][1]);
        s9.put(columnInterval.getClasses().get(2), array[9][2]);
        s9.put(columnInterval.getClasses().get(3), array[9][3]);
        s9.put(columnInterval.getClasses().get(4), array[9][4]);
        s9.put(columnInterval.getClasses().get(5), array[9][5]);
        s9.put(columnInterval.getClasses().get(6), array[9][6]);
        s9.put(columnInterval.getClasses().get(7), array[9][7]);
        s9.put(columnInterval.getClasses().get(8), array[9][8]);
        s9.put(columnInterval.getClasses().get(9), array[9][9]);
        // Last of the ten series; any cells beyond index 9 in either dimension are ignored.
        dataset.addSeriesAsRow(rowInterval.getClasses().get(9), s9);
        return dataset;
    }

    /**
     * launch constructs this class and calls start on the JavaFX application thread.
     */
    public static void main(String[] args) {
        launch(args);
    }

    /**
     * Takes the value grid and the two intervals and returns a viewer node that the caller can
     * place in its own scene.
     */
    public static Node createDemoNode(double[][] values, IInterval seriesInterval, IInterval categoryInterval) {
        // These assignments must come before createDataset, which reads the fields instead of
        // taking the intervals as arguments.
        rowInterval = seriesInterval;
        columnInterval = categoryInterval;
        Chart3D chart = createChart(createDataset(values));
        // Renders the chart without anti-aliasing.
        chart.setAntiAlias(false);
        // Replaces the chart's whole view point, so the pan applied in createChart does not carry
        // over to this node.
        chart.setViewPoint(ViewPoint3D.createAboveLeftViewPoint(75));
        Chart3DViewer viewer = new Chart3DViewer(chart);
        // Resizes the viewer to its preferred size.
        viewer.autosize();
        return viewer;
    }

    @Override
    public void start(Stage stage) throws Exception {
        StackPane sp = new StackPane();
        // Builds from the static fields, so data and both intervals must already meet
        // createDataset's size rules when launch is called.
        sp.getChildren().add(createDemoNode(data, rowInterval, columnInterval));
        // Opens the chart in a 300 by 250 pixel scene.
        Scene scene = new Scene(sp,300,250);
        stage.setScene(scene);
        stage.show();
    }
}
