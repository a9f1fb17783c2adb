package Controller;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

/**
 * Dialog that loads a delimited text file and shows a preview and a single-column table. Saving
 * parses the chosen cells into loadedData.
 */
public class LoadFromOtherFileController implements Initializable {

    private String path;
    private int  loadCount;
    /**
     * -1 means the column combo has not been filled yet. The first read of the first line sets it,
     * so the combo is filled only once.
     */
    private int countColumn = -1;
    /**
     * This is passed to String.split, so it is read as a regular expression.
     */
    private String separator = ";";
    private String endOfLine = "\n";
    private int column;
    private int startRow;
    private ObservableList<OriginLoadValue> data;    //list for table
    private Vector<String[]> allLoadedData; //all loaded data into one vector
    /**
     * This is filled only by actionSaveCustomData. The caller reads it through getLoadedData.
     */
    private Vector<Double> loadedData; //specific & cutted value to vector od doubles
    private ArrayList<OriginLoadValue> originRange; // range of loaded data 
    private boolean firstLoading = false;
    private int cutFromLeft = 0;
    private int cutFromRight = 0;
    private boolean loaded;

    @FXML
    private Label labelLoadFile;
    @FXML
    private TextField textFieldLoadedRow;
    @FXML
    private Button buttonLoadData;
    @FXML
    private ComboBox<String> comboBoxSeparator;
    @FXML
    private ComboBox<String> comboBoxEndOfLine;
    @FXML
    private TextField textFieldStartRow;
    @FXML
    private TextArea textAreaOrigin;
    @FXML
    private ComboBox<Integer> comboBoxColumn;
    @FXML
    private TextField textFieldStartRow1;
    @FXML
    private TextField textFieldStartRow2;
    @FXML
    private Button buttonViewCustomData;
    @FXML
    private Button buttonSaveCustomData;
    @FXML
    private TableView<OriginLoadValue> tableViewCustomData;
    @FXML
    private TableColumn<OriginLoadValue, String> tableColumnCustomData;

    /**
     * Initializes controller class. Automatic method.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        loadedData = new Vector<>();
        allLoadedData = new Vector<>();
        originRange = new ArrayList<>();
        fillComboBoxes();
        settingTheTable();
    }

    /**
     * Fill the complete db records into a vector collection for the implementation of future methods was easier. The contents are divided on the basis of separator and stored in an array that is added to the vector.
     */
    private void fillCollectionOfInputDates() {
        BufferedReader br = null;
        // A new load replaces the rows of an earlier one, which may have been split with another
        // separator.
        allLoadedData.clear();
        try {
            br = new BufferedReader(new FileReader(path));
            // The loop reuses endOfLine to hold each line and leaves it null at the end, so
            // callers have to set it again before using it.
            while ((endOfLine = br.readLine()) != null) {
                String[] loadRow = endOfLine.split(separator); //split the cells
                allLoadedData.add(loadRow);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Action on the use of load button.
     *
     * @param event
     * @throws IOException
     */
    @FXML
    private void actionLoadOriginData(ActionEvent event) throws IOException {
        textAreaOrigin.clear(); //clearing text area
        // The rows are split with the separator chosen now, not the one of an earlier use, and the
        // column combo is filled again from the columns it gives.
        setSelectedSeparator();
        countColumn = -1;
        comboBoxColumn.getItems().clear();
        fillCollectionOfInputDates();
        // This must follow fillCollectionOfInputDates, which leaves endOfLine null.
        endOfLine = System.lineSeparator();
        if (textFieldLoadedRow.getText().equals("")) {
            showErrorDialog("Error", "Insert value of loaded data", path);
            textFieldLoadedRow.requestFocus();
        } else {
            try {
                loadCount = Integer.parseInt(textFieldLoadedRow.getText()); //count of loads
                BufferedReader br = new BufferedReader(new FileReader(path));
                // Rows past the end of the file read as null and are skipped.
                for (int i = 0; i < loadCount; i++) { //filling Area
                    String output = br.readLine();
                    if (output != null) {
                        textAreaOrigin.appendText(output);
                        textAreaOrigin.appendText(endOfLine);
                    }
                }
                br.close();
            } catch (Exception e) {
                showErrorDialog("Error", "Count load row is not number", path);
                textFieldLoadedRow.clear();
                textFieldLoadedRow.requestFocus();
            }
        }
        // This runs even after an error. It uses the last loadCount that parsed, which is 0 before
        // any, giving an empty table.
        actionViewCustomDataWithoutClick();
    }

    /**
     * The method to fill combo boxes.
     */
    private void fillComboBoxes() {
        comboBoxSeparator.getItems().addAll(";", ",", "Tab");
        comboBoxSeparator.setValue(";"); //default
        comboBoxEndOfLine.getItems().addAll("Enter", ",", ".");
        comboBoxEndOfLine.setValue("Enter"); //default
    }

    /**
     * The method to fill combo boxe for columns to work with data.
     */
    private void fillComboBoxColumn() {
        // The combo offers columns 1..countColumn. getSelectedColumn subtracts 1 to get the array
        // index.
        for (int i=1; i<=countColumn;i++){
            comboBoxColumn.getItems().add(i);
        }
        comboBoxColumn.setValue(1); //default
    }

    /**
     * The method to set the path to file.
     *
     * @param path path to file
     */
    public void setPath(String path) {
        labelLoadFile.setText(path);
        this.path = path;   
    }

    /**
     * Error message to user.
     *
     * @param title error title
     * @param headerText error type
     * @param contentText error message
     */
    private void showErrorDialog(String title, String headerText, String contentText) {
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle(title);
        alert.setHeaderText(headerText);
        alert.setContentText(contentText);
        alert.showAndWait();
    }

    /**
     * Action after pressing the View custom data.
     *
     * @param event
     * @throws IOException
     */
    @FXML 
    private void actionViewCustomData(ActionEvent event) throws IOException {
        setSelectedSeparator();
        setSelectedEndOfLine();
        BufferedReader br = new BufferedReader(new FileReader(path));
        endOfLine = br.readLine();
        // Only the first line of the file decides the column count.
        String[] loadRow = endOfLine.split(separator);

        if (countColumn == -1) { //the first use
            countColumn = loadRow.length;
            fillComboBoxColumn();
        }
        loadCustomedData();
        br.close();
    }

    /**
     * Display of user modification.
     *
     * @throws java.io.FileNotFoundException
     * @throws java.io.IOException
     */
    private void actionViewCustomDataWithoutClick() throws FileNotFoundException, IOException {
        setSelectedSeparator();
        setSelectedEndOfLine();
        BufferedReader br = new BufferedReader(new FileReader(path));
        endOfLine = br.readLine();
        String[] loadRow = endOfLine.split(separator);

        if (countColumn == -1) { //the first use
            countColumn = loadRow.length;
            fillComboBoxColumn();
        }
        loadCustomedData();
        br.close();
    }

    /**
     * Customization of the table to relate it to the class OriginLoadValue.
     */
    private void settingTheTable() {
        tableColumnCustomData.setCellValueFactory(new PropertyValueFactory<>("value"));
        tableColumnCustomData.setCellValueFactory(cellData -> cellData.getValue().valueProperty());
    }

    /**
     * The method to know which end of line is selected in the ComboBox.
     */
    private void setSelectedEndOfLine() {
        if ((comboBoxEndOfLine.getValue()).equals("Enter")) {
            endOfLine = "\n";
        } else {
            endOfLine = comboBoxEndOfLine.getValue();
        }
    }

    /**
     * The method to know which separator is selected in the ComboBox.
     */
    private void setSelectedSeparator() {
        if ((comboBoxSeparator.getValue()).equals("Tab")) {
            separator = "\t";
        } else {
            separator = comboBoxSeparator.getValue();
        }
    }

    /**
     * Loading data into a table.
     */
    private void loadCustomedData() {
        data = FXCollections.observableArrayList(getLoadedRangeList());
        tableViewCustomData.setItems(data);
    }

    /**
     * Loading from store the data and their first reduction to work in the future with them.
     *
     * @return data has been taken from the collection
     */
    private List<OriginLoadValue> getLoadedRangeList() {
        ArrayList<OriginLoadValue> s = new ArrayList<>();

        // This takes rows startRow to startRow+loadCount-1 of allLoadedData, counted from 0. With
        // startRow 2 and loadCount 3 it takes rows 2, 3 and 4, as far as the file goes. A row with
        // fewer cells throws an index exception.
        for (int i = startRow; i < startRow + loadCount && i < allLoadedData.size(); i++) {
            s.add(new OriginLoadValue(allLoadedData.get(i)[getSelectedColumn()
            ]));
        }
        // originRange is only appended to, so it grows on every rebuild.
        originRange.addAll(s);
        return s;
    }

    /**
     * The method for using the Save button
     *
     * @param event
     */
    @FXML
    private void actionSaveCustomData(ActionEvent event) {
        BufferedReader br = null;
        setSelectedSeparator();
        setSelectedEndOfLine();
        // This is a zero-based index, the same as getSelectedColumn.
        int idx = comboBoxColumn.getSelectionModel().getSelectedIndex();
        int idxStartRow = getValueOfTextField(textFieldStartRow2);
        int idxCutFromLeft = getValueOfTextField(textFieldStartRow);
        int idxCutFromRight = getValueOfTextField(textFieldStartRow1);
        // A save after a failed one starts again from no values.
        loadedData.clear();

        try {
            br = new BufferedReader(new FileReader(path)); 
            // i is the 1-based line number. A start row of 3 skips lines 1 and 2, and an empty
            // start row field (0) keeps every line.
            int i = 1;
            while ((endOfLine = br.readLine()) != null) {
                String[] loadRow = endOfLine.split(separator);
                if (i >= idxStartRow) {
                    if (countColumn == -1) { 
                        countColumn = loadRow.length;
                        fillComboBoxColumn();
                        idx = getSelectedColumn();
                    }
                    String s = loadRow[idx];
                    String s2;
                    // A nonzero right value is how many characters are kept after the left cut:
                    // "12345.6" with left 2 and right 3 gives "345". A cell shorter than left plus
                    // right throws StringIndexOutOfBoundsException, which stops the save below.
                    if (idxCutFromRight != 0) {
                        s2 = s.substring(idxCutFromLeft, idxCutFromLeft + idxCutFromRight);
                    } else {
                        s2 = s.substring(idxCutFromLeft);
                    }
                    if (s2.length() < idxCutFromRight) { //if user set a value bigger then avaliable characters save loaded data
                        break; 
                    }
                    // A cell that is not a number, such as a header, throws NumberFormatException
                    // here. The start row field lets those lines be skipped.
                    loadedData.add(Double.parseDouble(s2));
                }
                i++;
            }
            // Only a file read to its end hides the stage as loaded.
            loaded = true;
            hideStage();
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            showErrorDialog("Error", "The chosen cells are not numbers", e.toString());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The method to get the value from the texts field
     *
     * @param t
     * @return value from the texts field
     */
    private int getValueOfTextField(TextField t) {
        // An empty field counts as 0. Text that is not a number throws NumberFormatException.
        if (t.getText().isEmpty()) {
            return 0;
        } else {
            return Integer.parseInt(t.getText());
        }
    }

    /**
     * The method for determine which is column of data is used
     *
     * @return number of column of data is used
     */
    private int getSelectedColumn() {
        return comboBoxColumn.getValue() - 1;
    }

    /**
     * Action to work with the limiting of the left of text field "cut from left".
     *
     * @param event
     */
    @FXML
    private void actionKeyPressedCutFromLeft(KeyEvent event) {
        // An empty key text, for example from an arrow key, passes this check. Integer.parseInt
        // then throws, and the empty catch ignores it. Only a single digit from 0 to 9 can get
        // through.
        if (!("9876543210").contains(event.getText())) { //only numbers (0-9)
            showErrorDialog("Entry error", "For the length of the number cut from left expected integer value", "Entry character '" + event.getText() + "' is not integer.\nPlease insert number value.");
        } else {
            try {
                // The key has not reached the field yet, so the cut is the field's number with this
                // digit after it: typing "12" sets 1 and then 12, as saving reads it.
                cutFromLeft = (Integer.parseInt(textFieldStartRow.getText() + event.getText()));
                // The cut is applied to the values as loaded, not to those already cut.
                loadCustomedData();
                cutAllOfElementsOfLeftWithDataInTable(cutFromLeft);

                tableViewCustomData.setItems(data);
            } catch (Exception e) {
              
            }
        }
    }

    /**
     * Action to work with the texts field "cut from right".
     *
     * @param event
     */
    @FXML
    private void actionKeyPressedCutFromRight(KeyEvent event) {
        if (!("9876543210").contains(event.getText())) { //only numbers (0-9)
            showErrorDialog("Entry error", "For the length of the number cut from right expected integer value", "Entry character '" + event.getText() + "' is not integer.\nPlease insert number value.");
        } else {
            try {
                cutFromRight = (Integer.parseInt(event.getText()));
                cutAllOfElementsOfRightWithDataInTable(cutFromRight);
                tableViewCustomData.setItems(data);
            } catch (Exception e) {
               
            }
        }
    }

    /**
     * The method for operation to cut data from left.
     *
     * @param cutFromLeft number of characters which is cut from left
     */
    private void cutAllOfElementsOfLeftWithDataInTable(int cutFromLeft) {
        // The limit is checked against the raw cell of the first row in the range.
        if (allLoadedData.get(startRow)[getSelectedColumn()].length() > cutFromLeft) { //cannot be more than possible 
            for (int i = 0; i < data.size(); i++) {
                String s = data.get(i).value.get();
                data.get(i).value.set(s.substring(cutFromLeft));
            }
        } else {
            showErrorDialog("Entry error", "Exceeded the scope for trimming the left", "Entry character '" + cutFromLeft + "' is greater than the number of characters.\nPlease enter a value less than " + (allLoadedData.get(startRow)[getSelectedColumn()].length() - 1));
        }
    }

    /**
     * The method for operation to cut data from right.
     *
     * @param cutFromRight number of characters which is cut from right
     */
    private void cutAllOfElementsOfRightWithDataInTable(int cutFromRight) {
        if (allLoadedData.get(startRow)[getSelectedColumn()].length() > cutFromRight) { //cannot be more than possible 
            for (int i = 0; i < data.size(); i++) {
                String s = data.get(i).value.get();
                // This keeps the first cutFromRight characters rather than removing them from the
                // end: "12345" with 3 gives "123".
                data.get(i).value.set(s.substring(0, cutFromRight));
            }
        } else {
            showErrorDialog("Entry error", "Exceeded the scope for trimming the right", "Entry character '" + cutFromRight + "' is greater than the number of characters.\nPlease enter a value less than " + (allLoadedData.get(startRow)[getSelectedColumn()].length() - 1));
        }
    }

    /**
     * Listener on change of keypad in the text field Start Row.
     *
     * @param event
     */
    @FXML
    private void actionKeyPressedStartRow(KeyEvent event) {
        if (!("9876543210").contains(event.getText())) {
            showErrorDialog("Entry error", "For the start row is expected integer value", "Entry character '" + event.getText() + "' is not integer.\nPlease insert number value.");
        } else {
            try {
                // The start row is counted from 1, as when saving, and 0 keeps every line;
                // startRow is the 0-based index into allLoadedData.
                startRow = Math.max(Integer.parseInt(event.getText()) - 1, 0);
                loadCustomedData();
            } catch (Exception e) {
              
            }
        }
    }

    /**
     * Listener on event when user changes the selected column.
     *
     * @param event
     */
    @FXML
    private void actionMouseClickSelectOfColumn(ActionEvent event) {
        // The first call only sets the flag. Later calls rebuild the table from the selected
        // column.
        if (firstLoading) {
            data.clear();
            data = FXCollections.observableArrayList(getLoadedRangeList());
            tableViewCustomData.setItems(data);
        }
        firstLoading = true;
    }

    /**
     * Method for communication with the main controller and the information which ranger is used.
     *
     * @return vector of loaded data
     */
    public Vector<Double> getLoadedData() {
        return this.loadedData;
    }

    /**
     * Information how to close stage.
     */
    private void hideStage() {
        Stage stage = (Stage) comboBoxColumn.getScene().getWindow();
        stage.hide();
    }

    /**
     *
     * @return a path to the file
     */
    public String getPathOfFile() {
        return path;
    }

    /**
     *
     * @return is return for this controller if the data has been loaded successfully
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * A class wherein is used for loading a single value in the observable list for the table so you can easily switch values in it.
     */
    public class OriginLoadValue {

        private SimpleStringProperty value;   

        OriginLoadValue(String s) {
            this.value = new SimpleStringProperty(s);
        }

        /**
         * Property of the value
         *
         * @return SimpleStringProperty
         */
        private StringProperty valueProperty() {
            return value;
        }

        /**
         * Set a value
         *
         * @param s Simple String
         */
        private void setValue(SimpleStringProperty s) {
            this.value = s;
        }
    }
}
