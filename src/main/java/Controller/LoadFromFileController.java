package Controller;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public class LoadFromFileController implements Initializable
{
    private boolean loadedData=false;
    private boolean loadedDataContinuously=false;
    /* collections of load data vaule */
    private SimpleDateFormat dateFormat;
    private Vector<Double> loadedDataWind;
    private Vector<Date> loadedDataDate;
    private String pathToFile=new String();
    /*************************************************************/
    @FXML
    private CheckBox checkBoxOtherData;
    @FXML
    private Button buttonLoad;
    @FXML
    private CheckBox checkBoxStandardData;
    /*****************************************************************
     *  initializer of the LoadFromFileController
     */
    @Override //create new my collection to control data
    public void initialize(URL url, ResourceBundle rb)
    {
        loadedDataWind=new Vector<Double>();
        loadedDataDate=new Vector<Date>();
        dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    }
    /*******************************************************************
     * Method of checking whether the data is loaded.
     */
    public boolean isLoaded()
    {
        return loadedData;
    }
    /*******************************************************************
     * Method show the frame to select the file.
     */
    private File loadFile()
    {
        FileChooser loadFile =new FileChooser();
        loadFile.setTitle("Load file");
		  // shows csv file
		  loadFile.getExtensionFilters().add(
				  new FileChooser.ExtensionFilter("Files CSV", "*.csv"));
        //return the name of the file
        return loadFile.showOpenDialog(new Stage());
    }
    /*******************************************************************
     * Method loads data from a file in the standard format.
     */
    private void loadStandardData(String path) throws ParseException 
    {
        // Both lists are emptied first so a second load replaces the earlier records instead of
        // appending to them.
        loadedDataWind.clear();
        loadedDataDate.clear();
        // Set again only when the whole file has been read, so a failed load opens no date range.
        loadedDataContinuously=false;
        // False until the first line has been read. The first line is treated as a header and is
        // not parsed.
        boolean skipFirstRecord =false;
        BufferedReader br = null;
        String endOfLine = "\n";
        String separator = ";";
        try
        {
            br = new BufferedReader(new FileReader(path));
            // The lists stay parallel: each data line adds exactly one date and one wind value, in
            // file order.
            while((endOfLine=br.readLine())!= null)
            {
                // A blank line holds no record and is passed over.
                if(skipFirstRecord && !endOfLine.isEmpty())
                {
                    // Split on ';'. A line with no ';' gives a single field and takes the
                    // date-only branch below.
                    String[] loadRow = endOfLine.split(separator);
                    if(loadRow.length>1)
                    {
                        //convert date
                        loadedDataDate.add(convertStringDateToDate(loadRow[0], loadRow[2], loadRow[3]));
                        // Column 6 loses its first three characters before parsing, so it must be
                        // at least three characters long.
                        loadedDataWind.add(convertStringWindToDouble(loadRow[6].substring(3)));
                    }
                    else
                    {
                        // Date-only rows get wind 0.0. getMinValue skips that value.
                        loadedDataDate.add(convertStingDateToDate(loadRow[0]));
                        loadedDataWind.add(0.0);
                    }
                }
                else
                {
                    skipFirstRecord=true;
                }
            }
            loadedDataContinuously=true;
        }
        catch (FileNotFoundException e)
        {
            showMyErrorDialog("Load from file error", "Bad or corrupted file.", e.toString());
                e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            showMyErrorDialog("Load from file error", "Bad or corrupted file.", e.toString());
        }
        catch (ParseException | IndexOutOfBoundsException | NumberFormatException e)
        {
            // A row with too few fields, a short or bad field or a bad date stops the load.
            showMyErrorDialog("Load from file error", "Bad or corrupted file.", e.toString());
        }
        finally
        {
            // The date-range window opens only when every line was read; after an error the load
            // window is already closed. An IOException from opening that window also lands in the
            // catch below.
            if (br != null)
            {
                try
                {
                    br.close();
                    openDatePickerStage();
                }
                catch (IOException e)
                {
                    showMyErrorDialog("Load from file error", "Bad or corrupted file.", e.toString());
                }
            }
        }
    }
    /*******************************************************************
     * Method such strings converts double.
     */
    private double convertStringWindToDouble(String valueOfWind)
    {
        // An empty field becomes -1.0 instead of failing in parseDouble.
        if(!valueOfWind.equals(""))
        {
            return Double.parseDouble(valueOfWind);
        }
        return -1.0;
    }
    /*******************************************************************
     * Method such strings converts date.
     */
    private Date convertStringDateToDate(String valueOfDate,String valueOfOrdinalDay, String valueOfTime) throws ParseException
    {
        // Any failure is passed on as a ParseException, which ends the load with the error dialog.
        try
        {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, getYearOfString(valueOfDate));
            c.set(Calendar.DAY_OF_YEAR, getDayOfString(valueOfOrdinalDay));
            // HOUR counts from noon under PM, so with the 12 added in getHoursOfString the record
            // lands on the day after DAY_OF_YEAR, which is its own day, at its own hour, whatever
            // the time of day of the load.
            c.set(Calendar.AM_PM, Calendar.PM);
            c.set(Calendar.HOUR, getHoursOfString(valueOfTime));
            c.set(Calendar.MINUTE, getMinutesOfString(valueOfTime));
            c.set(Calendar.SECOND, 0);
            return new Date(c.getTimeInMillis());
        }catch(Exception e)
        {
            throw new ParseException(e.toString(), 0);
        }
    }
    /*******************************************************************
     * Method such strings converts date.
     */
    private Date convertStingDateToDate(String valueOfDate)throws ParseException 
    {
        // Parsed with "dd-MM-yyyy HH:mm:ss". For example, "05-03-2015 14:30:00" becomes 14:00:00
        // that day, because minutes and seconds are zeroed below.
        Date d = dateFormat.parse(valueOfDate);
        d.setMinutes(0);
        d.setSeconds(0);
        return d;
    }
    /*******************************************************************
     * Method called the strings calculates the day of the year.
     */
    private int getDayOfString(String valueOfTime)
    {
        if(valueOfTime!=null)
        {
            // Reads characters 4 to 6. If they start with a '0', only characters 5 to 6 are parsed.
            // Either way 1 is subtracted, so "...123" gives 122 and "...064" gives 63.
            if(valueOfTime.substring(4, 7).startsWith("0"))
            {
                return Integer.parseInt(valueOfTime.substring(5,7))-1;
            }
            return Integer.parseInt(valueOfTime.substring(4,7))-1;
        }
        return -1;
    }
    /*******************************************************************
     * Method invoked with a string the number of the year.
     */
    private int getYearOfString(String valueOfTime)
    {
        if(valueOfTime!=null)
        {
            // Takes characters 6 to 9, which is the year in a "dd-MM-yyyy" prefix: "05-03-2015"
            // gives 2015.
            return Integer.parseInt(valueOfTime.substring(6,10));
        }
        return -1;
    }
    /*******************************************************************
     * Method invoked with a string you get the time.
     */
    private int  getHoursOfString(String valueOfTime)
    {
        if(valueOfTime!=null)
        {
            // Hours come from characters 3 to 4 of the time field.
            return Integer.parseInt(valueOfTime.substring(3,5))+12;
        }
        return -1;
    }
    /*******************************************************************
     * Method invoked with a string you get the minute.
     */
     private int  getMinutesOfString(String valueOfTime)
    {
        if(valueOfTime!=null)
        {
            // Minutes come from characters 5 to 6 of the same time field.
            return Integer.parseInt(valueOfTime.substring(5,7));
        }
        return -1;
    }
    //************** show the error dialog and print message from the even catched **********/
    private void showErrorDialog(String title, String headerText, String contentText)
    {
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle(title);
        alert.setHeaderText(headerText);
        alert.setContentText(contentText);
        alert.showAndWait();
    }
    /*******************************************************************
     * Method hide the stage.
     */
    private void hideStage()
    {
        Stage stage = (Stage)buttonLoad.getScene().getWindow();
        stage.hide();
    }
    /*******************************************************************
     * Method closes the stage.
     */
    private void closeStage()
    {
        Stage stage = (Stage)buttonLoad.getScene().getWindow();
        stage.close();
    }
    /*******************************************************************
     * Method return the path to file.
     */
    public String getPathToFile()
    {
        return pathToFile;
    }
    /*******************************************************************
     * Method returned the maximum value from the loaded data.
     */
    public Double getMaxValue()
    {
        // Returns Double.MIN_VALUE when no element is larger, including when the collection is
        // empty.
        Double d = Double.MIN_VALUE;
        for(Double d1 : loadedDataWind)
        {
            if(d1>d)
                d=d1;
        }
        return d;
    }
    /*******************************************************************
     * Method returned the minimum value from the loaded data.
     */
    public Double getMinValue()
    {
        // 0.0 values are ignored here. Returns Double.MAX_VALUE when every value is 0.0 or the
        // collection is empty.
        Double d = Double.MAX_VALUE;
        for(Double d1 : loadedDataWind)
        {
            if(d1<d&&d1!=0.0)
                d=d1;
        }
        return d;
    }
    /*******************************************************************
     * Method returned the total load data.
     */
    public int getTotalLoadData()
    {
        return loadedDataWind.size();
    }
    /*******************************************************************
     * Method returned collection data.
     */
    public Vector<Double> getData()
    {
        // Returns the vector itself. A caller holding it keeps the old vector after range
        // selection or power conversion assigns a new one to loadedDataWind.
        return loadedDataWind;
    }
    /*******************************************************************
     * Method opens the window with a choice of the time range.
     */
    private void openDatePickerStage()throws IOException
    {
        if(loadedDataContinuously==true)
        {
            FXMLLoader loader = new FXMLLoader();
            // The controller can only be fetched after load(), so the date list is passed to it
            // after loading.
            Parent root = loader.load(getClass().getResource("/View/LoadFromFileDatePicker.fxml").openStream());
            Stage stage = new Stage();
            Scene scene = new Scene(root);
            stage.setScene(scene);
            stage.setTitle("Select range of dates");
            stage.getIcons().add(new Image("file:images/icon.png"));
            stage.setResizable(false);
            stage.initModality(Modality.APPLICATION_MODAL);
            final LoadFromFileDatePickerController cont = loader.getController();
            cont.setDataOfDate(loadedDataDate);
            stage.show();
            //added event for hide stage
            stage.setOnHidden(new EventHandler<WindowEvent>()
            {
                public void handle(WindowEvent event)
                {

                    // Runs on every hide, including a plain close. The range and the next window
                    // apply only once the picker has set its exit flag.
                    if(cont.getExitWindow())
                    {
                         // Without a picker change the full loaded range is kept.
                         if(cont.changed())
                         {
                        //retrieves the index of the range of dates
                        int indexOfStart = cont.getIndexOfStartRange();
                        int indexOfEnd = cont.getIndexOfEndRange();
                        // Wind and dates are cut with the same indices so that position i still
                        // pairs a reading with its date.
                        changeRangeOfDataOfWind(indexOfStart,indexOfEnd);
                        changeRangeDataOfDate(indexOfStart, indexOfEnd);
                         }
                         try
                        {
                            stage.close();
                            openTranswerWindPowerStage();
                        }
                        catch (IOException ex)
                        {
                            Logger.getLogger(LoadFromFileController.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
            });
            stage.setOnCloseRequest(new EventHandler<WindowEvent>()
            {
                public void handle(WindowEvent event)
                {
                    stage.close();
                    // Closing with the window button marks the data as not loaded. The hidden
                    // handler then finds no exit flag and stops there.
                    loadedData = false;
                }
            });
        }
    }
    // separate data inputs depending on the selected range
    private void changeRangeOfDataOfWind(int indexOfStartRange, int indexOfEndRange)
    {
        Vector<Double>  newData =new Vector<Double>();
        // The end index is exclusive: records in [start, end) are kept.
        for (int i = indexOfStartRange; i < indexOfEndRange; i++)
        {
           newData.add(loadedDataWind.get(i));
        }
        // Clearing the old vector also empties it for anyone still holding it before the field is
        // pointed at the new one.
        loadedDataWind.clear();
        loadedDataWind=newData;
    }
    private void changeRangeDataOfDate(int indexOfStartRange, int indexOfEndRange)
    {
        Vector<Date> newData = new Vector<Date>();
        for (int i = indexOfStartRange; i < indexOfEndRange; i++)
        {
            newData.add(loadedDataDate.get(i));
        }
        // The old vector is the one handed to the date picker controller, so that controller's
        // list is emptied too.
        loadedDataDate.clear();
        loadedDataDate = newData;
    }
    /*******************************************************************
     * Event method to check the checkboxes depending on the selection.
     */
    @FXML
    private void checkBoxOtherDataClickedEvent(MouseEvent event)
    {
        // The two checkboxes act as an exclusive pair: a click always leaves the clicked one
        // selected.
        checkBoxOtherData.setSelected(true);
        checkBoxStandardData.setSelected(false);
    }
    @FXML
    private void loadFromFile(ActionEvent event)throws ParseException, IOException
    {
        File f= loadFile();
        boolean loadFromOtherFile = false;
        if(f!=null)
        {
            // Only the standard format goes through the date-range window. The other format
            // delegates parsing to a separate window and leaves loadedDataDate unchanged.
            if(checkBoxStandardData.isSelected())
            {
                pathToFile=f.getPath();
                loadStandardData(f.getPath());
            }
            else
            {
                FXMLLoader loader = new FXMLLoader();
                Parent root = loader.load(getClass().getResource("/View/LoadFromOtherFile.fxml").openStream());
                Stage stage = new Stage();
                Scene scene = new Scene(root);
                stage.setScene(scene);
                stage.setTitle("Load from other file");
                stage.getIcons().add(new Image("file:images/icon.png"));
                stage.setResizable(false);
                final LoadFromOtherFileController dc = loader.getController();
                dc.setPath(f.getPath());
                stage.show();
                //added event for hide stage
                stage.setOnHidden(new EventHandler<WindowEvent>()
                {
                    public void handle(WindowEvent event)
                    {
                        if(dc.isLoaded())
                        {
                            // Takes the wind values from the other loader. No dates come with
                            // them.
                            loadedDataWind =dc.getLoadedData();
                            pathToFile=dc.getPathOfFile();
                            stage.close();
                            loadedDataContinuously = true;
                            try
                            {
                                openTranswerWindPowerStage();
                            }
                            catch (IOException ex)
                            {
                                Logger.getLogger(LoadFromFileController.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                        else
                        {
                            stage.close();
                            // If the other loader did not load, this window closes as well.
                            closeStage();
                        }
                    }
                });

            }
        }
    }
    @FXML
    private void checkBoxStandardDataClickedEvent(MouseEvent event)
    {
        checkBoxOtherData.setSelected(false);
        checkBoxStandardData.setSelected(true);
    }
    /*******************************************************************
     * Opens an action box, which allows to input data wind speed conversion to electrical power.
     */
    private void openTranswerWindPowerStage() throws IOException
    {
        //allow to load the following stage
        if(loadedDataContinuously==true)
        {
            FXMLLoader loader = new FXMLLoader();
            Parent root = loader.load(getClass().getResource("/View/TransferWindPowerToElectricEnergy.fxml").openStream());
            Stage stage = new Stage();
            Scene scene = new Scene(root);
            stage.setScene(scene);
            stage.setTitle("Transfer wind speed");
            stage.getIcons().add(new Image("file:images/icon.png"));
            stage.setResizable(false);
            final TransferWindPowerToElectricEnergyController cont =loader.getController();
            // The transfer window starts from the current wind data. That is the range-trimmed
            // data when a range was chosen.
            cont.setOriginalLoadedData(loadedDataWind);
            stage.show();
            //added event for hide stage
            stage.setOnHidden(new EventHandler<WindowEvent>()
            {
                public void handle(WindowEvent event)
                {
                    /*take the converted electrical power data*/
                    loadedDataWind = cont.getDataOfElectricalPower();
                    stage.close();
                    loadedData = true;
                    hideStage();
                }
            });
        }
    }
    // show the error dialog and print message from the even catched
    private void showMyErrorDialog(String title, String head, String message)
    {
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle(title);
        alert.setHeaderText(head);
        alert.setContentText(message);
        alert.showAndWait();
        // Unlike showErrorDialog, this also closes the load window after the alert is dismissed.
        closeStage();
    }	
}
