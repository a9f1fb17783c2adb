package Controller;

import java.net.URL;
import java.time.LocalDate;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.DateCell;
import javafx.scene.control.DatePicker;
import javafx.stage.Stage;
import javafx.util.Callback;

public class LoadFromFileDatePickerController implements Initializable
{
    //************** binding components ***************
    @FXML
    private DatePicker datePickerStart;
    @FXML
    private DatePicker datePickerEnd;
    @FXML
    private Button buttonOk;
    //******************** main variables *************
    private Vector<Date> dates;
    private int indexOfStart;
    private int indexOfEnd;
    private boolean changed;
    private boolean exitWindow =false;
    /**
     * Style applied to day cells outside the loaded range.
     */
    private static final String COLOR_OF_DISABLE_CELLS = "-fx-background-color: #EEEEEE;";
    private boolean loaded=false;
    //***********************************************************************************************
    //*************** initializer
    @Override
    public void initialize(URL url, ResourceBundle rb)
    {
        changed=false;
    }
    //***********************************************************************************************
    //************** binded controls events
    @FXML
    private void actionDatePickerStart(ActionEvent event)
    {
        // Either picker marks the range as changed. An index not set by its picker keeps the
        // whole range's bound set in setDataOfDate.
        changed =true;
        Date d = getDateFromDatePicker(datePickerStart);         //convert the LocalDate value for the Date
        indexOfStart = getIndexOfDateInDateCollection(d);        //gets the index from the collection of this date
    }
    @FXML
    private void actionDatePickerEnd(ActionEvent event)
    {
        changed =true;
        Date d = getDateFromDatePicker(datePickerEnd);
        // The end index is exclusive, so it is the first record after the end day.
        indexOfEnd = getIndexOfDateInDateCollection(new Date(d.getYear(), d.getMonth(), d.getDate()+1));
    }
    @FXML
    private void actionButtonOk(ActionEvent event)
    {
        // Both flags are set before hiding, because the owner's hidden handler reads the exit flag
        // when the window hides.
        exitWindow=true;
        loaded =true;
        hideStage();
    }
    //***********************************************************************************************
    //functions and procedures
    /*******************************************************************
     * Method to obtain from the function setup index date.
    */
    private int getIndexOfDateInDateCollection(Date d)
    {
        int i=0;
        for (Date date : dates)
        {
            // Returns the first record at or after the start of that day, so a day with no records
            // gives the next one, and a day after the last record gives the size.
            if(!date.before(d))
            {
                return i;
            }
            i++;
        }
        return dates.size();
    }
    /*******************************************************************
     * Method to convert a date of the type LocalData to a date of type Data.
    */
    private Date getDateFromDatePicker(DatePicker dp)
    {
        LocalDate ld = dp.getValue();
        // The Date constructor takes the year minus 1900 and a zero-based month: 2015-03-05
        // becomes Date(115, 2, 5) at local midnight.
        return new Date(ld.getYear()-1900, ld.getMonthValue()-1, ld.getDayOfMonth());
    }
    /*******************************************************************
     * Method of setting the initial date.
    */
    private void setDateToStartDatePicker(Date d)
    {
         // The inverse of the conversion above: add 1900 to the year and 1 to the month.
         datePickerStart.setValue(LocalDate.of(d.getYear()+1900, d.getMonth()+1, d.getDate()));
    }
    /*******************************************************************
     * Method to set the end date
    */
    private void setDateToEndDatePicker(Date d)
    {
         datePickerEnd.setValue(LocalDate.of(d.getYear()+1900, d.getMonth()+1, d.getDate()));
         // The cell factory reads both picker values, so it is installed only after the start and
         // end dates have been set.
         setDisableDateOutOfRange();
    }
    /*******************************************************************
     * Method to set a date from a file collection
     * @param  dateOfDate collection
    */
    public void setDataOfDate(Vector<Date> dateOfDate)
    {
        // Keeps the caller's vector rather than a copy. It must be non-empty, because firstElement
        // and lastElement throw on an empty vector.
        this.dates = dateOfDate;
        indexOfEnd = dates.size();
        setDateToStartDatePicker(dates.firstElement());
        setDateToEndDatePicker(dates.lastElement());
    }
    /*******************************************************************
     * Method to obtain the initial date index
    */
    public int getIndexOfStartRange()
    {
        return indexOfStart;
    }
    /*******************************************************************
     * Method to obtain index final date
     * @return int index
    */
    public int getIndexOfEndRange()
    {
        return indexOfEnd;
    }
    /*******************************************************************
     * Method to check if it was changed
     * @return boolean whether the range was changed
    */
    public boolean changed()
    {
        return changed;
    }
    /*******************************************************************
     * Method to hide the stage
     * @return  void
    */
    private void hideStage()
    {
        Stage stage = (Stage)buttonOk.getScene().getWindow();
        stage.hide();
    }
    /*******************************************************************
     * Method to close the stage
     * @return void 
    */
    public void closeStage()
    {
        Stage stage = (Stage)buttonOk.getScene().getWindow();
        // Closing through this method also sets the exit flag. The owner then applies the range
        // and opens the next window.
        exitWindow =true;
        stage.close();
    }
    /*******************************************************************
     * Method that disables the dates outside the selected range
     * @return void 
    */
    private void setDisableDateOutOfRange()
    {
        Callback<DatePicker, DateCell> dayCellFactory = new Callback<DatePicker, DateCell>()
        {
            public DateCell call(DatePicker datePicker)
            {
                return new DateCell()
                {
                    @Override
                    public void updateItem(LocalDate item, boolean empty)
                    {
                        super.updateItem(item, empty);
                        // Compared with the current picker values each time a cell updates, so
                        // moving one picker changes which days the other picker allows.
                        if(item.isBefore(datePickerStart.getValue()))
                        {
                            setDisable(true);
                            setStyle(COLOR_OF_DISABLE_CELLS);
                        }
                        if(item.isAfter(datePickerEnd.getValue()))
                        {
                            setDisable(true);
                            setStyle(COLOR_OF_DISABLE_CELLS);
                        }
                    }
                };
            }
        };
        datePickerStart.setDayCellFactory(dayCellFactory);
        datePickerEnd.setDayCellFactory(dayCellFactory);
    }
    /*******************************************************************
     * Method to obtain the exit flag
     * @return boolean exitWindow
    */
    public boolean getExitWindow()
    {
        return exitWindow;
    }	
}
