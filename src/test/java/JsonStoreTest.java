/*
 * UI tests of saving calculated results as named records in the JSON store backup/backup.wrp and
 * of loading or deleting them again through the store window. The store file is reset before each
 * test, so row indices in the store window are predictable. Helpers save a record under a name and
 * return the alert text, open the store window with a row clicked, and close it while collecting
 * the alert it raises.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import Model.IRecord;
import Model.ISummary;
import Model.JsonMerge;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxRobot;
import org.testfx.framework.junit5.ApplicationExtension;
import org.testfx.framework.junit5.Start;
import org.testfx.util.WaitForAsyncUtils;

/** Runs in the test working directory under target/, whose backup/backup.wrp starts empty. */
@ExtendWith(ApplicationExtension.class)
public class JsonStoreTest {

    @TempDir
    Path dir;

    @Start
    private void start(Stage stage) throws Exception {
        new Main().start(stage);
    }

    @BeforeEach
    void emptyStore() throws Exception {
        // Recreates the backup directory too, since a test deletes it to make writing fail.
        Files.createDirectories(Path.of("backup"));
        Files.writeString(Path.of("backup", "backup.wrp"), "{\"windRampData\":[]}");
    }

    private List<String> summary(FxRobot robot) {
        TableView<ISummary> table = robot.lookup("#tableViewSummary").query();
        // Each summary row's toString, used to compare the table before saving with the one after
        // loading.
        return table.getItems().stream().map(Object::toString).toList();
    }

    private String save(FxRobot robot, String name) {
        Ui.menu(robot, "Save to Json file");
        Ui.type(robot, "textFieldNameOfRecord", name);
        Ui.press(robot, "buttonSaveToDtb");
        // The alert text comes back as title, header and content joined by '|'.
        return Ui.dismissAlert();
    }

    /** Opens the store's window and clicks the row at this index. */
    private TableView<IRecord> openStore(FxRobot robot, int row) {
        Ui.menu(robot, "Load from Json file");
        TableView<IRecord> table = robot.lookup("#tableView").query();
        // Only visible row cells are matched by index, so a row cell that is not shown is never
        // clicked.
        robot.clickOn(robot.from(table).lookup(".table-row-cell").match(n -> n.isVisible() && ((TableRow<?>) n).getIndex() == row).queryAs(Node.class));
        return table;
    }

    @Test
    public void savedRecordLoadsBackWithItsSummaryAndCharts(FxRobot robot) throws Exception {
        Ui.loadStandard(robot, Ui.standardFile(dir, 250), false);
        Ui.calculate(robot);
        List<String> calculated = summary(robot);
        // A store that cannot be read is left as it is, and one that cannot be written is reported.
        Path store = Path.of("backup", "backup.wrp");
        // An unparseable store: saving must fail and leave the file exactly as it was.
        Files.writeString(store, "{");
        assertTrue(save(robot, "lost").contains("Data was not stored"));
        assertEquals("{", Files.readString(store));
        // Without the file and its directory the write fails; the directory is recreated for the
        // rest of the test.
        Files.delete(store);
        Files.delete(store.getParent());
        assertTrue(save(robot, "lost").contains("Data was not stored"));
        Files.createDirectories(store.getParent());

        Ui.menu(robot, "Save to Json file");
        // Saving with an empty name only sets the field's prompt to "Fill the name"; no alert is
        // dismissed here.
        Ui.press(robot, "buttonSaveToDtb");
        assertEquals("Fill the name", robot.lookup("#textFieldNameOfRecord").queryTextInputControl().getPromptText());
        Ui.type(robot, "textFieldNameOfRecord", "gusts");
        Ui.press(robot, "buttonSaveToDtb");
        assertTrue(Ui.dismissAlert().contains("Data was stored"));
        // Clear empties the main window, so the values checked after Load come from the record
        // alone.
        Ui.press(robot, "ClearButton");

        TableView<IRecord> table = openStore(robot, 0);
        assertEquals("gusts", table.getItems().get(0).getName());
        // The record keeps the count of loaded values, here the 250 rows of the file.
        assertEquals(250, table.getItems().get(0).numberValueProperty().get());
        Ui.press(robot, "loadButton");
        assertTrue(Ui.dismissAlert().contains("Data load the correct"));

        assertEquals("Json (gusts)", Ui.text(robot, "labelPathFile"));
        assertEquals("250", Ui.text(robot, "labelValueOfLoadedData"));
        assertEquals(calculated, summary(robot));
        for (String pane : Ui.RESULT_PANES) {
            assertEquals(1, robot.lookup("#" + pane).queryAs(StackPane.class).getChildren().size(), pane);
        }
        // After a load from the store the save menu item stays disabled.
        assertTrue(((MenuItem) Ui.field(Ui.controllerOf("Wind power ramps"), "menuItemSaveToDtb")).isDisable());
    }

    @Test
    public void deleteRemovesTheSelectedRecordFromTableAndStore(FxRobot robot) throws Exception {
        Ui.loadStandard(robot, Ui.standardFile(dir, 300), false);
        Ui.calculate(robot);
        save(robot, "first");
        save(robot, "second");

        // A click below the rows selects nothing and leaves Delete disabled.
        Ui.menu(robot, "Load from Json file");
        robot.clickOn(robot.lookup("#tableView").queryAs(Node.class));
        Ui.press(robot, "deleteButton");
        assertEquals(2, JsonMerge.readFromJsonFile().size());
        closeStore();

        TableView<IRecord> table = openStore(robot, 0);
        assertEquals(2, table.getItems().size());
        // Row 0 holds "first", the earlier save; deleting it updates both the table and the store
        // file.
        Ui.press(robot, "deleteButton");
        assertEquals(List.of("second"), table.getItems().stream().map(IRecord::getName).toList());
        assertEquals(List.of("second"), JsonMerge.readFromJsonFile().stream().map(IRecord::getName).toList());

        // Closing the store window without pressing Load raises the "Data were not loaded" alert.
        assertTrue(closeStore().contains("Data were not loaded"));
        assertEquals(List.of("second"), openStore(robot, 0).getItems().stream().map(IRecord::getName).toList());
        closeStore();

        // A record saved after the removal gets an id of its own, so deleting it keeps "second".
        save(robot, "third");
        // Row 1 is "third", placed after "second" in the store.
        openStore(robot, 1);
        Ui.press(robot, "deleteButton");
        assertEquals(List.of("second"), JsonMerge.readFromJsonFile().stream().map(IRecord::getName).toList());
        closeStore();
    }

    private String closeStore() {
        // Hides the store window on the FX thread, waits for the events it triggers and returns
        // the alert that closing raises.
        Platform.runLater(() -> Ui.window("Load from Json file").hide());
        WaitForAsyncUtils.waitForFxEvents();
        return Ui.dismissAlert();
    }
}
