/*
 * UI tests of the view that loads values from an arbitrary text file, shown on its own stage
 * without the main window. The tests hand a file path to the controller, pick the separator,
 * column, start row and cut in the view, and after Save check what the controller keeps through
 * isLoaded and getLoadedData.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import Controller.LoadFromOtherFileController;

import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxRobot;
import org.testfx.framework.junit5.ApplicationExtension;
import org.testfx.framework.junit5.Start;

@ExtendWith(ApplicationExtension.class)
public class LoadOtherFileTest {

    @TempDir
    Path dir;

    /**
     * Taken from the loader in start, so tests can set the path and read the saved values
     * directly.
     */
    private LoadFromOtherFileController controller;

    /** The view as File > Load from file opens it for "Other data". */
    @Start
    private void start(Stage stage) throws Exception {
        // A loader instance, not the static load, is needed so that getController returns the
        // controller built with this view.
        FXMLLoader loader = new FXMLLoader();
        stage.setScene(new Scene(loader.load(getClass().getResource("/View/LoadFromOtherFile.fxml").openStream())));
        controller = loader.getController();
        stage.show();
    }

    @Test
    public void tabFileSplitsIntoColumnsAndSavesTheCutColumn(FxRobot robot) throws Exception {
        // A header and 60 tab-separated rows whose third field prefixes the wind value with "wind
        // speed="; winds keeps the plain values Save should return.
        List<String> lines = new ArrayList<>(List.of("Date\tStation\tWind\tTemp"));
        List<Double> winds = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            winds.add(Ui.wind(i));
            lines.add("d" + i + "\tST1\twind speed=" + Ui.wind(i) + "\t12.0");
        }
        Path file = Files.write(dir.resolve("tab.txt"), lines);
        robot.interact(() -> controller.setPath(file.toString()));
        assertEquals(file.toString(), Ui.text(robot, "labelLoadFile"));

        // A first Load with the default ';' and no count; the Tab chosen next splits the rows.
        Ui.press(robot, "buttonLoadData");
        assertTrue(Ui.dismissAlert().contains("Insert value of loaded data|" + file));
        robot.interact(() -> robot.lookup("#comboBoxSeparator").queryAs(ComboBox.class).setValue("Tab"));
        Ui.type(robot, "textFieldLoadedRow", "100");
        Ui.press(robot, "buttonLoadData");
        // The text area shows the file lines, each ended with the platform line separator.
        assertEquals(String.join(System.lineSeparator(), lines) + System.lineSeparator(),
                robot.lookup("#textAreaOrigin").queryAs(TextArea.class).getText());
        TableView<LoadFromOtherFileController.OriginLoadValue> table = robot.lookup("#tableViewCustomData").query();
        // 61 rows: the header plus the 60 data rows.
        assertEquals(61, table.getItems().size());
        assertEquals("d0", table.getColumns().get(0).getCellData(1));

        ComboBox<Integer> column = robot.lookup("#comboBoxColumn").queryAs(ComboBox.class);
        // The column choices are numbered from 1, one for each of the four fields in the rows.
        assertEquals(List.of(1, 2, 3, 4), column.getItems());
        robot.interact(() -> column.setValue(3));
        assertEquals("wind speed=" + Ui.wind(0), table.getColumns().get(0).getCellData(1));
        // The start row counts from 1 and the cut is the field's whole number, as Save reads them.
        Ui.type(robot, "textFieldStartRow2", "2");
        Ui.type(robot, "textFieldStartRow", "11");
        // Row 2 is the first data row, and cutting 11 characters drops "wind speed=", so the cell
        // shows wind(0), which is 14.0.
        assertEquals(String.valueOf(Ui.wind(0)), table.getColumns().get(0).getCellData(0));

        Ui.press(robot, "buttonSaveCustomData");
        assertTrue(controller.isLoaded());
        // Save keeps one Double per data row, in file order.
        assertEquals(winds, controller.getLoadedData());
    }

    @Test
    public void saveBeforeAnyLoadReadsTheFirstColumn(FxRobot robot) throws Exception {
        Path file = Files.write(dir.resolve("one.csv"), List.of("Wind", "1.5", "2.5"));
        robot.interact(() -> controller.setPath(file.toString()));
        // The header is not a number: the save stops with an error and nothing is loaded.
        Ui.press(robot, "buttonSaveCustomData");
        assertTrue(Ui.dismissAlert().contains("The chosen cells are not numbers"));
        assertFalse(controller.isLoaded());
        // Start row 2 skips the header, leaving 1.5 and 2.5.
        Ui.type(robot, "textFieldStartRow2", "2");
        Ui.press(robot, "buttonSaveCustomData");
        assertEquals(List.of(1.5, 2.5), controller.getLoadedData());
    }
}
