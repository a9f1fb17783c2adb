package Controller;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

/**
 * Dialog that asks for a record name. The caller reads getFilled first, then getNameOfRecord.
 */
public class SaveToJsonController implements Initializable {

    @FXML
    private TextField textFieldNameOfRecord;
    @FXML
    private Button buttonSaveToDtb;
    private boolean filled = false;
    private String nameOfRecord;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }

    /**
     * Action after keypad. The method to get the value of the record.
     *
     * @param event
     */
    @FXML
    private void actionSaveToDatabase(ActionEvent event) {
        // An empty name keeps the dialog open. The prompt text shows only while the field is
        // empty.
        if (textFieldNameOfRecord.getText().isEmpty()) {
            textFieldNameOfRecord.setPromptText("Fill the name");
            textFieldNameOfRecord.requestFocus();
        } else {
            nameOfRecord = textFieldNameOfRecord.getText();
            // nameOfRecord stays null until this flag becomes true.
            filled = true;
            hideStage();
        }
    }

    /**
     * Action on to hide the stage
     */
    private void hideStage() {
        // hide() keeps this controller, so getFilled and getNameOfRecord can still be read.
        Stage stage = (Stage) buttonSaveToDtb.getScene().getWindow();
        stage.hide();
    }

    /**
     *
     * @return boolean if the user inserted the record
     */
    public boolean getFilled() {
        return filled;
    }

    /**
     * Get the name of the record.
     *
     * @return name from the texts field
     */
    public String getNameOfRecord() {
        return nameOfRecord;
    }
}
