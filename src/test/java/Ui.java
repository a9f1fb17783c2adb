import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.IntToDoubleFunction;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.testfx.api.FxRobot;
import org.testfx.util.WaitForAsyncUtils;

/**
 * Steps through the program's own windows as a user would, entering each job right after its
 * native file chooser through the controller that the view created.
 */
final class Ui {

    /** The panes that Calculate fills with the PCA and the three probability charts. */
    static final List<String> RESULT_PANES = List.of("stackPanePca", "stackPaneProb1", "stackPaneProb2",
            "stackPaneProb3");

    private Ui() {
    }

    /** The showing stage with this title. */
    static Stage window(String title) {
        for (Window w : new ArrayList<>(Window.getWindows())) {
            if (w instanceof Stage && w.isShowing() && title.equals(((Stage) w).getTitle())) {
                return (Stage) w;
            }
        }
        throw new AssertionError("No window " + title);
    }

    /** The controller that FXMLLoader bound to the handlers of the window's view. */
    static Object controllerOf(String title) throws Exception {
        Node root = window(title).getScene().getRoot();
        EventHandler<?> handler = null;
        for (Node n : root.lookupAll("*")) {
            if (n instanceof MenuBar) {
                handler = ((MenuBar) n).getMenus().get(0).getItems().get(0).getOnAction();
            } else if (n instanceof ButtonBase && ((ButtonBase) n).getOnAction() != null) {
                handler = ((ButtonBase) n).getOnAction();
            }
            if (handler != null) {
                Field f = handler.getClass().getDeclaredField("handler");
                f.setAccessible(true);
                Object methodHandler = f.get(handler);
                Field c = methodHandler.getClass().getDeclaredField("controller");
                c.setAccessible(true);
                return c.get(methodHandler);
            }
        }
        throw new AssertionError("No controller in " + title);
    }

    /** Runs a method of the controller on the FX thread, as its own caller would. */
    static void run(Object target, String method, Object... args) {
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Platform.runLater(() -> {
            try {
                for (Method m : target.getClass().getDeclaredMethods()) {
                    if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                        m.setAccessible(true);
                        m.invoke(target, args);
                    }
                }
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        WaitForAsyncUtils.waitForFxEvents();
        if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(target);
    }

    /** Fires a menu item of the main window by its text. */
    static void menu(FxRobot robot, String text) {
        MenuBar bar = robot.lookup(".menu-bar").queryAs(MenuBar.class);
        for (MenuItem item : bar.getMenus().stream().flatMap(m -> m.getItems().stream()).toList()) {
            if (text.equals(item.getText())) {
                Platform.runLater(item::fire);
                WaitForAsyncUtils.waitForFxEvents();
                return;
            }
        }
        throw new AssertionError("No menu item " + text);
    }

    /** Fires the button of this id in the showing windows, as a click does. */
    static void press(FxRobot robot, String id) {
        ButtonBase b = robot.lookup("#" + id).queryAs(ButtonBase.class);
        Platform.runLater(b::fire);
        WaitForAsyncUtils.waitForFxEvents();
    }

    /** Closes the open alert with its first button and gives its title, header and content. */
    static String dismissAlert() {
        for (Window w : new ArrayList<>(Window.getWindows())) {
            if (w.isShowing() && w.getScene().getRoot() instanceof DialogPane) {
                DialogPane pane = (DialogPane) w.getScene().getRoot();
                String text = ((Stage) w).getTitle() + "|" + pane.getHeaderText() + "|" + pane.getContentText();
                ButtonBase b = (ButtonBase) pane.lookupButton(pane.getButtonTypes().get(0));
                Platform.runLater(b::fire);
                WaitForAsyncUtils.waitForFxEvents();
                return text;
            }
        }
        throw new AssertionError("No alert");
    }

    static String text(FxRobot robot, String id) {
        Node n = robot.lookup("#" + id).query();
        return n instanceof Label ? ((Label) n).getText() : ((TextField) n).getText();
    }

    /** Types into a field key by key, so its key handlers see every key. */
    static void type(FxRobot robot, String id, String text) {
        TextField field = robot.lookup("#" + id).queryAs(TextField.class);
        robot.interact(() -> {
            field.clear();
            field.getScene().getWindow().requestFocus();
            field.requestFocus();
        });
        for (char c : text.toCharArray()) {
            robot.type(c == '.' ? KeyCode.PERIOD : KeyCode.getKeyCode(String.valueOf(c).toUpperCase()));
        }
        WaitForAsyncUtils.waitForFxEvents();
    }

    /** A standard file whose wind speed in m/s rises in gusts: row i holds wind(i). */
    static Path standardFile(Path dir, int rows) throws Exception {
        return standardFile(dir, rows, Ui::wind);
    }

    /** A standard file of hourly rows from 8 April 2015 (day 098) on: row i holds wind(i). */
    static Path standardFile(Path dir, int rows, IntToDoubleFunction wind) throws Exception {
        List<String> lines = new ArrayList<>();
        lines.add("Date;Station;Day;Time;Temp;Press;Wind");
        LocalDateTime t = LocalDateTime.of(2015, 4, 8, 0, 0);
        for (int i = 0; i < rows; i++, t = t.plusHours(1)) {
            lines.add(t.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")) + ";ST1;DOY:"
                    + String.format("%03d", t.getDayOfYear()) + ";T: "
                    + t.format(DateTimeFormatter.ofPattern("HHmm")) + ";12.0;1013;WS:" + wind.applyAsDouble(i));
        }
        return Files.write(dir.resolve("standard.csv"), lines);
    }

    static double wind(int i) {
        return Math.round((6 + 5 * Math.sin(i / 9.0) + ((i / 20) % 3 == 0 && i % 20 < 6 ? 8 : 0)) * 10) / 10.0;
    }

    /** Calculate, then a click on the loading dialog once it says that the PCA is done. */
    static void calculate(FxRobot robot) throws Exception {
        // The program ends its waiting thread with Thread.stop(): like the JVM's own handler, this
        // one lets that ThreadDeath pass and hands any other exception on to TestFX.
        Thread.UncaughtExceptionHandler testFx = Thread.getDefaultUncaughtExceptionHandler();
        if (!(testFx instanceof IgnoreThreadDeath)) {
            Thread.setDefaultUncaughtExceptionHandler((IgnoreThreadDeath) (t, e) -> {
                if (!(e instanceof ThreadDeath)) {
                    testFx.uncaughtException(t, e);
                }
            });
        }
        press(robot, "CalculateButton");
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS,
                () -> "Click to continue".equals(text(robot, "labelInformation")));
        robot.clickOn("#labelInformation");
        WaitForAsyncUtils.waitForFxEvents();
    }

    /**
     * File > Load from file, Standard, the file (after the chooser), OK on the dates; then either
     * the values as they are, or wind speed in m/s with coefficient 0.4, rotor 50 and air 1.2.
     */
    static void loadStandard(FxRobot robot, Path file, boolean windSpeed) throws Exception {
        loadStandard(robot, file, windSpeed, null);
    }

    /** The same, with the start day of the range changed first unless it is null. */
    static void loadStandard(FxRobot robot, Path file, boolean windSpeed, LocalDate start) throws Exception {
        menu(robot, "Load from file");
        run(controllerOf("Load from file"), "loadStandardData", file.toString());
        if (start != null) {
            DatePicker picker = (DatePicker) window("Select range of dates").getScene().lookup("#datePickerStart");
            robot.interact(() -> picker.setValue(start));
        }
        press(robot, "buttonOk");
        if (windSpeed) {
            enterWindSpeedInMetresPerSecond(robot);
        } else {
            press(robot, "radioButtonElectricalEnergy");
        }
        press(robot, "buttonNext");
        dismissAlert();
    }

    /** In the transfer window: m/s, coefficient 0.4, rotor surface 50 and air density 1.2. */
    static void enterWindSpeedInMetresPerSecond(FxRobot robot) {
        ComboBox<?> unit = (ComboBox<?>) window("Transfer wind speed").getScene().lookup("#comboBoxUnit");
        robot.interact(() -> unit.getSelectionModel().select(2));
        type(robot, "textFieldCoeff", "0.4");
        type(robot, "textFieldRotor", "50");
        type(robot, "textFieldAirDensity", "1.2");
    }

    private interface IgnoreThreadDeath extends Thread.UncaughtExceptionHandler {
    }
}
