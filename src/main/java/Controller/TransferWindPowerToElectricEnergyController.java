package Controller;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.Vector;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

public class TransferWindPowerToElectricEnergyController implements Initializable{
    @FXML
    private RadioButton radioButtonElectricalEnergy;
    @FXML
    private RadioButton radioButtonWindSpeed;
    @FXML
    private TextField textFieldCoeff;
    @FXML
    private TextField textFieldRotor;
    @FXML
    private TextField textFieldAirDensity;
    @FXML
    private Label labelCoeff;
    @FXML
    private Label labelRotor;
    @FXML
    private Label labelAir;
    @FXML
    private Button buttonNext;
    @FXML
    private Label labelUnits1;
    @FXML
    private Label labelUnits2;
    @FXML
    private Label labelUnits3;
    @FXML
    private Label labelUnits4;
    @FXML
    private Label labelSpeedUnit;
    @FXML
    private ComboBox<String> comboBoxUnit;

    /**
     * The range checks treat these bounds as inclusive, so a value equal to a bound is accepted.
     */
    private static final double DENSITY_MAX = 2;
    private static final double DENSITY_MIN = 1;
    private static final double COEFFICIENT_OF_PERFORMANCE_MAX = 1.0;
    private static final double COEFFICIENT_OF_PERFORMANCE_MIN = 0;
    private static final double SURFACE_OF_THE_ROTOR_MIN = 0.0;
    private static final double SURFACE_OF_THE_ROTOR_MAX = 100.0;
    /**
     * 1 km/h is 1000/3600 m/s, about 0.278; 1 mile/h is about 0.447 m/s.
     */
    private static final double UNIT_CONVERSION_KILOMETERS_PER_HOUR_TO_METERS_PER_SECOND = 0.278;
    private static final double UNIT_CONVERSION_MILES_PER_HOUR_TO_METERS_PER_SECOND = 0.447;

    private double coeff;
    private double density;
    private double surface;
    //Old data of wind.
    private Vector<Double> oldDataOfWind;
    //Data of electrical power.
    private Vector<Double> newDataOfPower;

    private boolean transferToKw = false;

    @Override
    public void initialize(URL url, ResourceBundle rb){
        // Wind speed is the starting mode, which matches the inputs being enabled.
        radioButtonWindSpeed.setSelected(true);
        radioButtonElectricalEnergy.setSelected(false);
        newDataOfPower = new Vector<>();
        fillComboBox();
    }

    /**
     * Fill up the combo box with data.
     */
    private void fillComboBox(){
        comboBoxUnit.setItems(getValues());
        comboBoxUnit.getSelectionModel().select(0);
    }
    private ObservableList<String> getValues(){
        return FXCollections.observableArrayList("mile/h","km/h","m/s");
    }

    /**
     * Click RadioButton electrical energy.
     * Disables the inputs which are only needed for wind speed data.
     * @param event is ActionEvent
     */
    @FXML
    private void onClickRadioButtonElectricalEnergy(ActionEvent event){
        // Each radio handler clears the other button, so exactly one mode is selected, which
        // onClickButton and calculate rely on.
        radioButtonElectricalEnergy.setSelected(true);
        radioButtonWindSpeed.setSelected(false);
        setAllComponenDisable(true);
    }
    /**
     * Click button wind Speed.
     * This button allows you to enter the necessary data.
     * @param event is ActionEvent
     */
    @FXML
    private void onClickRadioButtonWindSpeed(ActionEvent event){
        radioButtonWindSpeed.setSelected(true);
        radioButtonElectricalEnergy.setSelected(false);
        setAllComponenDisable(false);
    }

    /**
     * Enables or disables all inputs needed for the transfer from wind speed to electric energy.
     * @param value is boolean
     */
    private void setAllComponenDisable(boolean value){
        textFieldAirDensity.setDisable(value);
        textFieldCoeff.setDisable(value);
        textFieldRotor.setDisable(value);
        labelAir.setDisable(value);
        labelCoeff.setDisable(value);
        labelRotor.setDisable(value);
        labelUnits1.setDisable(value);
        labelUnits2.setDisable(value);
        labelUnits3.setDisable(value);
        labelUnits4.setDisable(value);
        labelSpeedUnit.setDisable(value);
        comboBoxUnit.setDisable(value);
    }

    /**
     * Click button. If button wind speed are selected, then program checks the entered data
     * and finally calculates; otherwise the stage is hidden.
     * @param event is ActionEvent
     */
    @FXML
    private void onClickButton(ActionEvent event){
        // Each value is checked against its range here, since the keys check it only from three
        // characters on; empty text or text that is not a number reads as -1, below every range.
        // In the electrical energy mode nothing is computed, so getDataOfElectricalPower returns
        // the loaded data.
        if(radioButtonWindSpeed.isSelected()){
            if(isOutOfRange(textFieldCoeff, COEFFICIENT_OF_PERFORMANCE_MIN, COEFFICIENT_OF_PERFORMANCE_MAX)){
                showErrorDialog("Entry error","There is no input value for Coefficient of Performance",
                        "For the coefficient of performance value can take values in the range (0.0;1.0)");
                textFieldCoeff.requestFocus();
            }
            else if(isOutOfRange(textFieldRotor, SURFACE_OF_THE_ROTOR_MIN, SURFACE_OF_THE_ROTOR_MAX)){
                showErrorDialog("Entry error","There is no input value for surface of the rotor.",
                        "For the rotor surface of the rotor value can take values in the range (0.0;100.0)");
                textFieldRotor.requestFocus();
            }else if(isOutOfRange(textFieldAirDensity, DENSITY_MIN, DENSITY_MAX)){
                showErrorDialog("Entry error","There is no input value for Air Density.",
                        "For the air density value can take values in the range (1.0;2.0)");

                textFieldAirDensity.requestFocus();
            }else calculate();
        }
        else hideStage();
    }

    /**
     * Key action for text field which content is Coefficient of Performance.
     * @param event is KeyEvent
     */
    @FXML
    private void actionKeyPressedCoeff(KeyEvent event){
        // A key whose text is empty passes this check, since every string contains the empty
        // string. The range check waits for three or more characters, so "0.5" is tested but "5"
        // or "12" is not yet.
        if(!"9876543210.\t".contains(event.getText())){
            showErrorDialog("Entry error","For the coefficient of performance value can take values in the range (0.0;1.0)",
                    "Entry character '" + event.getText() + "' is not number value.");
            textFieldCoeff.requestFocus();
        }else if(textFieldCoeff.getText().length()>2){
            double d = getValueOfTextField(textFieldCoeff);
            if(COEFFICIENT_OF_PERFORMANCE_MIN>d || COEFFICIENT_OF_PERFORMANCE_MAX<d){
                showErrorDialog("Overrange","Value: "+d+ " is invalid range.",
                        "For the coefficient of performance value can take values in the range (0.0;1.0)");
                textFieldCoeff.setText("");
            }
        }
    }

    /**
     * Parse string to convert to double.
     * @param t is TextField
     * @return double value, or -1 if the text is not a number.
     */
    private double getValueOfTextField(TextField t){
        // The -1 fallback lies below every minimum, so text that does not parse is reported as out
        // of range and cleared.
        try {
            return Double.parseDouble(t.getText());
        }catch (Exception e){
            return -1;
        }
    }

    /**
     * Whether the value of the text field lies outside the range, bounds included in the range.
     * @param t is TextField
     * @return true if the value is out of range or not a number.
     */
    private boolean isOutOfRange(TextField t, double min, double max){
        double d = getValueOfTextField(t);
        return min>d || max<d;
    }

    /**
     * Key action for text field which content is Surface of the rotor.
     * @param event is KeyEvent
     */
    @FXML
    private void actionKeyPressedRotor(KeyEvent event){
        if(!"9876543210.\t".contains(event.getText())){
            showErrorDialog("Entry error", "For the surface of the rotor value can take values in the range (0.0;100.0)",
                    "Entry character '" + event.getText() + "' is not number value.");
            textFieldRotor.requestFocus();
        }else if(textFieldRotor.getText().length()>2){
            double d = getValueOfTextField(textFieldRotor);
            if(SURFACE_OF_THE_ROTOR_MIN>d || SURFACE_OF_THE_ROTOR_MAX<d){
                showErrorDialog("Overrange","Value: "+d+ " is invalid range.",
                        "For surface of the rotor value can take values in the range (0.0;100.0)");
                textFieldRotor.setText("");
            }
        }
    }

    /**
     * Key action for text field which content is Air Density.
     * @param event is KeyEvent
     */
    @FXML
    private void actionKeyAir(KeyEvent event){
        if(!"9876543210.\t".contains(event.getText())) {
            showErrorDialog("Entry error", "For the air density value can take values in the range (1.0;2.0)",
                    "Entry character '" + event.getText() + "' is not number value.");
            textFieldAirDensity.requestFocus();
        }else if(textFieldAirDensity.getText().length()>2){
            double d = getValueOfTextField(textFieldAirDensity);
            if(DENSITY_MIN>d || DENSITY_MAX<d){
                showErrorDialog("Overrange","Value: "+d+ " is invalid range.",
                        "For the air density value can take values in the range (1.0;2.0)");
                textFieldAirDensity.setText("");
            }
        }
    }

    /**
     * Create ErrorDialog.
     * @param title is String
     * @param headerText is String
     * @param contetnText is String
     */
    private void showErrorDialog(String title, String headerText, String contetnText){
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle(title);
        alert.setHeaderText(headerText);
        alert.setContentText(contetnText);
        alert.showAndWait();
    }

    /**
     * Calculate of electrical energy available in the wind.
     */
    private void calculate(){
        if(radioButtonWindSpeed.isSelected()) {
            coeff = getValueOfTextField(textFieldCoeff);
            density = getValueOfTextField(textFieldAirDensity);
            surface = getValueOfTextField(textFieldRotor);
            transferDataOfWindSpeedToElectricalPower();
        }
        // The stage is hidden even when no conversion ran.
        hideStage();
    }

    /**
     * Power is proportional to the wind flow: P = 0.5 * density * v^3 * coeff * surface.
     * @param value wind speed in [m/s]
     * @return Power in [W]
     */
    private double getPerformanceFromWindSpeed(double value){
        // Example: density 1.2, v 10 m/s, coeff 0.4, surface 50 gives 0.5 * 1.2 * 1000 * 0.4 * 50
        // = 12000 W. Speed is cubed, so doubling it multiplies the power by eight.
        return (0.5)*density*Math.pow(value,3.0)*coeff*surface;
    }

    /**
     * Round to three decimal.
     * @param in double value which need to round to three decimal place
     * @return double value.
     */
    private double roundToThreeDecimal(double in){
        // The cast truncates toward zero rather than rounding: 12.3456 becomes 12.345 and -1.2349
        // becomes -1.234. The int range caps the result at 2147483.647.
        int intTreshold = (int)(in*1000);
        return intTreshold/1000.0;
    }

    /**
     * Transfer unit. Need to transfer because calculation is based on 'm/s'
     * @param value double value which is loaded
     * @return wind speed in 'm/s'.
     */
    private double getTransferUnit(double value){
        // The cases follow the item order in getValues: 0 is mile/h, 1 is km/h, 2 is m/s. With
        // nothing selected the index is -1 and the method returns -1. For example, 36 km/h gives
        // 36 * 0.278 = 10.008 m/s.
        switch (comboBoxUnit.getSelectionModel().getSelectedIndex()){
            case 0:
                return value*UNIT_CONVERSION_MILES_PER_HOUR_TO_METERS_PER_SECOND;
            case 1:
                return value*UNIT_CONVERSION_KILOMETERS_PER_HOUR_TO_METERS_PER_SECOND;
            case 2:
                return value;
        }
        return -1;
    }

    /**
     * Calculation of the transfer from wind speed to electric energy.
     */
    private void transferDataOfWindSpeedToElectricalPower(){
        // setOriginalLoadedData must be called before this runs. Results are appended to
        // newDataOfPower, which is created once in initialize.
        if(!oldDataOfWind.isEmpty()) {
            for (int i = 0; i < oldDataOfWind.size(); i++) {
                double res = getTransferUnit(oldDataOfWind.get(i));
                res = getPerformanceFromWindSpeed(res);
                this.newDataOfPower.add(roundToThreeDecimal(res));
            }
            itIsNecessaryToConvertTheUnitsToKw();
        }
    }

    /**
     * Set of value which is transfer to electrical power.
     * @param originalData is Vector<Double>.
     */
    public void setOriginalLoadedData(Vector<Double> originalData){
        this.oldDataOfWind = originalData;
    }

    /**
     * Get the results of the transfer from wind speed to electrical power
     * @return Vector<Double>
     */
    public Vector<Double> getDataOfElectricalPower(){
        // When no power was computed, callers get back the same wind list they passed in,
        // unconverted.
        if(newDataOfPower.isEmpty())return oldDataOfWind;
        return newDataOfPower;
    }

    /**
     * Hide stage.
     */
    private void hideStage(){
        // The window is found through this control's scene, so the controller must belong to a
        // shown stage.
        Stage stage = (Stage)radioButtonElectricalEnergy.getScene().getWindow();
        stage.hide();
    }

    // Converts the results to kW when their average exceeds 1000 W.
    private void itIsNecessaryToConvertTheUnitsToKw(){
        double d = 0;
        for(int i = 0; i<newDataOfPower.size();i++){
            d+=newDataOfPower.get(i);
        }
        // This runs only after at least one result was added, so the size is never zero here. The
        // whole list switches unit together: 1500 and 900 average 1200, giving 1.5 and 0.9.
        if((d/newDataOfPower.size())>1000)convertUnitsKw();
    }

    private void convertUnitsKw(){
        this.transferToKw = true;
        for(int i = 0 ; i<newDataOfPower.size(); i++){
            double d = roundToThreeDecimal(newDataOfPower.get(i)/1000);
            // Removing and then inserting at the same index keeps the order and the size. For
            // example, 12000.0 becomes 12.0.
            this.newDataOfPower.remove(i);
            this.newDataOfPower.add(i,d);
        }
    }


}
