/*
 * Shows a spinning progress indicator until the caller calls done, after which a mouse click hides
 * the dialog's window. A click before done does nothing, because closeStage checks the completed
 * flag that only done sets.
 */
package Controller;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class LoadingDialogController implements Initializable {

    @FXML
    private ProgressIndicator progressIndicator;
    /**
     * Only done sets this to true, so the dialog cannot be dismissed while work is still running.
     */
    private boolean completed = false;
    @FXML
    private Label labelInformation;
    @FXML
    private BorderPane borderPane;
    @FXML
    private Pane paneLeft;
    @FXML
    private Pane paneRight;

    /**
     * Initializes the controller class of loading dialog.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        progressIndicator.setProgress(ProgressIndicator.INDETERMINATE_PROGRESS);
    }    

    /**
     * The method for finish the indication
     */
    public void done(){
        completed = true;
        labelInformation.setText("Click to continue");
        progressIndicator.setProgress(100);
    }
    
    /**
     * Action on the confirmation of indication.
     */
    private void closeStage(){
        if (completed){
            // The window is found through the indicator's scene, so this only works while the
            // dialog is shown.
            Stage stage = (Stage) progressIndicator.getScene().getWindow();
            stage.hide();
        }
    }

    /**
     * Action to work with mouse
     *
     * @param event
     */
    @FXML
    private void actionMouseClicked(MouseEvent event) {
        closeStage();
    }
}
