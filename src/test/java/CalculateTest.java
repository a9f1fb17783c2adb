/*
 * UI tests of the Calculate step on the real main window. Each test writes a generated standard
 * file into a temporary directory, loads it through the Ui helpers and runs Calculate. It then
 * checks the tabs, result panes, menu items, summary table and file exports, through lookups and
 * through reflective reads of controller fields. The third test also checks that Clear resets
 * every view and that a fresh load and calculation fill them again.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import Model.ISummary;
import Model.ITable3D;

import javafx.scene.chart.LineChart;
import javafx.scene.control.Button;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Polygon;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxRobot;
import org.testfx.framework.junit5.ApplicationExtension;
import org.testfx.framework.junit5.Start;

@ExtendWith(ApplicationExtension.class)
public class CalculateTest {

    /**
     * The summary categories in the order the table is expected to list them; the export test also
     * looks for each one in the summary file.
     */
    private static final List<String> ROWS = List.of("Min value", "Max value", "Average", "Median", "Modus",
            "Lower quartile", "Upper quartile", "Standard Deviation");

    @TempDir
    Path dir;

    /**
     * Runs before each test on the TestFX stage, so every test starts from a freshly built main
     * window.
     */
    @Start
    private void start(Stage stage) throws Exception {
        new Main().start(stage);
    }

    /**
     * Common checks after a successful calculation: all tabs enabled, each result pane holding
     * exactly one node attached to a scene, and saving and summary export enabled.
     */
    private void assertResultsShown(FxRobot robot) throws Exception {
        Object main = Ui.controllerOf("Wind power ramps");
        assertTrue(robot.lookup("#tabPane").queryAs(TabPane.class).getTabs().stream().noneMatch(t -> t.isDisabled()));
        for (String pane : Ui.RESULT_PANES) {
            StackPane p = robot.lookup("#" + pane).queryAs(StackPane.class);
            assertEquals(1, p.getChildren().size(), pane);
            assertNotNull(p.getScene(), pane);
        }
        assertFalse(((MenuItem) Ui.field(main, "menuItemSaveToDtb")).isDisable());
        assertFalse(((MenuItem) Ui.field(main, "menuItemExportSummary1")).isDisable());
    }

    @Test
    public void calculateOverTheRampLengthShowsChartsAndSummary(FxRobot robot) throws Exception {
        // Every window of 24 swings from 1 to 11, so there are up and down ramps and no "no ramp".
        Ui.loadStandard(robot, Ui.standardFile(dir, 200, i -> Math.round(60 + 50 * Math.sin(i / 2.0)) / 10.0),
                false);
        // Ramp length 24 followed by Recalculate must leave no "no ramp" windows for this data
        // before Calculate runs.
        Ui.type(robot, "textFieldLenghtRamp", "24");
        Ui.press(robot, "buttonRecalculate");
        assertEquals("0", Ui.text(robot, "labelRampNo"));
        Ui.calculate(robot);

        assertResultsShown(robot);
        assertFalse(robot.lookup("#mainWindow").query().isDisabled());
        TableView<ISummary> summary = robot.lookup("#tableViewSummary").query();
        assertEquals(ROWS, summary.getItems().stream().map(s -> s.categoryProperty().get()).toList());
        for (ISummary s : summary.getItems()) {
            for (double v : new double[] {s.rampUpValueProperty().get(), s.rampDownValueProperty().get(),
                    s.rampNoValueProperty().get()}) {
                // -1 is accepted as a cell without a value; any other value must be a probability
                // between 0 and 1.
                assertTrue(v == -1 || (v >= 0 && v <= 1), s.toString());
            }
        }
        // The verification part holds up ramps, which are looked up at their own windows.
        assertTrue(summary.getItems().stream().anyMatch(s -> s.rampUpValueProperty().get() != -1));
    }

    @Test
    public void exportsWriteTheThreeTablesAndTheSummary(FxRobot robot) throws Exception {
        Ui.loadStandard(robot, Ui.standardFile(dir, 300), false);
        Ui.calculate(robot);
        Object main = Ui.controllerOf("Wind power ramps");

        for (String table : List.of("Up", "Down", "No")) {
            File file = dir.resolve(table + ".txt").toFile();
            ((ITable3D) Ui.field(main, "freq" + table)).saveToFile(file.getPath(), table.toUpperCase());
            List<String> lines = Files.readAllLines(file.toPath());
            assertEquals("Output 3D table " + table.toUpperCase() + " :", lines.get(0));
            // The fourth line is expected to hold 11 tab-separated entries, and exactly 100 lines
            // to hold 10 fields each.
            assertEquals(11, lines.get(3).trim().split("\t+").length);
            assertEquals(100, lines.stream().filter(l -> l.split("\t").length == 10).count());
        }

        File file = dir.resolve("summary.txt").toFile();
        // Calls the controller's private saveSummaryToFile on the FX thread, bypassing the file
        // chooser.
        Ui.run(main, "saveSummaryToFile", file);
        String text = Files.readString(file.toPath());
        assertTrue(text.startsWith("The probability of occurrence:"));
        for (String row : ROWS) {
            assertTrue(text.contains("Category: " + row + "\nramp Up = "), row);
        }
    }

    @Test
    public void clearEmptiesEverythingAndTheNextCalculationShowsAgain(FxRobot robot) throws Exception {
        Path file = Ui.standardFile(dir, 300);
        Ui.loadStandard(robot, file, false);
        Ui.calculate(robot);
        // Clear after a full calculation; the checks below expect every label, table, marker
        // polygon and result pane emptied and the controls back at their start state.
        Ui.press(robot, "ClearButton");

        Object main = Ui.controllerOf("Wind power ramps");
        assertTrue(robot.lookup("#graph").queryAs(LineChart.class).getData().isEmpty());
        assertEquals("-", Ui.text(robot, "labelPathFile"));
        assertEquals("0", Ui.text(robot, "labelValueOfLoadedData"));
        assertEquals("", Ui.text(robot, "labelRampUp"));
        assertEquals("", Ui.text(robot, "textFieldTreshold"));
        assertTrue(robot.lookup("#tableViewSummary").queryAs(TableView.class).getItems().isEmpty());
        assertTrue(robot.lookup("#anchorPaneGraph").queryAs(AnchorPane.class).getChildren().stream()
                .noneMatch(n -> n instanceof Polygon));
        for (String pane : Ui.RESULT_PANES) {
            assertTrue(robot.lookup("#" + pane).queryAs(StackPane.class).getChildren().isEmpty(), pane);
        }
        assertTrue(robot.lookup("#CalculateButton").queryAs(Button.class).isDisabled());
        assertTrue(((MenuItem) Ui.field(main, "menuItemExportUpTable")).isDisable());
        TabPane tabs = robot.lookup("#tabPane").queryAs(TabPane.class);
        // Clear returns the selection to the first tab, tabRamps, and disables all the others.
        assertEquals("tabRamps", tabs.getSelectionModel().getSelectedItem().getId());
        assertTrue(tabs.getTabs().stream().skip(1).allMatch(t -> t.isDisabled()));

        // Loading the same file again must work after Clear and refill the result panes.
        Ui.loadStandard(robot, file, false);
        Ui.calculate(robot);
        assertResultsShown(robot);
    }
}
