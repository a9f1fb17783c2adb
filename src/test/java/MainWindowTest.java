/*
 * Checks the main window right after start: Calculate, Clear and Recalculate are disabled, and
 * every tab after the first is disabled.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.scene.control.Button;
import javafx.scene.control.TabPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.testfx.api.FxRobot;
import org.testfx.framework.junit5.ApplicationExtension;
import org.testfx.framework.junit5.Start;

@ExtendWith(ApplicationExtension.class)
public class MainWindowTest {

    @Start
    private void start(Stage stage) throws Exception {
        new Main().start(stage);
    }

    @Test
    public void mainWindowStartsWithOperationsAndResultTabsDisabled(FxRobot robot) {
        assertTrue(robot.lookup("#CalculateButton").queryAs(Button.class).isDisabled());
        assertTrue(robot.lookup("#ClearButton").queryAs(Button.class).isDisabled());
        assertTrue(robot.lookup("#buttonRecalculate").queryAs(Button.class).isDisabled());
        TabPane tabs = robot.lookup("#tabPane").queryAs(TabPane.class);
        // skip(1) leaves the first tab out of the check.
        assertTrue(tabs.getTabs().stream().skip(1).allMatch(t -> t.isDisabled()));
    }
}
