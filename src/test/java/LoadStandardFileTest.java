/*
 * UI tests of loading a standard semicolon-separated file through the main window: rejection of
 * malformed rows, choice of the date range, conversion of wind speed to power, and the ramp fields
 * that redraw markers. The file chooser is bypassed by calling the load controller's
 * loadStandardData reflectively, and the date and transfer windows are then driven through their
 * controls. A helper checks that each ramp marker polygon sits on the chart point of its sample.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.Vector;

import javafx.geometry.Point2D;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Polygon;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxRobot;
import org.testfx.framework.junit5.ApplicationExtension;
import org.testfx.framework.junit5.Start;
import org.testfx.util.WaitForAsyncUtils;

@ExtendWith(ApplicationExtension.class)
public class LoadStandardFileTest {

    @TempDir
    Path dir;

    @Start
    private void start(Stage stage) throws Exception {
        new Main().start(stage);
    }

    @Test
    public void loadKeepsTheChosenDaysAndTurnsWindSpeedIntoPower(FxRobot robot) throws Exception {
        // A row with too few fields, or with a bad day before a good row, ends the load at once.
        for (String bad : List.of("05-04-2015;ST1;DOY:095", "05-04-2015;ST1;DAY;T: 0030;12.0;1013;WS:1.0")) {
            // Header, then the bad row, then a valid row, so a load that skipped the bad row would
            // still find data.
            Path badFile = Files.write(dir.resolve("bad.csv"), List.of("Date;Station;Day;Time;Temp;Press;Wind", bad,
                    "05-04-2015;ST1;DOY:095;T: 0130;12.0;1013;WS:1.0"));
            Ui.menu(robot, "Load from file");
            Object load = Ui.controllerOf("Load from file");
            Ui.run(load, "loadStandardData", badFile.toString());
            assertTrue(Ui.dismissAlert().contains("Bad or corrupted file."));
            // Two alerts follow in turn: the file error, then the notice that nothing was loaded.
            assertTrue(Ui.dismissAlert().contains("Data was not be loaded"));
            assertEquals(0, ((Vector<?>) Ui.field(load, "loadedDataDate")).size());
        }

        // 9 April has no records: the range then starts on 10 April and takes all of 11 April.
        Path file = Ui.standardFile(dir, 120);
        Files.write(file, Files.readAllLines(file).stream().filter(l -> !l.startsWith("09-04-2015")).toList());
        Ui.menu(robot, "Load from file");
        Ui.run(Ui.controllerOf("Load from file"), "loadStandardData", file.toString());

        // Days 098 to 102: day 100 and up must keep their first digit.
        Stage dates = Ui.window("Select range of dates");
        DatePicker start = (DatePicker) dates.getScene().lookup("#datePickerStart");
        DatePicker end = (DatePicker) dates.getScene().lookup("#datePickerEnd");
        // The pickers first span the whole file: 120 hourly rows from 8 April end on 12 April.
        assertEquals(LocalDate.of(2015, 4, 8), start.getValue());
        assertEquals(LocalDate.of(2015, 4, 12), end.getValue());
        robot.interact(() -> {
            start.setValue(LocalDate.of(2015, 4, 9));
            end.setValue(LocalDate.of(2015, 4, 11));
        });
        Ui.press(robot, "buttonOk");

        Ui.press(robot, "buttonNext");
        // Next is refused while the coefficient is empty, and 5 is then refused as outside
        // (0.0;1.0).
        assertTrue(Ui.dismissAlert().contains("There is no input value for Coefficient of Performance"));
        Ui.type(robot, "textFieldCoeff", "5");
        Ui.press(robot, "buttonNext");
        assertTrue(Ui.dismissAlert().contains("(0.0;1.0)"));
        Ui.enterWindSpeedInMetresPerSecond(robot);
        Ui.press(robot, "buttonNext");
        assertTrue(Ui.dismissAlert().contains("Loaded the file was successful"));

        // Rows 48 to 95: 10 and 11 April, in kW.
        double max = 0;
        for (int i = 48; i < 96; i++) {
            // Power in kW is 0.5 × air density × speed³ × coefficient × rotor surface / 1000; a
            // speed of 10 m/s gives 0.5 × 1.2 × 1000 × 0.4 × 50 / 1000 = 12 kW.
            max = Math.max(max, 0.5 * 1.2 * Math.pow(Ui.wind(i), 3) * 0.4 * 50 / 1000);
        }
        assertEquals("48", Ui.text(robot, "labelValueOfLoadedData"));
        assertEquals(max, Double.parseDouble(Ui.text(robot, "labelMaxValue").replace(" kW", "")), 0.002);
        // The default threshold is 65 % of the maximum cut to two decimals: a maximum of 12.345
        // gives 8.02425 and then 8.02.
        assertEquals((int) (max * 0.65 * 100) / 100.0, Double.parseDouble(Ui.text(robot, "textFieldTreshold")));
        assertFalse(robot.lookup("#buttonRecalculate").queryAs(Button.class).isDisabled());
    }

    @Test
    public void rampFieldsAndRecalculatePlaceTheMarkersOnTheirSamples(FxRobot robot) throws Exception {
        Path file = Ui.standardFile(dir, 300);
        Ui.loadStandard(robot, file, false);
        // A second load without Clear, of the days from 9 April on: only the start is changed.
        Ui.loadStandard(robot, file, false, LocalDate.of(2015, 4, 9));
        // 300 rows less the 24 hourly rows of 8 April leave 276 values.
        assertEquals("276", Ui.text(robot, "labelValueOfLoadedData"));
        // Still one series in the chart, so the second load replaces the first instead of adding
        // to it.
        assertEquals(1, robot.lookup("#graph").queryAs(LineChart.class).getData().size());
        Object main = Ui.controllerOf("Wind power ramps");
        // The up-ramp count before the threshold and length are changed, to compare after
        // Recalculate.
        String up = Ui.text(robot, "labelRampUp");
        assertMarkersOnTheirSamples(robot, main);

        // A letter raises an "Entry error" alert and a threshold of 9999 an "Overrange" one.
        Ui.type(robot, "textFieldTreshold", "a");
        assertTrue(Ui.dismissAlert().startsWith("Entry error"));
        Ui.type(robot, "textFieldTreshold", "9999");
        assertTrue(Ui.dismissAlert().startsWith("Overrange"));
        // A quantile of 1.50 is out of range; 0.80, with Tab to leave the field, sets the
        // threshold to 80 % of the maximum cut to two decimals.
        Ui.type(robot, "textFieldQuantile", "1.50");
        assertTrue(Ui.dismissAlert().startsWith("Overrange"));
        Ui.type(robot, "textFieldQuantile", "0.80");
        robot.type(javafx.scene.input.KeyCode.TAB);
        WaitForAsyncUtils.waitForFxEvents();
        double max = Double.parseDouble(Ui.text(robot, "labelMaxValue").replace(" kW", ""));
        assertEquals((int) (max * 0.8 * 100) / 100.0, Double.parseDouble(Ui.text(robot, "textFieldTreshold")));

        // Ramp length 24 with Recalculate must change the number of up ramps.
        Ui.type(robot, "textFieldLenghtRamp", "24");
        Ui.press(robot, "buttonRecalculate");
        assertFalse(up.equals(Ui.text(robot, "labelRampUp")));

        assertMarkersOnTheirSamples(robot, main);
    }

    /**
     * Checks that there is one marker polygon per up and down ramp index, ups first in green and
     * then downs in red, and that each polygon's first point lies within half a pixel of its
     * sample's point on the chart.
     */
    private void assertMarkersOnTheirSamples(FxRobot robot, Object main) throws Exception {
        Vector<Integer> ups = Ui.field(main, "indexesOfRampUp");
        Vector<Integer> downs = Ui.field(main, "indexesOfRampDown");
        Vector<Double> values = Ui.field(main, "loadedDataOfWind");
        AnchorPane pane = robot.lookup("#anchorPaneGraph").queryAs(AnchorPane.class);
        NumberAxis x = robot.lookup("#axisX").queryAs(NumberAxis.class);
        NumberAxis y = robot.lookup("#axisY").queryAs(NumberAxis.class);
        List<Polygon> markers = pane.getChildren().stream()
                .filter(n -> n instanceof Polygon).map(n -> (Polygon) n).toList();
        assertEquals(ups.size() + downs.size(), markers.size());
        assertEquals(Integer.parseInt(Ui.text(robot, "labelRampUp")), ups.size());
        for (int k = 0; k < markers.size(); k++) {
            int i = k < ups.size() ? ups.get(k) : downs.get(k - ups.size());
            Polygon p = markers.get(k);
            assertEquals(k < ups.size() ? Color.GREEN : Color.RED, p.getFill());
            // Maps the sample's axis positions, index on X and value on Y, through the scene into
            // the anchor pane's coordinates.
            Point2D sample = pane.sceneToLocal(x.localToScene(x.getDisplayPosition(i), 0).getX(),
                    y.localToScene(0, y.getDisplayPosition(values.get(i))).getY());
            assertEquals(sample.getX(), p.getPoints().get(0), 0.5);
            assertEquals(sample.getY(), p.getPoints().get(1), 0.5);
        }
    }
}
