/*
 * Launches the JavaFX program: start loads the main window's view from its FXML resource into a
 * scene, titles the stage "Wind power ramps", which is the title the tests find it by, and shows
 * it.
 */
import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

/**
 * Starts the program with the main window.
 */
public class Main extends Application {

    @Override
    public void start(Stage stage) throws Exception {
        Parent root = FXMLLoader.load(getClass().getResource("/View/MainWindow.fxml"));
        stage.setScene(new Scene(root));
        stage.setTitle("Wind power ramps");
        stage.getIcons().add(new Image("file:images/icon.png"));
        stage.show();
    }

    public static void main(String[] args) {
        launch(args);
    }
}
