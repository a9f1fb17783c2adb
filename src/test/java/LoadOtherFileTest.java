import static org.junit.jupiter.api.Assertions.assertEquals;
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

    private LoadFromOtherFileController controller;

    /** The view as File > Load from file opens it for "Other data". */
    @Start
    private void start(Stage stage) throws Exception {
        FXMLLoader loader = new FXMLLoader();
        stage.setScene(new Scene(loader.load(getClass().getResource("/View/LoadFromOtherFile.fxml").openStream())));
        controller = loader.getController();
        stage.show();
    }

    @Test
    public void tabFileSplitsIntoColumnsAndSavesTheCutColumn(FxRobot robot) throws Exception {
        List<String> lines = new ArrayList<>(List.of("Date\tStation\tWind\tTemp"));
        List<Double> winds = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            winds.add(Ui.wind(i));
            lines.add("d" + i + "\tST1\tws=" + Ui.wind(i) + "\t12.0");
        }
        Path file = Files.write(dir.resolve("tab.txt"), lines);
        robot.interact(() -> controller.setPath(file.toString()));
        assertEquals(file.toString(), Ui.text(robot, "labelLoadFile"));

        robot.interact(() -> robot.lookup("#comboBoxSeparator").queryAs(ComboBox.class).setValue("Tab"));
        Ui.press(robot, "buttonLoadData");
        assertTrue(Ui.dismissAlert().contains("Insert value of loaded data"));
        Ui.type(robot, "textFieldLoadedRow", "10");
        Ui.press(robot, "buttonLoadData");
        assertEquals(String.join(System.lineSeparator(), lines.subList(0, 10)) + System.lineSeparator(),
                robot.lookup("#textAreaOrigin").queryAs(TextArea.class).getText());
        TableView<LoadFromOtherFileController.OriginLoadValue> table = robot.lookup("#tableViewCustomData").query();
        assertEquals(10, table.getItems().size());
        assertEquals("d0", table.getColumns().get(0).getCellData(1));

        robot.interact(() -> robot.lookup("#comboBoxColumn").queryAs(ComboBox.class).setValue(3));
        assertEquals("ws=" + Ui.wind(0), table.getColumns().get(0).getCellData(1));
        Ui.type(robot, "textFieldStartRow2", "2");
        Ui.type(robot, "textFieldStartRow", "3");
        assertEquals(String.valueOf(Ui.wind(1)), table.getColumns().get(0).getCellData(0));

        Ui.press(robot, "buttonSaveCustomData");
        assertTrue(controller.isLoaded());
        assertEquals(winds, controller.getLoadedData());
    }
}
