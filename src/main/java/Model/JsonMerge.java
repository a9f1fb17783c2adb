/*
 * Keeps records in one JSON file under the key windRampData, an array of record objects that each
 * carry an idRecord. Every public operation reads the whole file with getObjectDataFromFile,
 * changes the parsed tree and writes the whole tree back with writeToFile, so nothing is held
 * between calls. Saving turns an IRecord into a JSON object through getNewJsonObject and its
 * helpers. Reading walks the same layout back through getRecordFromJsonObject, which must agree
 * with the writer on every key, including the spellings lenghtRamp, treshold and sumary. Matrices
 * are stored column by column in an object keyed by column index.
 */
package Model;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JsonMerge {
    /**
     * Relative path, resolved against the working directory. FileWriter cannot create the backup
     * folder, so it has to exist before the first save.
     */
    private static final String PATH_OF_FILE = "backup/backup.wrp";

    /**
     * Metoda, ktorá vytiahne z JSON súboru objektové dáta
     * @return vector hodnot IRecord Interface
     * @throws IOException
     * @throws ParseException
     */
    public static Vector<IRecord> readFromJsonFile() throws IOException, ParseException {
        // Returns null when the file is missing or cannot be parsed, because getObjectDataFromFile
        // turns those failures into null and getVectorFromJsonObject passes null through.
        return getVectorFromJsonObject(getObjectDataFromFile());
    }

    /**
     * Metoda ktorá odstráni vztup v JSON súbore
     * @param idx idRecord hodnota riadku v JSON súbore
     * @return true ak sa nolo odstúnenie
     * @throws IOException
     * @throws ParseException
     */
    public static boolean removeRecordWithId(int idx) throws IOException, ParseException {
        JSONObject jobj = getObjectDataFromFile();
        // The parser builds the array as a JSONArray, which extends ArrayList, so the cast keeps
        // the same list and a removal from it changes the tree that is written back.
        ArrayList<JSONObject> ar = (ArrayList<JSONObject>) jobj.get("windRampData");

        for(int i = 0; i < ar.size();i++){
            // Stored ids come back from the parser as Long, so they are compared through their
            // text form. Only the first record with a matching id is removed.
            if(idx == Integer.parseInt(ar.get(i).get("idRecord").toString())) {
                ar.remove(i);
                // Clearing and putting the key again leaves the object holding just windRampData
                // before the whole file is rewritten.
                jobj.clear();
                jobj.put("windRampData", ar);
                writeToFile(jobj);
                return true;
            }
        }
        // No stored record carries that id, and the file is left untouched.
        return false;
    }
    
    private static Vector<IRecord> getVectorFromJsonObject(JSONObject obj) {
        if (obj != null) {
            Vector<IRecord> ret = new Vector<>();
            // Records keep the order they have in the file, and each one is converted by
            // getRecordFromJsonObject.
            ArrayList<JSONObject> ar = (ArrayList<JSONObject>) obj.get("windRampData");

            for (JSONObject od : ar) {
                ret.add(getRecordFromJsonObject(od));
            }
            return ret;
        }
        return null;
    }

    /**
     * Metoda, ktorá zapíše záznam do JSON súboru
     * @param r IRecord Iterface
     * @return true ak sa podarilo uloženie
     * @throws IOException
     * @throws ParseException
     */
    public static boolean saveToJsonFile(IRecord r) throws IOException, ParseException {
        // An empty record is neither written nor given an id, and false is returned.
        if (!r.isEmpty()) {

            // Only a missing file leads to a new file containing only this record, with id 1. Any
            // other failure is passed on and leaves the stored records as they are.
            try {
                JsonMerge.writeToFile(getUpdateObjectWithNewData(r));
                return true;
            } catch (Exception e) {
                if (new File(PATH_OF_FILE).exists()) {
                    throw e;
                }
                JsonMerge.writeToFile(getNewObjectWithNewData(r));
                return true;
            }
        }
        return false;
    }

    private static JSONObject getUpdateObjectWithNewData(IRecord r) throws IOException, ParseException {
        JSONObject jsObj = getObjectDataFromFile();
        ArrayList<JSONObject> ar = (ArrayList<JSONObject>) jsObj.get("windRampData");
        // The new id is the largest stored id plus one, so it stays unused after a removal. With
        // ids 2 and 3 stored the new one gets id 4.
        int idRecord = 0;
        for (JSONObject od : ar) {
            idRecord = Math.max(idRecord, Integer.parseInt(od.get("idRecord").toString()));
        }
        // The record is appended at the end, so the file order is the insertion order, while ids
        // can have gaps after removals.
        ar.add(getNewJsonObject(r, idRecord + 1));
        jsObj.clear();
        jsObj.put("windRampData", ar);

        return jsObj;
    }

    private static JSONObject getNewObjectWithNewData(IRecord r) {
        JSONObject jsObj = new JSONObject();
        ArrayList<JSONObject> items = new ArrayList<JSONObject>();
        // A new file always starts its numbering at 1.
        items.add(getNewJsonObject(r, 1));

        jsObj.put("windRampData", items);

        return jsObj;
    }

    /**
     * Write errors are printed and passed on, so callers such as saveToJsonFile report them.
     */
    private static void writeToFile(JSONObject obj) throws IOException {
        try {
            // FileWriter without the append flag truncates the file, so the whole tree replaces
            // what was stored before.
            FileWriter file = new FileWriter(PATH_OF_FILE);
            file.write(obj.toString());
            file.flush();
            file.close();
        } catch (IOException e) {
            System.out.println("Error with write to file");
            throw e;
        }
    }

    private static JSONObject getObjectDataFromFile() throws IOException, ParseException {
        // The reader is closed by try-with-resources on every path.
        try (FileReader reader = new FileReader(PATH_OF_FILE)) {
            JSONParser parser = new JSONParser();
            return (JSONObject) parser.parse(reader);
        } catch (Exception e) {
            // Any failure gives null: a missing file, an unreadable file, or text that is not a
            // JSON object. Callers tell these cases apart only through the exception that follows,
            // as saveToJsonFile does by checking whether the file exists.
            return null;
        }
    }

    private static JSONObject getNewJsonObject(IRecord r, int idx) {
        if (!r.isEmpty()) {
            JSONObject jsobj = new JSONObject();

            // Every key written here must match the one read in getRecordFromJsonObject.
            jsobj.put("idRecord", idx);
            jsobj.put("name", r.nameProperty().get());
            jsobj.put("numberValues", r.numberValueProperty().get());
            jsobj.put("lenghtRamp", r.lenghtRampProperty().get());
            jsobj.put("quantile", r.quantileProperty().get());
            jsobj.put("treshold", r.tresholdProperty().get());
            jsobj.put("date", r.dateProperty().get());
            // An empty loadedData vector is stored as JSON null (see getJsonArrayFromVector).
            jsobj.put("loadedData", getJsonArrayFromVector(r.getLoadedData()));
            jsobj.put("coeff", getJsonArrayFromMatrix(r.getCoeffMatric()));
            jsobj.put("complexPcaMatrix", getJsonArrayFromMatrix(r.getComplexPcaMatrix()));

            jsobj.put("upMatrix", getJsonArrayFromMatrix(r.getUpMatrix()));
            jsobj.put("downMatrix", getJsonArrayFromMatrix(r.getDownMatrix()));
            jsobj.put("noMatrix", getJsonArrayFromMatrix(r.getNoMatrix()));
            jsobj.put("sumary", getJsonArrayFromSummary(r.getSummary()));

            return jsobj;
        }
        return null;
    }

    private static Record getRecordFromJsonObject(JSONObject obj) {
        if (!obj.isEmpty()) {
            // Integer fields are read through toString because the parser returns whole numbers as
            // Long, which cannot be cast to Integer.
            int idRecord = Integer.parseInt(obj.get("idRecord").toString());
            String name = (String) obj.get("name");
            int numberValues = Integer.parseInt(obj.get("numberValues").toString());
            int lenghtRamps = Integer.parseInt(obj.get("lenghtRamp").toString());
            // Parsing from text also accepts a value stored without a decimal point, which the
            // parser reads back as Long.
            double quantile = Double.parseDouble(obj.get("quantile").toString());
            double treshold = Double.parseDouble(obj.get("treshold").toString());
            String date = (String) obj.get("date");
            Vector<ISummary> sum = getSummaryVectorFromJsonArray((JSONArray) obj.get("sumary"));
            Vector<Double> loadData = getVectorFromJsonArray((JSONArray) obj.get("loadedData"));
            ModifiedMatrix coeff = getMatrixFromJSONObject((JSONObject) obj.get("coeff"));
            ModifiedMatrix complexMatrix = getMatrixFromJSONObject((JSONObject) obj.get("complexPcaMatrix"));
            ModifiedMatrix upMatrix = getMatrixFromJSONObject((JSONObject) obj.get("upMatrix"));
            ModifiedMatrix downMatrix = getMatrixFromJSONObject((JSONObject) obj.get("downMatrix"));
            ModifiedMatrix noMatrix = getMatrixFromJSONObject((JSONObject) obj.get("noMatrix"));

            Record r = new Record(idRecord, name, lenghtRamps, quantile, treshold, loadData, date);
            r.setSummary(sum);
            r.setCoeffMatrix(coeff);
            r.setComplexPcaMatrix(complexMatrix);
            r.setUpMatrix(upMatrix);
            r.setDownMatrix(downMatrix);
            r.setNoMatrix(noMatrix);

            return r;
        }
        return null;
    }

    private static JSONArray getJsonArrayFromVector(Vector<Double> v) {
        if (!v.isEmpty()) {
            JSONArray ret = new JSONArray();
            for (Double value : v) {
                ret.add(value);
            }
            return ret;
        }
        return null;
    }

    private static Vector<Double> getVectorFromJsonArray(JSONArray arr) {
        if (!arr.isEmpty()) {
            Vector<Double> ret = new Vector<>();
            for (Object value : arr) {
                // The cast holds for values written from Doubles, because Double text always has a
                // decimal point or an exponent, and json-simple parses such text back as Double.
                ret.add((Double) value);
            }
            return ret;
        }
        return null;
    }

    private static JSONObject getJsonArrayFromMatrix(ModifiedMatrix m) {
        //Keďže json object nepodporuje dvojrozmerné pole, je je
        // potrebná transforrmácia do objektového typu.

        JSONObject obj = new JSONObject();

        // Column i goes under key i. After a round trip through the file the keys are the strings
        // "0", "1" and so on. A 2-by-3 matrix is saved as keys 0, 1 and 2, each holding two
        // values.
        for (int i = 0; i < m.getColumnDimension(); i++) {
            obj.put(i, getArrayFromColumn(m.getColumnOnIndex(i)));
        }
        return obj;
    }

    private static JSONArray getArrayFromColumn(double[] column) {
        JSONArray ret = new JSONArray();
        for (int i = 0; i < column.length; i++) {
            ret.add(column[i]);
        }
        return ret;
    }

    private static ModifiedMatrix getMatrixFromJSONObject(JSONObject obj) {
        if (obj != null) {
            //Zadanie potrebných parametrov a konkatenácia do modifikovanej vytaciee.
            double[][] matrix = new double[obj.size()][];

            for (int i = 0; i < obj.size(); i++) {
                // Keys are looked up as strings because parsed JSON object keys are strings, even
                // though the writer used Integer keys. The keys must run without gaps from 0 to
                // size - 1.
                matrix[i] = getColumnFromArray((JSONArray) obj.get(Integer.toString(i)));
            }

            // Each stored column has become a row, so a 2-by-3 matrix saved as three columns of
            // two values comes back as a 3-by-2 array, and the transpose restores 2-by-3.
            ModifiedMatrix mp = new ModifiedMatrix(matrix);
            return new ModifiedMatrix(mp.transpose().getArray());
        }

        return null;
    }

    private static double[] getColumnFromArray(JSONArray arr) {
        // An empty array gives null instead of a zero-length column.
        if (!arr.isEmpty()) {
            double[] ret = new double[arr.size()];
            for (int i = 0; i < arr.size(); i++) {
                ret[i] = (Double) arr.get(i);
            }
            return ret;
        }
        return null;
    }

    /**
     * Returns the length of the column under key "0", which is the row count of the stored matrix,
     * or -1 for null.
     */
    private static int getSizeOfArray(JSONObject obj) {
        if (obj != null){
            JSONArray c = (JSONArray) obj.get("0");
            return  c.size();
        }
        return -1;
    }
    private static JSONArray getJsonArrayFromSummary(Vector<ISummary> v) {
        if (!v.isEmpty()) {
            JSONArray ret = new JSONArray();
            for (int i = 0; i < v.size(); i++) {
                ret.add(i, getJsonArrayFromISummary(v.get(i)));
            }
            return ret;
        }
        return null;
    }

    private static JSONArray getJsonArrayFromISummary(ISummary v) {
        JSONArray ret = new JSONArray();

        // The order is fixed at category, up, down, no, and getSummaryFromJsonArray reads the
        // values back by these positions.
        ret.add(v.categoryProperty().get());
        ret.add(v.rampUpValueProperty().get());
        ret.add(v.rampDownValueProperty().get());
        ret.add(v.rampNoValueProperty().get());

        return ret;
    }

    private static Vector<ISummary> getSummaryVectorFromJsonArray(JSONArray arr) {
        if (!arr.isEmpty()) {
            Vector<ISummary> ret = new Vector<>();
            for (int i = 0; i < arr.size(); i++) {
                ret.add(getSummaryFromJsonArray((JSONArray) arr.get(i)));
            }
            return ret;
        }
        return null;
    }

    private static ISummary getSummaryFromJsonArray(JSONArray arr) {

        // The positions must match getJsonArrayFromISummary: the category at 0, then the up, down
        // and no values as Doubles.
        return new Summary((String) arr.get(0), (Double) arr.get(1), (Double) arr.get(2), (Double) arr.get(3));
    }


}
