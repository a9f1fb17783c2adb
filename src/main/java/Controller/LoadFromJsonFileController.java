package Controller;

import Model.IRecord;
import Model.JsonMerge;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.json.simple.parser.ParseException;

/**
 * Dialog that lists stored records. It can delete a record or hand one back through getRecord and
 * isLoaded.
 */
public class LoadFromJsonFileController implements Initializable {

    private boolean loaded = false;
    private IRecord recRet;  //for value that load to main controller

    ObservableList<IRecord> list = FXCollections.observableArrayList();

    @FXML
    private Button loadButton;
    @FXML
    private Button deleteButton;
    @FXML
    private TableView<IRecord> tableView;
    @FXML
    private TableColumn<IRecord, Integer> idColumn;
    @FXML
    private TableColumn<IRecord, String> nameColumn;
    @FXML
    private TableColumn<IRecord, Integer> numberValueColumn;
    @FXML
    private TableColumn<IRecord, Integer> lenghtRampColumn;
    @FXML
    private TableColumn<IRecord, Double> quantileColumn;
    @FXML
    private TableColumn<IRecord, Double> tresholdColumn;
    @FXML
    private TableColumn<IRecord, String> dateCalculation;

    /**
     * Initializes the Load Controller class. Automatic method for initialization.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The buttons start disabled and are enabled by a click on the table.
        setDisableButtons();
        // Cell factories are set before the items so the rows render.
        setPropertyToIndividualColumn();
        try {
            fillTableView();
        } catch (IOException ex) {
            // Read and parse failures are only logged. The dialog still opens with an empty table.
            Logger.getLogger(LoadFromJsonFileController.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ParseException ex) {
            Logger.getLogger(LoadFromJsonFileController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Method to map the properties to the class properties.
     */
    private void setPropertyToIndividualColumn() {
        idColumn.setCellValueFactory(cellData -> cellData.getValue().idRecordProperty().asObject());
        nameColumn.setCellValueFactory(cellData -> cellData.getValue().nameProperty());
        lenghtRampColumn.setCellValueFactory(cellData -> cellData.getValue().lenghtRampProperty().asObject());
        numberValueColumn.setCellValueFactory(cellData -> cellData.getValue().numberValueProperty().asObject());
        quantileColumn.setCellValueFactory(cellData -> cellData.getValue().quantileProperty().asObject());
        tresholdColumn.setCellValueFactory(cellData -> cellData.getValue().tresholdProperty().asObject());
        dateCalculation.setCellValueFactory(cellData -> cellData.getValue().dateProperty());
    }

    /**
     * To fill the TableView with data.
     *
     * @throws IOException
     * @throws ParseException
     */
    private void fillTableView() throws IOException, ParseException {
        Vector<IRecord> vecOfRec = getDataFromDatabase();   //vektor of data
        // A null result keeps the empty list created with the field.
        if (vecOfRec != null) {
            // The table shows this same list object, so list.remove in actionDeleteButton updates
            // the view.
            list = FXCollections.observableArrayList(vecOfRec);
            tableView.setItems(list);
        }
    }

    /**
     * An access to get the data from the database
     *
     * @return vector of data
     * @throws IOException
     * @throws ParseException
     */
    private Vector<IRecord> getDataFromDatabase() throws IOException, ParseException {
        return JsonMerge.readFromJsonFile();
    }

    /**
     * The method for setting the state of control buttons
     */
    private void setVisibleButtons() {
        loadButton.setDisable(false);
        deleteButton.setDisable(false);
    }

    /**
     * The method for setting the state of control buttons
     */
    private void setDisableButtons() {
        loadButton.setDisable(true);
        deleteButton.setDisable(true);
    }

    /**
     *
     * @return IRecords
     */
    public IRecord getRecord() {
        return recRet;
    }

    /**
     *
     * @return boolean returns on the success of loading data
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Event on push the button to upload the record to the main controller
     *
     * @param event
     */
    @FXML
    private void actionLoadButton(ActionEvent event) {
        recRet = tableView.getSelectionModel().getSelectedItem();
        // This is set before hideStage, so it is already true when the window closes.
        loaded = true;
        hideStage();
    }

    /**
     * Event on using the Delete button
     *
     * @param event
     */
    @FXML
    private void actionDeleteButton(ActionEvent event) {
        IRecord r = tableView.getSelectionModel().getSelectedItem(); //get the selected row
        list.remove(r); //remove from list
        // delete from dtb
        Platform.runLater(() -> {
            try {
                removeFromDtb(r.getIdRecord());
            } catch (IOException ex) {
                Logger.getLogger(LoadFromJsonFileController.class.getName()).log(Level.SEVERE, null, ex);
            } catch (ParseException ex) {
                Logger.getLogger(LoadFromJsonFileController.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
        // The buttons stay enabled only while a row is selected, so they are disabled after the
        // last row is deleted.
        if (tableView.getSelectionModel().getSelectedItem() == null) {
            setDisableButtons();
        }
    }

    /**
     * The method for removing the record from the database.
     *
     * @param idx
     * @return
     * @throws IOException
     * @throws ParseException
     */
    private boolean removeFromDtb(int idx) throws IOException, ParseException {
        return JsonMerge.removeRecordWithId(idx);
    }

    /**
     * Event using a tableView
     *
     * @param event
     */
    @FXML
    private void actionClickedTableView(MouseEvent event) {
        // A click enables the buttons only when it leaves a row selected, so Load and Delete always
        // have a record.
        if (tableView.getSelectionModel().getSelectedItem() != null) {
            setVisibleButtons();
        }
    }

    /**
     * The method for closing the stage
     */
    private void hideStage() {
        // hide() closes the window but keeps this controller, so isLoaded and getRecord stay
        // readable.
        Stage stage = (Stage) loadButton.getScene().getWindow();
        stage.hide();
    }
}
