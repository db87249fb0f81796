/*
 * Keeps the app's offline data in one SQLite file: inspection records in the Information table, a
 * catalogue of characteristics per vehicle type, the characteristics chosen for each record,
 * per-vehicle category switches, lookup lists of supervisors, work locations and assessments, and
 * FLRA records. Callers share one DbHelper from getInstance. Writes flatten model objects into
 * ContentValues, and reads rebuild model or request objects from cursors, taking the vehicle and
 * user ids from PreferenceHandler. Records carry a sync flag: offline queries pick rows still at
 * 0, and updateDVIRStatus and updateDVIRIds move an uploaded record and its selections to a new
 * id. Many methods close the database when done; the helper reopens it on the next get call, so
 * reads from a cursor must finish before such a call.
 */
package com.dratezo.dvir.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import com.fenvotec.dvir.interfaces.OnGetResult;
import com.fenvotec.dvir.utils.CommonUtils;
import com.fenvotec.dvir.utils.MyLocationProvider;
import com.fenvotec.dvir.utils.PreferenceHandler;
import com.dratezo.dvir.modals.GetAllDVIRResponse;
import com.dratezo.dvir.modals.OfflineDVIRModal;
import com.dratezo.dvir.modals.PostDvirParam;
import com.dratezo.dvir.modals.UpdateDvirParam;
import com.dratezo.dvir.modals.VehicleCategories;
import com.dratezo.dvir.modals.VehicleCharacteristic;
import com.dratezo.dvir.modals.VehicleCharacteristicParam;
import com.dratezo.dvir.modals.VehicleCharactersticsOffline;
import com.evridex.flraPojo.addFlraRequest.AddFlraRequest;
import com.evridex.flraPojo.getAllWorkingLocationResponse.WorkingLocations;
import com.evridex.flraPojo.getAssessmentsResponse.FieldLevelRiskAssessment;
import com.evridex.flraPojo.getSupervisorsResponse.Supervisors;
import com.evridex.flraPojo.offlineFlraModel.OfflineFlraModel;
import com.evridex.flraPojo.updateFlraRequest.UpdateFlraRequest;
import com.evridex.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The framework calls onCreate for a new file and onUpgrade when the version handed over in the
 * constructor is higher than the installed one. Every table name, column name and CREATE statement
 * lives here as a constant, so the queries, ContentValues keys and cursor lookups all use the same
 * spellings.
 */
public class DbHelper extends SQLiteOpenHelper{

    //Name of the application database file.
    public static String DATABASENAME = "VehicleInspection.sql";
    /**
     * The constructor passes its own version number to SQLiteOpenHelper, so this constant does not
     * decide when onUpgrade runs.
     */
    public static final int DATABASE_VERSION = 1;
    /**
     * One row per inspection record, keyed by the unique text in dvir_id; most of the column
     * constants that follow belong to this table.
     */
    public static final String INFORMATION_TABLE = "Information";

    //INFORMATION_TABLE_KEYS
    public static final String DATE_LONG = "Date_long";
    /**
     * Holds a record's local id until upload, when updateDVIRStatus replaces it with the new id.
     * getInfoTableUpdate treats any value that does not parse as a nonzero long as a record not
     * yet uploaded.
     */
    public static final String DVIR_ID = "dvir_id";
    public static final String OTHER = "Other";
    public static final String REMARKS = "Remarks";
    public static final String SATISFACTORY_CONDITION = "Condition_satisfactory";
    public static final String DEFECTS_CORRECTED="Defects_corrected";
    public static final String START_ODOMETER_READING="Start_Odometer_reading";
    public static final String LAST_ODOMETER_READING="Finish_Odometer_reading";
    public static final String CURRENT_FUEL_LEVEL="Current_fuel_level";
    public static final String MAX_FUEL_LEVEL="Max_fuel_level";
    public static final String MILAGE="Milage";
    public static final String SPEED="Speed";
    public static final String LATITUDE="Latitude";
    public static final String LONGITUDE="Longitude";
    public static final String END_JOURNEY="End_Journey";
    public static final String JOURNEY_START_DATE="Journey_start_date";
    public static final String JOURNEY_END_DATE="Journey_end_date";
    public static final String CREATED_DATE = "CREATED_DATE";
    public static final String MODIFIED_DATE = "MODIFIED_DATE";
    public static final String CREATED_DATE_STRING ="CREATED_DATE_STRING";
    public static final String MODIFIED_DATE_STRING = "MODIFIED_DATE_STRING";
    public static final String FATAL_DEFECTS_PRESENT="Fatal_defects_present";
    public static final String BODY_DAMAGE_REMARK1="Body_damage_remark1";
    public static final String BODY_DAMAGE_REMARK2="Body_damage_remark2";
    public static final String BODY_DAMAGE_REMARK3="Body_damage_remark3";
    public static final String BODY_DAMAGE_REMARK4="Body_damage_remark4";
    public static final String BODY_DAMAGE_REMARK5="Body_damage_remark5";
    public static final String BODY_DAMAGE_REMARK6="Body_damage_remark6";
    public static final String BODY_DAMAGE_PIC1="Body_damage_pic1";
    public static final String BODY_DAMAGE_PIC2="Body_damage_pic2";
    public static final String CO_DRIVER_NAME="coDriverName";
    public static final String CO_DRIVER_SIGNATURE="coDriverSignature";
    /**
     * Declared TEXT but written from the model's value and, in updateDVIRStatus, from Boolean
     * true. Because of the column's TEXT affinity, the offline queries' test "is_sync = 0" matches
     * rows stored as 0 and skips rows stored as 1.
     */
    public static final String IS_SYNC = "is_sync";
    //major minor counts
    public static final String MINOR_COUNT = "minorCount";
    /**
     * Both counts are INTEGER columns, copied between the model and the upload parameter objects
     * unchanged.
     */
    public static final String MAJOR_COUNT = "majorCount";

    public static final String BODY_DAMAGE_PIC3="Body_damage_pic3";
    public static final String BODY_DAMAGE_PIC4="Body_damage_pic4";
    public static final String BODY_DAMAGE_PIC5="Body_damage_pic5";
    public static final String BODY_DAMAGE_PIC6="Body_damage_pic6";
    public static final String CARRIER="Carrier";
    public static final String ADDRESS="Address";
    public static final String HOME_TERMINAL ="Home_Terminal";
    public static final String DRIVER_NAME_NO="Driver_name_no";
    public static final String REGISTRATION_NO="Registration_no";
    public static final String DATE="Date";
    public static final String TIME="Time";
    public static final String DRIVER_SIGN_REPORTING="Driver_reporting_sign";
    public static final String DRIVER_SIGN_REVIEWING="Driver_reviewing_sign";
    public static final String MECHNIC_SIGN="Mechanic_sign";
    /**
     * addInfo and updateInfoTable fill this column from the model's fatal-defects flag.
     */
    public static final String DEFECTS_NEED_NOT_CORRECTED="Defects_need_not_corrected";
    public static final String MinorVehicleDefects="MinorVehicleDefects";
    /**
     * The stored column is spelled MijorVehicleDefects, unlike the constant's name, so any SQL
     * written by hand has to use the constant to hit the right column.
     */
    public static final String MajorVehicleDefects="MijorVehicleDefects";
    public static final String DEFECT_REMARKS="DEFECT_REMARKS";
    /**
     * Holds text from getInspectionCompletedAddress, copied unchanged into both upload parameter
     * objects.
     */
    public static final String INSPECTION_COMPLETED_ADDRESS = "inspectionCompletedAddress";
    public static final String NO_MINOR_OR_MAJOR_DEFECTS = "noMinorOrMajorDeffects";
    public static final String MINOR_OR_MAJOR_DEFECTS = "minorOrMajorDeffects";


    /**
     * Key of the per-vehicle category row; setVehicleProperties fills it from the VEHICLEID
     * preference, not from a model field.
     */
    public static final String VEHICLE_ID = "VEHICLE_ID";
    /**
     * Each category column name has to equal a characteristic category with its spaces turned into
     * underscores, because getVehicleProperties(String, String) looks the column up by that
     * derived name. For example a category written Fluid Levels reads the Fluid_Levels column.
     */
    public static final String CATEGORY_Canadian_Code = "Canadian_Code";
    public static final String CATEGORY_Fuel_Delivery = "Fuel_Delivery";
    public static final String CATEGORY_General = "General";
    public static final String CATEGORY_Truck_Appearance = "Truck_Appearance";
    public static final String CATEGORY_Triler_check = "Trailer_Check";
    public static final String CATEGORY_fluid_level = "Fluid_Levels";


    /**
     * Lookup list of supervisors. The schema has no unique key; setSupervisorProperties keeps one
     * row per id by updating a row that already exists instead of adding another.
     */
    public static final String SUPERVISOR_TABLE = "SUPERVISOR_TABLE";
    public static final String SUPERVISOR_ID = "Supervisor_Id";
    public static final String SUPERVISOR_NAME = "Supervisor_Name";

    /**
     * Lookup list of work locations, kept at one row per id by setLocationProperties in the same
     * way.
     */
    public static final String WORK_LOCATION_TABLE = "WORK_LOCATION_TABLE";
    public static final String LOCATION_ID = "Location_Id";
    public static final String LOCATION_NAME = "Location_Name";

    /**
     * Lookup list of assessments, kept at one row per id by setAssessmentProperties; the name
     * column is filled from the assessment description.
     */
    public static final String ASSESSMENT_TABLE = "ASSESSMENT_TABLE";
    public static final String ASSESSMENT_ID = "Assessment_Id";
    public static final String ASSESSMENT_NAME = "Assessment_Name";

    //FLRA Table fields
    public static final String FLRA_FIELDS_TABLE = "FLRA_FIELDS_TABLE";
    /**
     * The column is named date. deleteOlderFlraRecordsFromTable ages rows by this column, while
     * getFlraFieldsTable filters on startTime.
     */
    public static final String FLRA_START_DATE = "date";
    public static final String FLRA_BELOW_DATE = "belowdate";
    /**
     * UNIQUE in the schema, but SQLite lets several rows hold NULL here, which is what addInfoFLRA
     * writes for a model without an id.
     */
    public static final String FLRA_ID = "id";
    public static final String FLRA_DRIVER_NAME = "driverName";
    public static final String FLRA_START_TIME = "startTime";
    public static final String FLRA_FINISH_TIME = "finishTime";
    public static final String FLRA_UNIT_NUMBER = "unitNumber";
    public static final String FLRA_FUEL_CARD_NUMBER = "fuelCardNumber";
    public static final String FLRA_WORK_LOCATION_ID = "workLocationId";
    public static final String FLRA_SUPERVISOR_ID = "supervisorId";
    public static final String FLRA_FIRE_EXTN_EXP_DATE = "fireExtingishExpDate";
    /**
     * Stored as comma-separated text. addInfoFLRA strips the brackets that List.toString adds only
     * when the model has an id, so both a bracketed and a bare form occur, and getListFromString
     * reads either.
     */
    public static final String FLRA_ASSESSMENT_IDS = "assessmentIds";
    public static final String FLRA_IS_UNUSUAL_TASK_PERFORMED = "unsualTasksPerformed";
    public static final String FLRA_UNUSUAL_TASK_COMMENT = "unsualTasksComment";
    public static final String FLRA_OTHER_HAZARDOUS_REQUIRING_CONTROL = "otherHazardsRequiringControl";
    public static final String FLRA_PLANS_TO_CONTROL = "plansToControl";
    public static final String FLRA_OTHER_COMMENTS = "otherComments";
    public static final String FLRA_UPDATE_DATE = "updateDate";
    public static final String FLRA_DEFECTS_FOUND = "defectsFound";
    public static final String FLRA_SUNCOR_REVIEW = "suncorReview";
    /**
     * Written from the model's isSync value and read back with getInt; getFlraFieldsTable's
     * offline mode selects rows where it equals 0.
     */
    public static final String FLRA_IS_SYNC = "isSync";
    /**
     * BLOB column; getSupervisorReviewingsignatureImage reads it alone, and the FLRA model and
     * request builders copy it with the rest of the row.
     */
    public static final String FLRA_REVIEWER_SIGNATURE = "signature";
    public static final String FLRA_PRINT = "print";
    public static final String FLRA_USER_ID = "userId";


    /**
     * Catalogue of characteristics, one row per characteristic from addCharacteristicValue, with
     * no unique key, so each insert adds a row.
     */
    public static final String CHARACTERISTIC_TABLE = "Characteristic_table";
    public static final String CHARACTERISTIC_ID = "Characteristic_id";
    public static final String CHARACTERISTIC_NAME = "Characteristic_name";
    public static final String CHARACTERISTIC_CATERGORY = "Characteristic_category";
    public static final String CHARACTERISTIC_PRIORITY_NAME = "Characteristic_priority_name";
    /**
     * Rows whose vehicle type is ALL apply to every vehicle type; the catalogue queries match them
     * alongside the requested type.
     */
    public static final String CHARACTERISTIC_VEHICLE_TYPE = "Characteristic_vehicle_type";
    /**
     * Holds the minor defects as one ", "-joined string; the readers split it back into a list.
     */
    public static final String CHARACTERISTIC_DEFECT_MINOR1= "Characteristic_defect_minor1";
    /**
     * Despite the name, this column holds the major defects: addCharacteristicValue writes
     * getMajorDefects here and the readers load it with setMajorDefects.
     */
    public static final String CHARACTERISTIC_DEFECT_MINOR2="Characteristic_defect_minor2";

    /**
     * One row per record id and characteristic name, kept by addCharacteristicSelectedValues; the
     * major and minor columns hold the chosen defect names joined with ";".
     */
    public static final String CHARACTERISTIC_SELECTED_TABLE = "Characteristic_selected_table";
    public static final String CHARACTERISTIC_SELECTED_NAME = "CHARACTERISTIC_SELECTED_NAME";
    /**
     * The stored column is spelled CHARACTISTIC_SELECTED_DVIRID; updateDVIRIds rewrites it when a
     * record gets a new id.
     */
    public static final String CHARACTERISTIC_SELECTED_DVIRID = "CHARACTISTIC_SELECTED_DVIRID";
    public static final String SELECTED_MAJOR = "SELECTED_MAJOR";
    public static final String SELECTED_MINOR = "SELECTED_MINOR";

    /**
     * One row per vehicle id with a flag per category, written by setVehicleProperties and read by
     * both getVehicleProperties overloads.
     */
    public static final String CHARACTERISTIC_SELECTED_VEHICLE_TABLE = "Characteristic_selected_vehicle_table";


    //String creation sql statement TABLES
    public static String CREATE_TABLE_INFORMATION = "CREATE TABLE " + INFORMATION_TABLE +
            "(" + DATE_LONG + " LONG, "+ DVIR_ID + " TEXT UNIQUE," +
            OTHER + " TEXT,"
            + REMARKS + " TEXT," + SATISFACTORY_CONDITION + " INTEGER,"
            + DEFECTS_CORRECTED +" TEXT," + START_ODOMETER_READING + " TEXT,"
            + LAST_ODOMETER_READING + " TEXT," +CURRENT_FUEL_LEVEL
            +" INTEGER,"+ IS_SYNC + " TEXT," + MAX_FUEL_LEVEL +" TEXT,"+ MILAGE + " TEXT,"
            + SPEED + " TEXT,"+ LATITUDE + " TEXT," + LONGITUDE + " TEXT,"
            +  END_JOURNEY+ " TEXT,"+ JOURNEY_START_DATE+ " LONG," + JOURNEY_END_DATE+ " LONG,"
            + CREATED_DATE + " LONG,"
            + MODIFIED_DATE + " LONG,"
            + CREATED_DATE_STRING +" TEXT,"
            + MODIFIED_DATE_STRING + " TEXT,"
            + FATAL_DEFECTS_PRESENT+ " TEXT,"+ BODY_DAMAGE_REMARK1+ " TEXT,"
            + BODY_DAMAGE_REMARK2+ " TEXT,"+ BODY_DAMAGE_REMARK3+ " TEXT,"
            + BODY_DAMAGE_REMARK4+ " TEXT,"+ BODY_DAMAGE_REMARK5+ " TEXT,"
            + BODY_DAMAGE_REMARK6+ " TEXT,"+ BODY_DAMAGE_PIC1+" TEXT," + BODY_DAMAGE_PIC2+" TEXT, TEXT,"
            + BODY_DAMAGE_PIC3+" TEXT,"+ BODY_DAMAGE_PIC4+" TEXT,"+ BODY_DAMAGE_PIC5+" TEXT,"
            + BODY_DAMAGE_PIC6+" TEXT,"+ CARRIER+" TEXT,"+ ADDRESS+" TEXT,"+ HOME_TERMINAL+" TEXT,"
            + DRIVER_NAME_NO+" LONG,"+ REGISTRATION_NO+" TEXT,"+ DATE+" TEXT,"+ TIME+" TEXT,"
            + DEFECTS_NEED_NOT_CORRECTED+" TEXT," + MinorVehicleDefects + " TEXT,"
            + MajorVehicleDefects + " TEXT," + DEFECT_REMARKS + " TEXT,"
            + MAJOR_COUNT +" INTEGER," + MINOR_COUNT + " INTEGER,"
            + DRIVER_SIGN_REPORTING +" BLOB,"+ DRIVER_SIGN_REVIEWING +" BLOB," + CO_DRIVER_SIGNATURE + " BLOB,"
            + CO_DRIVER_NAME + " TEXT," + INSPECTION_COMPLETED_ADDRESS + " TEXT,"
            + NO_MINOR_OR_MAJOR_DEFECTS + " TEXT," + MINOR_OR_MAJOR_DEFECTS + " TEXT,"
            +MECHNIC_SIGN +" BLOB" +")";

    /**
     * Every column is TEXT; characteristic ids and names are read back with getString.
     */
    public static String CREATE_TABLE_CHARACTERISTIC = "CREATE TABLE " + CHARACTERISTIC_TABLE +
            "("+ CHARACTERISTIC_ID+ " TEXT," + CHARACTERISTIC_NAME + " TEXT,"
            + CHARACTERISTIC_CATERGORY + " TEXT," + CHARACTERISTIC_PRIORITY_NAME+ " TEXT,"
            + CHARACTERISTIC_VEHICLE_TYPE + " TEXT," + CHARACTERISTIC_DEFECT_MINOR1 + " TEXT,"
            + CHARACTERISTIC_DEFECT_MINOR2+ " TEXT"
            + ")";

    /**
     * No key constraint; addCharacteristicSelectedValues checks for an existing row itself before
     * choosing between update and insert.
     */
    public static String CREATE_TABLE_CHARACTERISTIC_SELECTED = "CREATE TABLE " +
            CHARACTERISTIC_SELECTED_TABLE + "(" + CHARACTERISTIC_SELECTED_DVIRID + " TEXT, "
            + CHARACTERISTIC_SELECTED_NAME + " TEXT, "
            + SELECTED_MAJOR + " TEXT,"
            + SELECTED_MINOR + " TEXT)";

    /**
     * The six category columns here match the CATEGORY constants, which
     * getVehicleProperties(String, String) relies on.
     */
    public static String CREATE_TABLE_CHARACTERISTIC_VEHICLE = "CREATE TABLE "
            + CHARACTERISTIC_SELECTED_VEHICLE_TABLE + "(" + VEHICLE_ID + " TEXT, " +
            CATEGORY_Canadian_Code + " TEXT," + CATEGORY_Fuel_Delivery + " TEXT,"
            + CATEGORY_General + " TEXT," + CATEGORY_Truck_Appearance + " TEXT,"
            + CATEGORY_Triler_check + " TEXT," + CATEGORY_fluid_level + " TEXT" + ")";

    public static String CREATE_TABLE_SUPERVISORS = "CREATE TABLE " + SUPERVISOR_TABLE + "(" + SUPERVISOR_ID
            + " TEXT," + SUPERVISOR_NAME + " TEXT" + ")";

    public static String CREATE_TABLE_WORK_LOCATIONS = "CREATE TABLE " + WORK_LOCATION_TABLE + "(" + LOCATION_ID
            + " TEXT," + LOCATION_NAME + " TEXT" + ")";

    public static String CREATE_TABLE_ASSESSMENTS_NAME = "CREATE TABLE " + ASSESSMENT_TABLE + "(" + ASSESSMENT_ID
            + " TEXT," + ASSESSMENT_NAME + " TEXT" + ")";

    /**
     * FLRA records; currentFuelLevel and Registration_no reuse the Information table's constants,
     * so both tables share those column names.
     */
    public static String CREATE_TABLE_FLRA_INFORMATION = "CREATE TABLE " + FLRA_FIELDS_TABLE +
            "(" + FLRA_ID + " TEXT UNIQUE," + FLRA_UNIT_NUMBER + " TEXT," +
            FLRA_FUEL_CARD_NUMBER + " TEXT," + FLRA_WORK_LOCATION_ID + " TEXT," + FLRA_SUPERVISOR_ID + " TEXT,"
            + FLRA_ASSESSMENT_IDS + " TEXT," + CURRENT_FUEL_LEVEL + " INTEGER,"
            + FLRA_IS_UNUSUAL_TASK_PERFORMED + " TEXT," + FLRA_DRIVER_NAME + " TEXT,"
            + FLRA_UNUSUAL_TASK_COMMENT + " TEXT," + FLRA_DEFECTS_FOUND + " TEXT,"
            + FLRA_OTHER_COMMENTS + " TEXT,"
            + REGISTRATION_NO + " TEXT,"+ FLRA_OTHER_HAZARDOUS_REQUIRING_CONTROL + " TEXT,"
            + FLRA_PLANS_TO_CONTROL + " TEXT,"+ FLRA_START_TIME + " LONG,"+ FLRA_START_DATE + " LONG,"
            + FLRA_FINISH_TIME + " LONG," + FLRA_UPDATE_DATE + " LONG," + FLRA_BELOW_DATE + " LONG,"
            +FLRA_FIRE_EXTN_EXP_DATE + " LONG,"
            + FLRA_SUNCOR_REVIEW +" TEXT," + FLRA_PRINT +" TEXT," + FLRA_IS_SYNC + " TEXT,"
            + FLRA_REVIEWER_SIGNATURE + " BLOB,"+ FLRA_USER_ID+" TEXT" + ")";

    /**
     * Cached helper handed out by getInstance; closeDb clears it so the next getInstance builds a
     * new one.
     */
    private static DbHelper sInstance;
    /**
     * Used for PreferenceHandler reads and the location provider; when the helper comes from
     * getInstance it is the application context.
     */
    Context mContext;

    /**
     * synchronized so two threads cannot both see a null instance and each build a helper.
     */
    public static synchronized DbHelper getInstance(Context context) {

        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            sInstance = new DbHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Closes the open database and drops the cached helper. It dereferences sInstance, so
     * getInstance must have run since the last closeDb; a helper a caller still holds reopens the
     * file on its next get call.
     */
    public void closeDb() throws Exception {
        sInstance.close();
        destroyInstance();
    }

    private static void destroyInstance() {
        sInstance = null;
    }

    /**
     * Version 33 is the number SQLiteOpenHelper compares with the installed file. The file is not
     * opened here; that happens on the first getReadableDatabase or getWritableDatabase call.
     */
    public DbHelper(Context context) {
        super(context, DATABASENAME, null, 33);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(CREATE_TABLE_INFORMATION);
        db.execSQL(CREATE_TABLE_CHARACTERISTIC);
        db.execSQL(CREATE_TABLE_CHARACTERISTIC_SELECTED);
        db.execSQL(CREATE_TABLE_CHARACTERISTIC_VEHICLE);
        db.execSQL(CREATE_TABLE_SUPERVISORS);
        db.execSQL(CREATE_TABLE_WORK_LOCATIONS);
        db.execSQL(CREATE_TABLE_ASSESSMENTS_NAME);
        db.execSQL(CREATE_TABLE_FLRA_INFORMATION);
    }

    //you can implement here migration process
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped whatever the old and new versions are, so a version rise deletes
        // all records, including those never uploaded.
        db.execSQL("DROP TABLE IF EXISTS "+ INFORMATION_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+ CHARACTERISTIC_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+ CHARACTERISTIC_SELECTED_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+ CHARACTERISTIC_SELECTED_VEHICLE_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+ WORK_LOCATION_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+SUPERVISOR_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+ASSESSMENT_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+ FLRA_FIELDS_TABLE);

        // Rebuilding through onCreate gives an upgraded file the same schema as a new install.
        onCreate(db);
    }

    /**
     * With isforOffline, returns only rows for this registration still waiting for upload, oldest
     * first by Date_long; otherwise every row for the registration, newest first. The caller owns
     * the returned cursor and has to close it.
     */
    public Cursor getInfoTable(boolean isforOffline,String regNo) throws android.database.SQLException {
        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
        Cursor mCursor;
        if(isforOffline) {
            mCursor  = sqLiteDatabase.rawQuery("SELECT * FROM Information WHERE is_sync = 0 AND Registration_no = ? ORDER BY Date_long ASC",new String[]{regNo});
        }
        else {
            mCursor  = sqLiteDatabase.rawQuery("SELECT * FROM Information WHERE Registration_no = ?  ORDER BY Date_long DESC",new String[]{regNo});
        }

        // getCount makes the cursor run its query and fill its first window now, before the cursor
        // is returned.
        mCursor.getCount();

        return mCursor;
    }


    /**
     * Returns a summary of the newest row, by Date_long, for this registration whose dvir_id is
     * not a nonzero number, or null when there is none. Both modes scan in descending order; the
     * offline mode only narrows the rows to those with is_sync 0.
     */
    public GetAllDVIRResponse.Result getInfoTableUpdate(boolean isforOffline,String regNo) throws android.database.SQLException {
        Cursor mCursor;
        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
        if(isforOffline) {
            mCursor  = sqLiteDatabase.rawQuery("SELECT * FROM Information WHERE is_sync = 0 AND Registration_no = ? ORDER BY Date_long DESC",new String[]{regNo});
        }
        else {
            mCursor  = sqLiteDatabase.rawQuery("SELECT * FROM Information WHERE Registration_no = ?  ORDER BY Date_long DESC",new String[]{regNo});
        }

        mCursor.getCount();
        if(mCursor.getCount()>0){
            mCursor.moveToFirst();
            // The loop walks rows by index and stops at the first row that qualifies.
            for(int i=0;i<mCursor.getCount();i++){

                long longDvirId = 0;
                try {
                    // A local id that is not numeric throws here and leaves longDvirId at 0, the
                    // same as an id that is literally 0.
                    longDvirId = Long.parseLong(mCursor.getString(mCursor.getColumnIndex(DVIR_ID)));
                }
                catch (Exception e){

                }

                // records that were never synced keep a non-numeric local id
                if(longDvirId==0){
                    // The stored date uses slashes, and the pattern below needs dashes: a value in
                    // MM/dd/yyyy form becomes MM-dd-yyyy.
                    String date = mCursor.getString(mCursor.getColumnIndex(DATE)).replace("/","-");
                    String time = mCursor.getString(mCursor.getColumnIndex(TIME));

                    String dateTimeString = date+" "+time;
                    long createdDate = 0;
                    try {
                        // 12-hour clock with an AM or PM marker, parsed in the device's default
                        // locale and time zone.
                        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss aa");
                        Date createdFormattedDate = format.parse(dateTimeString);
                        createdDate = createdFormattedDate.getTime();
                    }
                    catch (Exception e){
                        // time stored without seconds
                        time= time.replace(" ",":00 ");
                        // A time of 10:30 AM becomes 10:30:00 AM, which the same pattern then
                        // parses. The replace turns every space, so a time holding more than one
                        // space would get the seconds inserted more than once.
                        dateTimeString = date+" "+time;

                        try {
                            SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss aa");
                            Date createdFormattedDate = format.parse(dateTimeString);
                            createdDate = createdFormattedDate.getTime();
                        }
                        catch (Exception ex){
                            // When both parses fail, createdDate stays 0 and the result is still
                            // built.
                            ex.printStackTrace();
                        }
                    }

                    GetAllDVIRResponse response = new GetAllDVIRResponse();
                    // Result is an inner class, so it needs an enclosing GetAllDVIRResponse
                    // instance to be created.
                    GetAllDVIRResponse.Result result = response.new Result();
                    result.setCreatedDate(createdDate);
                    // The TEXT column is read with getInt, so a stored 1 or 0 comes back as that
                    // number before it is turned into a boolean.
                    result.setDefectsCorrected(CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(DEFECTS_CORRECTED))));
                    result.setId(mCursor.getString(mCursor.getColumnIndex(DVIR_ID)));
                    result.setSatisfactoryCondition(CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(SATISFACTORY_CONDITION))));
                    result.setVehicleId(mCursor.getString(mCursor.getColumnIndex(REGISTRATION_NO)));
                    // Every result built here stands for a record not yet uploaded, so it is
                    // marked as unsynced.
                    result.setSynced(false);
                    return result;
                }
                mCursor.moveToNext();
            }
            mCursor.close();
        }

        // Reached when no row qualifies, including when the query returns no rows at all.
        return null;
    }


    /**
     * Returns true as soon as any row for this registration has End_Journey stored as '0', and
     * false otherwise; the status string read from the row does not change the result.
     */
    public boolean isStatusPending(String Reg) throws android.database.SQLException {
        boolean Value = false;
        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();

       // End_Journey is a TEXT column, so the comparison uses the text '0'.
       Cursor mCursor  = sqLiteDatabase.rawQuery("SELECT * FROM Information Where Registration_no = ? AND End_Journey = '0' ",new String[]{Reg});
        if(mCursor.getCount()>0){

            mCursor.moveToFirst();

            String status = mCursor.getString(mCursor.getColumnIndex(END_JOURNEY));
            mCursor.getCount();
            Value = true;

        }
        return Value;
        }

        /**
         * Runs the same query as isStatusPending and gives the same answer for the same
         * registration.
         */
        public boolean isStatusPendingFalse(String Reg) throws android.database.SQLException {
        boolean Value = false;
        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();

       Cursor mCursor  = sqLiteDatabase.rawQuery("SELECT * FROM Information Where Registration_no = ? AND End_Journey = '0' ",new String[]{Reg});
        if(mCursor.getCount()>0){

            mCursor.moveToFirst();

            String status = mCursor.getString(mCursor.getColumnIndex(END_JOURNEY));
            mCursor.getCount();
            Value = true;

        }
        return Value;
        }


    /**
     * Builds the full local model of one record for display, including the characteristic
     * catalogue and selections. When no row has this id, the model comes back with no setter
     * called, not even the id.
     */
    public OfflineDVIRModal getInfoTableModel(String dvirId) throws android.database.SQLException {

        OfflineDVIRModal dvir = new OfflineDVIRModal();

        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();

         Cursor mCursor  = sqLiteDatabase.rawQuery("SELECT * FROM Information Where dvir_id =?",new String[]{dvirId});

        if(mCursor.getCount()>0){
            mCursor.moveToFirst();
            // The id comes from the argument, so its case and spelling are the caller's, not the
            // stored row's.
            dvir.setDvir_id(dvirId);
            dvir.setAddress(mCursor.getString(mCursor.getColumnIndex(ADDRESS)));
            dvir.setDateLong( mCursor.getLong(mCursor.getColumnIndex(DATE_LONG)));
            dvir.setDate(mCursor.getString(mCursor.getColumnIndex(DATE)));
            dvir.setTime(mCursor.getString(mCursor.getColumnIndex(TIME)));
            dvir.setCarrier(mCursor.getString(mCursor.getColumnIndex(CARRIER)));
            dvir.setCurrentFuelLevel(mCursor.getInt(mCursor.getColumnIndex(CURRENT_FUEL_LEVEL)));
            dvir.setDriverNameNo( mCursor.getString(mCursor.getColumnIndex(DRIVER_NAME_NO)));
            dvir.setDefectsCorrected(CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(DEFECTS_CORRECTED))));
            dvir.setEndJourney(CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(END_JOURNEY))));
            dvir.setFatalDefectsPresent(CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(FATAL_DEFECTS_PRESENT))));
            dvir.setHomeTerminal(mCursor.getString(mCursor.getColumnIndex(HOME_TERMINAL)));
            // The sync flag is read as an int, so a stored 1 or 0 maps straight across.
            dvir.setIsSync(mCursor.getInt(mCursor.getColumnIndex(IS_SYNC)));
            dvir.setJourneyEndDate(mCursor.getLong(mCursor.getColumnIndex(JOURNEY_END_DATE)));
            dvir.setJourneyStartDate(mCursor.getLong(mCursor.getColumnIndex(JOURNEY_START_DATE)));
            dvir.setCreatedDate(mCursor.getLong(mCursor.getColumnIndex(CREATED_DATE)));
            dvir.setModifiedDate(mCursor.getLong(mCursor.getColumnIndex(MODIFIED_DATE)));
            dvir.setMaxFuelLevel(mCursor.getInt(mCursor.getColumnIndex(MAX_FUEL_LEVEL)));
            dvir.setMechanicSignature(mCursor.getBlob(mCursor.getColumnIndex(MECHNIC_SIGN)));
            dvir.setMileage(mCursor.getInt(mCursor.getColumnIndex(MILAGE)));
            dvir.setOthers(mCursor.getString(mCursor.getColumnIndex(OTHER)));
            dvir.setRegNo(mCursor.getString(mCursor.getColumnIndex(REGISTRATION_NO)));
            dvir.setRemarks(mCursor.getString(mCursor.getColumnIndex(REMARKS)));
            dvir.setReportingDriverSignature(mCursor.getBlob(mCursor.getColumnIndex(DRIVER_SIGN_REPORTING)));
            dvir.setReviewingDriveSignature(mCursor.getBlob(mCursor.getColumnIndex(DRIVER_SIGN_REVIEWING)));
            dvir.setSatisfactoryCondition(CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(SATISFACTORY_CONDITION))));
            dvir.setSpeed(mCursor.getInt(mCursor.getColumnIndex(SPEED)));
            // Odometer readings are TEXT columns read with getLong; text that is not a number
            // reads as 0.
            dvir.setStartOdometerReading(mCursor.getLong(mCursor.getColumnIndex(START_ODOMETER_READING)));
            dvir.setLastOdometerReading(mCursor.getLong(mCursor.getColumnIndex(LAST_ODOMETER_READING)));
            dvir.setBodyDamagePic1(mCursor.getBlob(mCursor.getColumnIndex(BODY_DAMAGE_PIC1)));
            dvir.setBodyDamagePic2(mCursor.getBlob(mCursor.getColumnIndex(BODY_DAMAGE_PIC2)));
            dvir.setBodyDamagePic3(mCursor.getBlob(mCursor.getColumnIndex(BODY_DAMAGE_PIC3)));
            dvir.setBodyDamagePic4(mCursor.getBlob(mCursor.getColumnIndex(BODY_DAMAGE_PIC4)));
            dvir.setBodyDamagePic5(mCursor.getBlob(mCursor.getColumnIndex(BODY_DAMAGE_PIC5)));
            dvir.setBodyDamagePic6(mCursor.getBlob(mCursor.getColumnIndex(BODY_DAMAGE_PIC6)));
            dvir.setBodyDamageRemark1(mCursor.getString(mCursor.getColumnIndex(BODY_DAMAGE_REMARK1)));
            dvir.setBodyDamageRemark2(mCursor.getString(mCursor.getColumnIndex(BODY_DAMAGE_REMARK2)));
            dvir.setBodyDamageRemark3(mCursor.getString(mCursor.getColumnIndex(BODY_DAMAGE_REMARK3)));
            dvir.setBodyDamageRemark4(mCursor.getString(mCursor.getColumnIndex(BODY_DAMAGE_REMARK4)));
            dvir.setBodyDamageRemark5(mCursor.getString(mCursor.getColumnIndex(BODY_DAMAGE_REMARK5)));
            dvir.setBodyDamageRemark6(mCursor.getString(mCursor.getColumnIndex(BODY_DAMAGE_REMARK6)));
            dvir.setMajorCount(mCursor.getInt(mCursor.getColumnIndex(MAJOR_COUNT)));
            dvir.setMinorCount(mCursor.getInt(mCursor.getColumnIndex(MINOR_COUNT)));
            dvir.setDefectsRemarks(mCursor.getString(mCursor.getColumnIndex(DEFECT_REMARKS)));
            dvir.setMinorVehicleDefects(CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(MinorVehicleDefects))));
            dvir.setMajorVehicleDefects(CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(MajorVehicleDefects))));
            dvir.setCoDriverName(mCursor.getString(mCursor.getColumnIndex(CO_DRIVER_NAME)));
            dvir.setCoDriverSignature(mCursor.getBlob(mCursor.getColumnIndex(CO_DRIVER_SIGNATURE)));
            dvir.setInspectionCompletedAddress(mCursor.getString(mCursor.getColumnIndex(INSPECTION_COMPLETED_ADDRESS)));
            dvir.setNoMinorOrMajorDeffects(CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(NO_MINOR_OR_MAJOR_DEFECTS))));
            dvir.setMinorOrMajorDeffects(CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(MINOR_OR_MAJOR_DEFECTS))));
            dvir.setCreatedDateString(mCursor.getString(mCursor.getColumnIndex(CREATED_DATE_STRING)));
            dvir.setModifiedDateString(mCursor.getString(mCursor.getColumnIndex(MODIFIED_DATE_STRING)));
            // Coordinates are stored in TEXT columns and read back with getDouble.
            dvir.setLattitude(mCursor.getDouble(mCursor.getColumnIndex(LATITUDE)));
            dvir.setLongitude(mCursor.getDouble(mCursor.getColumnIndex(LONGITUDE)));
            // The carrier value is passed as the vehicle type to both catalogue queries. Both
            // calls close the shared database, so they come after every read from mCursor.
            dvir.setCharacteristics(getCharcteristicListParam(dvir.getDvir_id(),dvir.getCarrier()));
            dvir.setVehicleCharacteristics(getCharcteristicSelectedValues(dvir.getDvir_id(),dvir.getCarrier()));

        }

        // Closing here means the next caller reopens the database through its own get call.
        sqLiteDatabase.close();

        Log.i("TAG", "getInfoTableModel:dbClose ");

        return dvir;
    }

    /**
     * Builds the parameters for uploading a record created offline. When no row has this id, the
     * object comes back empty except for whatever its own constructor sets.
     */
    public PostDvirParam getInfoOffline(String dvirId) throws android.database.SQLException {

        final PostDvirParam data = new PostDvirParam();
        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
         final Cursor mCursor = sqLiteDatabase.rawQuery("SELECT * FROM Information Where dvir_id =?",new String[]{dvirId});

        if(mCursor.getCount()>0){
            mCursor.moveToFirst();
            data.setDefectsCorrected(CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(DEFECTS_CORRECTED))));
            data.setEndJourney(CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(END_JOURNEY))));
            data.setFatalDefectsPresent(CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(FATAL_DEFECTS_PRESENT))));
            // Journey dates travel as strings of the stored long values; a NULL column reads as 0
            // and is sent as "0".
            data.setJourneyEndDate(""+mCursor.getLong(mCursor.getColumnIndex(JOURNEY_END_DATE)));
            data.setJourneyStartDate(""+mCursor.getLong(mCursor.getColumnIndex(JOURNEY_START_DATE)));
            data.setSignMechanic(mCursor.getBlob(mCursor.getColumnIndex(MECHNIC_SIGN)));
            data.setOthers(mCursor.getString(mCursor.getColumnIndex(OTHER)));

            data.setRemarks(mCursor.getString(mCursor.getColumnIndex(REMARKS)));

            data.setSignDriver(mCursor.getBlob(mCursor.getColumnIndex(DRIVER_SIGN_REPORTING)));
            data.setSignReviewingDriver(mCursor.getBlob(mCursor.getColumnIndex(DRIVER_SIGN_REVIEWING)));
            data.setSignMechanic(mCursor.getBlob(mCursor.getColumnIndex(MECHNIC_SIGN)));
            data.setSatisfactoryCondition(CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(SATISFACTORY_CONDITION))));
            data.setStartOdometerReading(mCursor.getLong(mCursor.getColumnIndex(START_ODOMETER_READING)));
            data.setBodyDamagePic1(mCursor.getBlob(mCursor.getColumnIndex(BODY_DAMAGE_PIC1)));
            data.setBodyDamagePic2(mCursor.getBlob(mCursor.getColumnIndex(BODY_DAMAGE_PIC2)));
            data.setBodyDamagePic3(mCursor.getBlob(mCursor.getColumnIndex(BODY_DAMAGE_PIC3)));
            data.setBodyDamagePic4(mCursor.getBlob(mCursor.getColumnIndex(BODY_DAMAGE_PIC4)));
            data.setBodyDamagePic5(mCursor.getBlob(mCursor.getColumnIndex(BODY_DAMAGE_PIC5)));
            data.setBodyDamagePic6(mCursor.getBlob(mCursor.getColumnIndex(BODY_DAMAGE_PIC6)));
            data.setBodyDamageRemark1(mCursor.getString(mCursor.getColumnIndex(BODY_DAMAGE_REMARK1)));
            data.setBodyDamageRemark2(mCursor.getString(mCursor.getColumnIndex(BODY_DAMAGE_REMARK2)));
            data.setBodyDamageRemark3(mCursor.getString(mCursor.getColumnIndex(BODY_DAMAGE_REMARK3)));
            data.setBodyDamageRemark4(mCursor.getString(mCursor.getColumnIndex(BODY_DAMAGE_REMARK4)));
            data.setBodyDamageRemark5(mCursor.getString(mCursor.getColumnIndex(BODY_DAMAGE_REMARK5)));
            data.setBodyDamageRemark6(mCursor.getString(mCursor.getColumnIndex(BODY_DAMAGE_REMARK6)));
            // Vehicle and user ids come from preferences, not from the stored row, with "" when a
            // preference is missing.
            data.setVehicleId(PreferenceHandler.readString(mContext,"VEHICLEID",""));
            data.setUserId(PreferenceHandler.readString(mContext,"USERID",""));
            data.setMinorVehicleDefects(CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(MinorVehicleDefects))));
            data.setMajorVehicleDefects(CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(MajorVehicleDefects))));
            data.setMajorCount(mCursor.getInt(mCursor.getColumnIndex(MAJOR_COUNT)));
            data.setMinorCount(mCursor.getInt(mCursor.getColumnIndex(MINOR_COUNT)));
            data.setDefectsRemarks(mCursor.getString(mCursor.getColumnIndex(DEFECT_REMARKS)));
            // Created and modified dates are also sent as strings; NULL columns become "0".
            data.setCreatedDate(""+mCursor.getLong(mCursor.getColumnIndex(CREATED_DATE)));
            data.setModifiedDate(""+mCursor.getLong(mCursor.getColumnIndex(MODIFIED_DATE)));
            data.setCoDriverName(mCursor.getString(mCursor.getColumnIndex(CO_DRIVER_NAME)));
            data.setCoDriverSignature(mCursor.getBlob(mCursor.getColumnIndex(CO_DRIVER_SIGNATURE)));
            data.setInspectionCompletedAddress(mCursor.getString(mCursor.getColumnIndex(INSPECTION_COMPLETED_ADDRESS)));
            data.setNoMinorOrMajorDeffects(CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(NO_MINOR_OR_MAJOR_DEFECTS))));
            data.setMinorOrMajorDeffects(CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(MINOR_OR_MAJOR_DEFECTS))));
            // getCharcteristicListParam closes the shared database, so it comes after every read
            // from mCursor.
            data.setCharacteristics(getCharcteristicListParam(dvirId,mCursor.getString(mCursor.getColumnIndex(CARRIER))));

            // coordinates are filled in from the current location when it arrives
            new MyLocationProvider().getLocation(mContext, new OnGetResult() {
                @Override
                public void gotLocation(Location location) {
                    // A null location leaves the coordinates at their defaults. The callback
                    // writes into the same object this method returns, so the coordinates appear
                    // on it whenever the provider reports.
                    if(location != null){
                        data.setLattitude(location.getLatitude());
                        data.setLongitude(location.getLongitude());
                    }
                }
            });


        }
        Log.i("TAG", "getInfoOffline:dbClose ");
        // Closing after the location request does not affect the callback, which only touches the
        // parameter object.
        sqLiteDatabase.close();

        return data;

    }
    /**
     * Builds the parameters for updating a record already known upstream: the same fields as
     * getInfoOffline plus the record id, the last odometer reading and an active flag.
     */
    public UpdateDvirParam getInfoOfflineForUpdate(String dvirId) throws android.database.SQLException {


        final UpdateDvirParam data = new UpdateDvirParam();
        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
        final Cursor mCursor  = sqLiteDatabase.rawQuery("SELECT * FROM Information Where dvir_id =?",new String[]{dvirId});
        if(mCursor.getCount()>0){
            mCursor.moveToFirst();
            data.setDefectsCorrected(CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(DEFECTS_CORRECTED))));
            data.setEndJourney(CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(END_JOURNEY))));
            // Active is the opposite of the end-journey flag, so a record whose journey has ended
            // is sent as inactive.
            data.setActive(!CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(END_JOURNEY))));

            data.setFatalDefectsPresent(CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(FATAL_DEFECTS_PRESENT))));
            data.setJourneyEndDate(""+mCursor.getLong(mCursor.getColumnIndex(JOURNEY_END_DATE)));
            data.setJourneyStartDate(""+mCursor.getLong(mCursor.getColumnIndex(JOURNEY_START_DATE)));
            data.setSignMechanic(mCursor.getBlob(mCursor.getColumnIndex(MECHNIC_SIGN)));
            data.setOthers(mCursor.getString(mCursor.getColumnIndex(OTHER)));
            data.setRemarks(mCursor.getString(mCursor.getColumnIndex(REMARKS)));
            data.setSignDriver(mCursor.getBlob(mCursor.getColumnIndex(DRIVER_SIGN_REPORTING)));
            data.setSignReviewingDriver(mCursor.getBlob(mCursor.getColumnIndex(DRIVER_SIGN_REVIEWING)));
            data.setSignMechanic(mCursor.getBlob(mCursor.getColumnIndex(MECHNIC_SIGN)));
            data.setSatisfactoryCondition(CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(SATISFACTORY_CONDITION))));
            data.setStartOdometerReading(mCursor.getLong(mCursor.getColumnIndex(START_ODOMETER_READING)));
            data.setLastOdometerReading(mCursor.getLong(mCursor.getColumnIndex(LAST_ODOMETER_READING)));
            data.setBodyDamagePic1(mCursor.getBlob(mCursor.getColumnIndex(BODY_DAMAGE_PIC1)));
            data.setBodyDamagePic2(mCursor.getBlob(mCursor.getColumnIndex(BODY_DAMAGE_PIC2)));
            data.setBodyDamagePic3(mCursor.getBlob(mCursor.getColumnIndex(BODY_DAMAGE_PIC3)));
            data.setBodyDamagePic4(mCursor.getBlob(mCursor.getColumnIndex(BODY_DAMAGE_PIC4)));
            data.setBodyDamagePic5(mCursor.getBlob(mCursor.getColumnIndex(BODY_DAMAGE_PIC5)));
            data.setBodyDamagePic6(mCursor.getBlob(mCursor.getColumnIndex(BODY_DAMAGE_PIC6)));
            data.setBodyDamageRemark1(mCursor.getString(mCursor.getColumnIndex(BODY_DAMAGE_REMARK1)));
            data.setBodyDamageRemark2(mCursor.getString(mCursor.getColumnIndex(BODY_DAMAGE_REMARK2)));
            data.setBodyDamageRemark3(mCursor.getString(mCursor.getColumnIndex(BODY_DAMAGE_REMARK3)));
            data.setBodyDamageRemark4(mCursor.getString(mCursor.getColumnIndex(BODY_DAMAGE_REMARK4)));
            data.setBodyDamageRemark5(mCursor.getString(mCursor.getColumnIndex(BODY_DAMAGE_REMARK5)));
            data.setBodyDamageRemark6(mCursor.getString(mCursor.getColumnIndex(BODY_DAMAGE_REMARK6)));
            data.setVehicleId(PreferenceHandler.readString(mContext,"VEHICLEID",""));
            data.setUserId(PreferenceHandler.readString(mContext,"USERID",""));
            data.setMajorCount(mCursor.getInt(mCursor.getColumnIndex(MAJOR_COUNT)));
            data.setMinorCount(mCursor.getInt(mCursor.getColumnIndex(MINOR_COUNT)));
            data.setMinorVehicleDefects(CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(MinorVehicleDefects))));
            data.setMajorVehicleDefects(CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(MajorVehicleDefects))));
            // Every % in the stored id becomes a dash, so a stored ab%12 is sent as ab-12.
            data.setId(mCursor.getString(mCursor.getColumnIndex(DVIR_ID)).replace("%","-"));
            data.setDefectsRemarks(mCursor.getString(mCursor.getColumnIndex(DEFECT_REMARKS)));
            data.setCreatedDate(""+mCursor.getLong(mCursor.getColumnIndex(CREATED_DATE)));
            data.setModifiedDate(""+mCursor.getLong(mCursor.getColumnIndex(MODIFIED_DATE)));
            data.setCoDriverName(mCursor.getString(mCursor.getColumnIndex(CO_DRIVER_NAME)));
            data.setCoDriverSignature(mCursor.getBlob(mCursor.getColumnIndex(CO_DRIVER_SIGNATURE)));
            data.setInspectionCompletedAddress(mCursor.getString(mCursor.getColumnIndex(INSPECTION_COMPLETED_ADDRESS)));
            data.setNoMinorOrMajorDeffects(CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(NO_MINOR_OR_MAJOR_DEFECTS))));
            data.setMinorOrMajorDeffects(CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(MINOR_OR_MAJOR_DEFECTS))));
            // getCharcteristicListParam closes the shared database, so it comes after every read
            // from mCursor.
            data.setCharacteristics(getCharcteristicListParam(dvirId,mCursor.getString(mCursor.getColumnIndex(CARRIER))));

            // coordinates are filled in from the current location when it arrives
            new MyLocationProvider().getLocation(mContext, new OnGetResult() {
                @Override
                public void gotLocation(Location location) {
                    if(location != null){
                        data.setLattitude(location.getLatitude());
                        data.setLongitude(location.getLongitude());
                    }
                }
            });

        }
        Log.i("TAG", "getInfoOfflineForUpdate:dbClose ");
        sqLiteDatabase.close();

        return data;

    }
    /**
     * Returns the saved selection for one characteristic of a record, with value set to true, or
     * null when nothing is saved. The record id must match exactly, while COLLATE NOCASE makes the
     * name comparison case-insensitive. The database is left open, which the callers' open cursors
     * depend on.
     */
    public VehicleCharacteristic isCharacteristicNamePresent(String dvirId,String name){
        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("Select * From "+CHARACTERISTIC_SELECTED_TABLE+" Where "+CHARACTERISTIC_SELECTED_DVIRID+" =? AND "+CHARACTERISTIC_SELECTED_NAME+" =? COLLATE NOCASE",new String[]{dvirId,name});
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            VehicleCharacteristic characteristic = new VehicleCharacteristic();
            if(cursor.getString(cursor.getColumnIndex(SELECTED_MAJOR))!= null) {
                // Saved defects are joined with ";", so a stored Leak;Crack becomes the list
                // [Leak, Crack]. Arrays.asList gives a fixed-size list, so callers cannot add to
                // it or remove from it.
                characteristic.setSelcetedMajorDefects(Arrays.asList(cursor.getString(cursor.getColumnIndex(SELECTED_MAJOR)).split(";")));
            }
            if(cursor.getString(cursor.getColumnIndex(SELECTED_MINOR))!= null){
                characteristic.setSelcetedMinorDefects(Arrays.asList(cursor.getString(cursor.getColumnIndex(SELECTED_MINOR)).split(";")));
            }
            characteristic.setValue(true);
            cursor.close();
            return characteristic;
        }
        else{
            cursor.close();
            // Null, not an empty object, signals that the characteristic was never selected for
            // this record.
            return null;
        }
    }

    /**
     * Groups the catalogue for a vehicle type by category and marks each characteristic with this
     * record's saved selection. A category is included only when the current vehicle has it
     * switched on, or when no vehicle id is stored.
     */
    public Map<String,List<VehicleCharacteristic>> getCharcteristicSelectedValues(String dvirId,String vehicleType) throws android.database.SQLException {
        Map<String, List<VehicleCharacteristic>> map = new HashMap<>();
        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
        // COLLATE binds to the literal 'ALL', so that match ignores case while the match on
        // vehicleType is case-sensitive. The query gives one row per characteristic, so a category
        // repeats once for each of its characteristics.
        Cursor mCursor  = sqLiteDatabase.rawQuery("SELECT "+CHARACTERISTIC_CATERGORY+" FROM "+CHARACTERISTIC_TABLE+" where "+CHARACTERISTIC_VEHICLE_TYPE+" = ? OR " +CHARACTERISTIC_VEHICLE_TYPE+ " = 'ALL' "+"COLLATE NOCASE", new String[]{vehicleType});

        if(mCursor.getCount()>0){
            while(mCursor.moveToNext()) {
                String category = mCursor.getString(mCursor.getColumnIndex(CHARACTERISTIC_CATERGORY));
                // The vehicle id is read from preferences again for each catalogue row.
                String id = PreferenceHandler.readString(mContext,"VEHICLEID","");
                boolean vehicleProperties = getVehicleProperties(id, category);
                // An empty vehicle id bypasses the category switch, so with no vehicle chosen
                // every category is listed.
                if(vehicleProperties || id.length()==0){
                    // Here COLLATE binds to the category placeholder, so categories match without
                    // regard to case.
                    Cursor cursor = sqLiteDatabase.rawQuery("Select * From " + CHARACTERISTIC_TABLE + " Where ( " + CHARACTERISTIC_VEHICLE_TYPE + " =? OR " + CHARACTERISTIC_VEHICLE_TYPE + " = 'ALL' ) AND " + CHARACTERISTIC_CATERGORY + " =? COLLATE NOCASE", new String[]{vehicleType, category});
                    List<VehicleCharacteristic> characteristics = new ArrayList<>();
                    if (cursor.getCount() > 0){
                        while (cursor.moveToNext()){
                            VehicleCharacteristic characteristic = new VehicleCharacteristic();
                            characteristic.setId(cursor.getString(cursor.getColumnIndex(CHARACTERISTIC_ID)));
                            characteristic.setName(cursor.getString(cursor.getColumnIndex(CHARACTERISTIC_NAME)));
                            if(cursor.getString(cursor.getColumnIndex(CHARACTERISTIC_DEFECT_MINOR1)) != null){
                                // The catalogue stores defects joined with ", ", so Leak, Crack
                                // splits into [Leak, Crack]; a defect name holding ", " itself is
                                // split in two.
                                characteristic.setMinorDefects(Arrays.asList(cursor.getString(cursor.getColumnIndex(CHARACTERISTIC_DEFECT_MINOR1)).split(", ")));
                            }
                            if(cursor.getString(cursor.getColumnIndex(CHARACTERISTIC_DEFECT_MINOR2)) != null){
                                characteristic.setMajorDefects(Arrays.asList(cursor.getString(cursor.getColumnIndex(CHARACTERISTIC_DEFECT_MINOR2)).split(", ")));
                            }
                            // isCharacteristicNamePresent leaves the database open, so both open
                            // cursors stay usable.
                            VehicleCharacteristic characteristicSelected = isCharacteristicNamePresent(dvirId,characteristic.getName());
                            if(characteristicSelected != null){
                                characteristic.setValue(true);
                                characteristic.setSelcetedMajorDefects(characteristicSelected.getSelcetedMajorDefects());
                                characteristic.setSelcetedMinorDefects(characteristicSelected.getSelcetedMinorDefects());
                            }
                            else{
                                characteristic.setValue(false);
                            }
                            characteristics.add(characteristic);
                        }
                    }
                    cursor.close();
                    // A category that appears on several outer rows is rebuilt each time and put
                    // again under the same key, so the map holds one list per category; a category
                    // with three characteristics is built three times.
                    map.put(category,characteristics);
                }
            }
        }
        mCursor.close();
        // This close is why callers read everything they need from their own cursors before
        // calling this method.
        sqLiteDatabase.close();
        Log.i("TAG", "getCharcteristicSelectedValues:dbClose ");
        return map;

    }

    /**
     * Returns a flat list of the vehicle type's characteristics for upload, each marked with
     * whether this record selected it and with the selected defects joined into strings. Category
     * gating is the same as in getCharcteristicSelectedValues.
     */
    public List<VehicleCharacteristicParam> getCharcteristicListParam(String dvirId,String vehicleType) throws android.database.SQLException {
        List<VehicleCharacteristicParam> list = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
        Cursor mCursor  = sqLiteDatabase.rawQuery("SELECT "+CHARACTERISTIC_CATERGORY+" FROM "+CHARACTERISTIC_TABLE+" where "+CHARACTERISTIC_VEHICLE_TYPE+" = ? OR " +CHARACTERISTIC_VEHICLE_TYPE+ " = 'ALL' "+"COLLATE NOCASE", new String[]{vehicleType});
        // the query gives a category once per characteristic: list each category's items once
        List<String> listed = new ArrayList<>();

        if(mCursor.getCount()>0){
            while(mCursor.moveToNext()) {
                String category = mCursor.getString(mCursor.getColumnIndex(CHARACTERISTIC_CATERGORY));
                // The check compares exactly, so two spellings of a category that differ only in
                // case are each processed, and the inner NOCASE query matches both spellings each
                // time.
                if (listed.contains(category)) continue;
                listed.add(category);
                String id = PreferenceHandler.readString(mContext,"VEHICLEID","");
                boolean vehicleProperties = getVehicleProperties(id, category);
                if(vehicleProperties || id.length()==0){
                    Cursor cursor = sqLiteDatabase.rawQuery("Select * From " + CHARACTERISTIC_TABLE + " Where ( " + CHARACTERISTIC_VEHICLE_TYPE + " =? OR " + CHARACTERISTIC_VEHICLE_TYPE + " = 'ALL' ) AND " + CHARACTERISTIC_CATERGORY + " =? COLLATE NOCASE", new String[]{vehicleType, category});
                    if (cursor.getCount() > 0){
                        while (cursor.moveToNext()){
                            VehicleCharacteristicParam characteristic = new VehicleCharacteristicParam();
                            characteristic.setId(cursor.getString(cursor.getColumnIndex(CHARACTERISTIC_ID)));
                            characteristic.setName(cursor.getString(cursor.getColumnIndex(CHARACTERISTIC_NAME)));
                            VehicleCharacteristic characteristicSelected = isCharacteristicNamePresent(dvirId,characteristic.getName());
                            if(characteristicSelected != null){
                                characteristic.setValue(true);

                                if(characteristicSelected.getSelcetedMajorDefects() != null){
                                    // Joining with ";" gives the same format
                                    // isCharacteristicNamePresent splits, so [Leak, Crack] becomes
                                    // Leak;Crack.
                                    characteristic.setCharacteristicMajorDefects(TextUtils.join(";",characteristicSelected.getSelcetedMajorDefects()));
                                }
                                if(characteristicSelected.getSelcetedMinorDefects() != null){
                                    characteristic.setCharacteristicMinorDefects(TextUtils.join(";",characteristicSelected.getSelcetedMinorDefects()));
                                }

                            }
                            else{
                                // Unselected characteristics are still listed, with value false
                                // and no defect strings.
                                characteristic.setValue(false);
                            }
                            list.add(characteristic);
                        }
                    }
                    cursor.close();
                }
            }
        }
        mCursor.close();
        // Closes the shared database, which is why getInfoOffline and getInfoOfflineForUpdate call
        // this only after their last cursor read.
        sqLiteDatabase.close();
        Log.i("TAG", "getCharcteristicListParam:dbClose ");
        return list;

    }

    /**
     * Returns the catalogue for a vehicle type grouped by category, with every value false and no
     * selection lookup, for a record that has nothing selected yet. Unlike the other catalogue
     * readers it leaves the database open.
     */
    public Map<String,List<VehicleCharacteristic>> getCharcteristicTable(String vehicleType) throws android.database.SQLException {
        Map<String,List<VehicleCharacteristic>> mapList = new HashMap<>();
        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
        // All columns are selected but only the category is used; each characteristic's details
        // come from the inner query.
        Cursor mCursor  = sqLiteDatabase.rawQuery("SELECT * FROM "+CHARACTERISTIC_TABLE+" where "+CHARACTERISTIC_VEHICLE_TYPE+" = ? OR " +CHARACTERISTIC_VEHICLE_TYPE+ " = 'ALL' "+"COLLATE NOCASE",new String[]{vehicleType});

        if(mCursor.getCount()>0){
            while(mCursor.moveToNext()) {
                String category = mCursor.getString(mCursor.getColumnIndex(CHARACTERISTIC_CATERGORY));
                String id = PreferenceHandler.readString(mContext,"VEHICLEID","");
                boolean vehicleProperties = getVehicleProperties(id, category);
                if(vehicleProperties || id.length()==0){
                    Cursor cursor = sqLiteDatabase.rawQuery("Select * From " + CHARACTERISTIC_TABLE + " Where ( " + CHARACTERISTIC_VEHICLE_TYPE + " =? OR " + CHARACTERISTIC_VEHICLE_TYPE + " = 'ALL' ) AND " + CHARACTERISTIC_CATERGORY + " =? COLLATE NOCASE", new String[]{vehicleType, category});
                    List<VehicleCharacteristic> characteristics = new ArrayList<>();
                    if (cursor.getCount() > 0){
                        while (cursor.moveToNext()){
                            VehicleCharacteristic characteristic = new VehicleCharacteristic();
                            characteristic.setId(cursor.getString(cursor.getColumnIndex(CHARACTERISTIC_ID)));
                            characteristic.setName(cursor.getString(cursor.getColumnIndex(CHARACTERISTIC_NAME)));
                            if(cursor.getString(cursor.getColumnIndex(CHARACTERISTIC_DEFECT_MINOR1)) != null){
                                characteristic.setMinorDefects(Arrays.asList(cursor.getString(cursor.getColumnIndex(CHARACTERISTIC_DEFECT_MINOR1)).split(", ")));
                            }
                            if(cursor.getString(cursor.getColumnIndex(CHARACTERISTIC_DEFECT_MINOR2)) != null){
                                characteristic.setMajorDefects(Arrays.asList(cursor.getString(cursor.getColumnIndex(CHARACTERISTIC_DEFECT_MINOR2)).split(", ")));
                            }
                            characteristic.setValue(false);
                            characteristics.add(characteristic);
                        }
                    }
                    cursor.close();
                    // As in getCharcteristicSelectedValues, a repeated category is rebuilt and put
                    // again under the same key.
                    mapList.put(category,characteristics);
                }
            }
        }
        mCursor.close();
        return mapList;

    }

    /**
     * Returns the whole catalogue table; the caller owns the cursor and has to close it.
     */
    public Cursor getCharcteristicTableData() throws android.database.SQLException {
        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
        return sqLiteDatabase.rawQuery("SELECT * FROM "+CHARACTERISTIC_TABLE,null);

    }
    /**
     * Removes inspection records whose Date_long is below the cutoff from
     * TimeUtils.getDayMillis(-30). Rows with a NULL Date_long are kept, because a comparison with
     * NULL is never true.
     */
    public void deleteOlderRecordsFromTable()
    {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM "+INFORMATION_TABLE
                +" WHERE "+DATE_LONG+" < ?", new Object[]{TimeUtils.getDayMillis(-30)});
        Log.i("TAG", "deleteOlderRecordsFromTable:dbClose ");
        db.close();
    }
    /**
     * Same age cutoff for FLRA rows, applied to the date column; rows with no date are kept.
     */
    public void deleteOlderFlraRecordsFromTable()
    {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM "+FLRA_FIELDS_TABLE
                +" WHERE "+FLRA_START_DATE+" < ?", new Object[]{TimeUtils.getDayMillis(-30)});
        Log.i("TAG", "deleteOlderFlraRecordsFromTable:dbClose ");
        db.close();
    }
    /**
     * Deletes by exact id. Rows written without an id hold NULL, which "= ?" never matches, so
     * this method cannot delete them.
     */
    public void deleteFlraWithId(String id)
    {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM "+FLRA_FIELDS_TABLE
                +" WHERE "+FLRA_ID+" = ?", new Object[]{id});
        Log.i("TAG", "deleteFlraWithId:dbClose ");
        db.close();
    }

    /**
     * Inserts or updates the selection for one characteristic of a record. The existence check
     * matches name and id exactly, while isCharacteristicNamePresent reads names without regard to
     * case, so saving a name in a different case adds a second row. Null defect strings are stored
     * as NULL and read back as unset lists.
     */
    public void addCharacteristicSelectedValues(String dvirId, String name, String major, String minor){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CHARACTERISTIC_SELECTED_DVIRID,dvirId);
        values.put(CHARACTERISTIC_SELECTED_NAME,name);
        values.put(SELECTED_MAJOR,major);
        values.put(SELECTED_MINOR,minor);
        Cursor cursor = db.rawQuery("select * from "+CHARACTERISTIC_SELECTED_TABLE+" where "+CHARACTERISTIC_SELECTED_DVIRID+" = ? AND "+CHARACTERISTIC_SELECTED_NAME+" = ?",new String[]{dvirId,name});

        if(cursor.getCount()>0){
            db.update(CHARACTERISTIC_SELECTED_TABLE,values,CHARACTERISTIC_SELECTED_DVIRID+" = ? AND "+CHARACTERISTIC_SELECTED_NAME+" = ?",new String[]{dvirId,name});
        }
        else {
            db.insert(CHARACTERISTIC_SELECTED_TABLE, null, values);
            Log.i("TAG", "addCharacteristicSelectedValues:dbClose ");
            db.close();
        }
    }
    /**
     * Deletes every saved selection for the record, so values saved afterwards start from nothing.
     */
    public void resetCharacteristicSelectedValues(String dvirId){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(CHARACTERISTIC_SELECTED_TABLE,CHARACTERISTIC_SELECTED_DVIRID+" = ?",new String[]{dvirId});
    }

    /**
     * Adds one catalogue row without checking for an existing one, so adding the same
     * characteristic twice gives two rows, and both appear in the catalogue lists.
     */
    public void addCharacteristicValue(VehicleCharactersticsOffline.Result characteristic){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(CHARACTERISTIC_ID,characteristic.getId());
        values.put(CHARACTERISTIC_NAME,characteristic.getName());
        values.put(CHARACTERISTIC_CATERGORY,characteristic.getCategory());
        values.put(CHARACTERISTIC_VEHICLE_TYPE,characteristic.getVehicleType());
        values.put(CHARACTERISTIC_PRIORITY_NAME,characteristic.getPriorityName());
        if(characteristic.getMinorDefects() != null){
            // Arrays.toString gives "[a, b]"; stripping the brackets stores "a, b", and readers
            // split on ", ". A defect name that itself contains ", " is split into two entries.
            values.put(CHARACTERISTIC_DEFECT_MINOR1,Arrays.toString(characteristic.getMinorDefects()).replace("[","").replace("]",""));
        }
        if(characteristic.getMajorDefects() != null){
            // Major defects go into the MINOR2 column, the same column the readers load into
            // setMajorDefects.
            values.put(CHARACTERISTIC_DEFECT_MINOR2,Arrays.toString(characteristic.getMajorDefects()).replace("[","").replace("]",""));
        }
        db.insert(CHARACTERISTIC_TABLE,null,values);
        Log.i("TAG", "addCharacteristicValue:dbClose ");
        db.close();


    }

    /**
     * Inserts a record once; when a row with the same dvir_id exists, nothing is written, not even
     * changed fields, so updates go through updateInfoTable.
     */
    public void addInfo(OfflineDVIRModal dvirModal) {

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor  = db.rawQuery("select * from "+INFORMATION_TABLE+" where dvir_id = ?",new String[]{dvirModal.getDvir_id()});
        if(cursor.getCount()>0){
            return;
        }

        ContentValues values = new ContentValues();

        // Date_long is left out when absent, so the column stays NULL rather than holding 0.
        if(dvirModal.getDateLong()!=null)
            values.put(DATE_LONG, dvirModal.getDateLong());
        values.put(DVIR_ID,dvirModal.getDvir_id());
        values.put(IS_SYNC,dvirModal.getIsSync());
        values.put(OTHER, dvirModal.getOthers());
        values.put(REMARKS, dvirModal.getRemarks());
        values.put(SATISFACTORY_CONDITION, dvirModal.getSatisfactoryCondition());
        values.put(DEFECTS_CORRECTED, dvirModal.getDefectsCorrected());
        values.put(START_ODOMETER_READING, dvirModal.getStartOdometerReading());
        values.put(LAST_ODOMETER_READING, dvirModal.getLastOdometerReading());
        values.put(CURRENT_FUEL_LEVEL, dvirModal.getCurrentFuelLevel());
        values.put(MAX_FUEL_LEVEL, dvirModal.getMaxFuelLevel());
        values.put(MILAGE, dvirModal.getMileage());
        values.put(SPEED, dvirModal.getSpeed());
        values.put(LATITUDE, dvirModal.getLattitude());
        values.put(LONGITUDE, dvirModal.getLongitude());
        values.put(END_JOURNEY, dvirModal.getEndJourney());
        values.put(JOURNEY_START_DATE, dvirModal.getJourneyStartDate());
        values.put(JOURNEY_END_DATE, dvirModal.getJourneyEndDate());
        values.put(FATAL_DEFECTS_PRESENT, dvirModal.getFatalDefectsPresent());
        values.put(BODY_DAMAGE_REMARK1, dvirModal.getBodyDamageRemark1());
        values.put(BODY_DAMAGE_REMARK2, dvirModal.getBodyDamageRemark2());
        values.put(BODY_DAMAGE_REMARK3, dvirModal.getBodyDamageRemark3());
        values.put(BODY_DAMAGE_REMARK4, dvirModal.getBodyDamageRemark4());
        values.put(BODY_DAMAGE_REMARK5, dvirModal.getBodyDamageRemark5());
        values.put(BODY_DAMAGE_REMARK6, dvirModal.getBodyDamageRemark6());
        values.put(BODY_DAMAGE_PIC1, dvirModal.getBodyDamagePic1());
        values.put(BODY_DAMAGE_PIC2, dvirModal.getBodyDamagePic2());
        values.put(BODY_DAMAGE_PIC3, dvirModal.getBodyDamagePic3());
        values.put(BODY_DAMAGE_PIC4, dvirModal.getBodyDamagePic4());
        values.put(BODY_DAMAGE_PIC5, dvirModal.getBodyDamagePic5());
        values.put(BODY_DAMAGE_PIC6, dvirModal.getBodyDamagePic6());

        values.put(CARRIER,dvirModal.getCarrier());
        values.put(ADDRESS,dvirModal.getAddress());
        values.put(HOME_TERMINAL,dvirModal.getHomeTerminal());
        // Driver_name_no is a LONG column, so a purely numeric value is stored as a number and
        // other text stays text.
        values.put(DRIVER_NAME_NO,dvirModal.getDriverNameNo());
        values.put(REGISTRATION_NO,dvirModal.getRegNo());
        values.put(DATE,dvirModal.getDate());
        values.put(TIME,dvirModal.getTime());
        values.put(DRIVER_SIGN_REPORTING,dvirModal.getReportingDriverSignature());
        values.put(DRIVER_SIGN_REVIEWING,dvirModal.getReviewingDriveSignature());
        values.put(MECHNIC_SIGN,dvirModal.getMechanicSignature());
        values.put(DEFECTS_NEED_NOT_CORRECTED,dvirModal.getFatalDefectsPresent());
        values.put(MinorVehicleDefects,dvirModal.getMinorVehicleDefects());
        values.put(MajorVehicleDefects,dvirModal.getMajorVehicleDefects());
        values.put(MAJOR_COUNT,dvirModal.getMajorCount());
        values.put(MINOR_COUNT,dvirModal.getMinorCount());
        values.put(DEFECT_REMARKS,dvirModal.getDefectsRemarks());
        values.put(CREATED_DATE,dvirModal.getCreatedDate());
        values.put(MODIFIED_DATE,dvirModal.getModifiedDate());
        values.put(CREATED_DATE_STRING,dvirModal.getCreatedDateString());
        values.put(MODIFIED_DATE_STRING,dvirModal.getModifiedDateString());
        values.put(CO_DRIVER_NAME,dvirModal.getCoDriverName());
        values.put(CO_DRIVER_SIGNATURE,dvirModal.getCoDriverSignature());
        values.put(INSPECTION_COMPLETED_ADDRESS,dvirModal.getInspectionCompletedAddress());
        values.put(NO_MINOR_OR_MAJOR_DEFECTS,dvirModal.getNoMinorOrMajorDeffects());
        values.put(MINOR_OR_MAJOR_DEFECTS,dvirModal.getMinorOrMajorDeffects());

        // SQLiteDatabase.insert reports failure by returning -1 instead of throwing, and the
        // result is not checked, so a failed insert is silent.
        db.insert(INFORMATION_TABLE, null, values);
    }

    /**
     * Overwrites every column of the row whose dvir_id matches and returns true when a row was
     * changed. A missing row gives false and nothing is inserted.
     */
    public Boolean updateInfoTable(OfflineDVIRModal dvirModal) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // As in addInfo, a null Date_long is left out, so the stored value is kept rather than
        // cleared.
        if(dvirModal.getDateLong()!=null)
            values.put(DATE_LONG, dvirModal.getDateLong());
        values.put(DVIR_ID,dvirModal.getDvir_id());
        values.put(OTHER, dvirModal.getOthers());
        values.put(REMARKS, dvirModal.getRemarks());
        values.put(SATISFACTORY_CONDITION, dvirModal.getSatisfactoryCondition());
        values.put(DEFECTS_CORRECTED, dvirModal.getDefectsCorrected());
        values.put(START_ODOMETER_READING, dvirModal.getStartOdometerReading());
        values.put(LAST_ODOMETER_READING, dvirModal.getLastOdometerReading());
        values.put(CURRENT_FUEL_LEVEL, dvirModal.getCurrentFuelLevel());
        values.put(MAX_FUEL_LEVEL, dvirModal.getMaxFuelLevel());
        values.put(MILAGE, dvirModal.getMileage());
        values.put(SPEED, dvirModal.getSpeed());
        values.put(LATITUDE, dvirModal.getLattitude());
        values.put(LONGITUDE, dvirModal.getLongitude());
        values.put(END_JOURNEY, dvirModal.getEndJourney());
        values.put(JOURNEY_START_DATE, dvirModal.getJourneyStartDate());
        values.put(JOURNEY_END_DATE, dvirModal.getJourneyEndDate());
        values.put(FATAL_DEFECTS_PRESENT, dvirModal.getFatalDefectsPresent());
        values.put(BODY_DAMAGE_REMARK1, dvirModal.getBodyDamageRemark1());
        values.put(BODY_DAMAGE_REMARK2, dvirModal.getBodyDamageRemark2());
        values.put(BODY_DAMAGE_REMARK3, dvirModal.getBodyDamageRemark3());
        values.put(BODY_DAMAGE_REMARK4, dvirModal.getBodyDamageRemark4());
        values.put(BODY_DAMAGE_REMARK5, dvirModal.getBodyDamageRemark5());
        values.put(BODY_DAMAGE_REMARK6, dvirModal.getBodyDamageRemark6());
        values.put(BODY_DAMAGE_PIC1, dvirModal.getBodyDamagePic1());
        values.put(BODY_DAMAGE_PIC2, dvirModal.getBodyDamagePic2());
        values.put(BODY_DAMAGE_PIC3, dvirModal.getBodyDamagePic3());
        values.put(BODY_DAMAGE_PIC4, dvirModal.getBodyDamagePic4());
        values.put(BODY_DAMAGE_PIC5, dvirModal.getBodyDamagePic5());
        values.put(BODY_DAMAGE_PIC6, dvirModal.getBodyDamagePic6());

        values.put(CARRIER,dvirModal.getCarrier());
        values.put(ADDRESS,dvirModal.getAddress());
        values.put(HOME_TERMINAL,dvirModal.getHomeTerminal());
        values.put(DRIVER_NAME_NO,dvirModal.getDriverNameNo());
        values.put(REGISTRATION_NO,dvirModal.getRegNo());
        values.put(DATE,dvirModal.getDate());
        values.put(TIME,dvirModal.getTime());
        values.put(DRIVER_SIGN_REPORTING,dvirModal.getReportingDriverSignature());
        values.put(DRIVER_SIGN_REVIEWING,dvirModal.getReviewingDriveSignature());
        values.put(MECHNIC_SIGN,dvirModal.getMechanicSignature());
        values.put(DEFECTS_NEED_NOT_CORRECTED,dvirModal.getFatalDefectsPresent());
        values.put(MinorVehicleDefects,dvirModal.getMinorVehicleDefects());
        values.put(MajorVehicleDefects,dvirModal.getMajorVehicleDefects());
        values.put(IS_SYNC,dvirModal.getIsSync());
        values.put(MAJOR_COUNT,dvirModal.getMajorCount());
        values.put(MINOR_COUNT,dvirModal.getMinorCount());
        values.put(DEFECT_REMARKS,dvirModal.getDefectsRemarks());
        values.put(CREATED_DATE,dvirModal.getCreatedDate());
        values.put(MODIFIED_DATE,dvirModal.getModifiedDate());
        values.put(CREATED_DATE_STRING,dvirModal.getCreatedDateString());
        values.put(MODIFIED_DATE_STRING,dvirModal.getModifiedDateString());
        values.put(CO_DRIVER_NAME,dvirModal.getCoDriverName());
        values.put(CO_DRIVER_SIGNATURE,dvirModal.getCoDriverSignature());
        values.put(INSPECTION_COMPLETED_ADDRESS,dvirModal.getInspectionCompletedAddress());
        values.put(NO_MINOR_OR_MAJOR_DEFECTS,dvirModal.getNoMinorOrMajorDeffects());
        values.put(MINOR_OR_MAJOR_DEFECTS,dvirModal.getMinorOrMajorDeffects());

        // The id written in the values equals the id in the WHERE clause, so this update never
        // moves a record to a new id; updateDVIRStatus does that.
        return db.update(INFORMATION_TABLE, values, DVIR_ID+"=?", new String[]{dvirModal.getDvir_id()})>0;

    }

    /**
     * Marks a record as uploaded and swaps its local id for the new one. Saved selections stay
     * under the old id until updateDVIRIds is called with the same pair.
     */
    public boolean updateDVIRStatus(String dvirId,String dvirNewId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(IS_SYNC, true);
        cv.put(DVIR_ID,dvirNewId);
        // dvir_id is UNIQUE, and update throws on a constraint violation, so a new id that another
        // row already holds raises an exception instead of returning false.
        return db.update(INFORMATION_TABLE, cv, DVIR_ID+ "= ?", new String[]{dvirId}) > 0;
    }

    /**
     * Moves every saved selection from the old record id to the new one; returns false when the
     * record had no selections.
     */
    public boolean updateDVIRIds(String dvirId,String dvirNewId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(CHARACTERISTIC_SELECTED_DVIRID, dvirNewId);
        return db.update(CHARACTERISTIC_SELECTED_TABLE, cv, CHARACTERISTIC_SELECTED_DVIRID+ "= ?", new String[]{dvirId}) > 0;
    }

    /**
     * Returns the reporting driver's signature bytes, or null when no row has this id or the
     * column is NULL.
     */
    public byte[] getDriverImage(String dvirId){

        byte[] image = null;

        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
        Cursor mCursor  = sqLiteDatabase.rawQuery("SELECT "+DRIVER_SIGN_REPORTING+" FROM "+INFORMATION_TABLE+" Where "+DVIR_ID+" =?",new String[]{dvirId});
        if(mCursor.getCount()>0){
            mCursor.moveToFirst();
            image = mCursor.getBlob(mCursor.getColumnIndex(DRIVER_SIGN_REPORTING));
        }
        Log.i("TAG", "getDriverImage:dbClose ");
        sqLiteDatabase.close();

        return image;
    }

    /**
     * Returns the reviewing driver's signature bytes, or null when no row has this id or the
     * column is NULL.
     */
    public byte[] getDriverReviewingImage(String dvirId){

        byte[] image = null;

        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
        Cursor mCursor  = sqLiteDatabase.rawQuery("SELECT "+DRIVER_SIGN_REVIEWING+" FROM "+INFORMATION_TABLE+" Where "+DVIR_ID+" =?",new String[]{dvirId});
        if(mCursor.getCount()>0){
            mCursor.moveToFirst();
            image = mCursor.getBlob(mCursor.getColumnIndex(DRIVER_SIGN_REVIEWING));
        }
        Log.i("TAG", "getDriverReviewingImage:dbClose ");
        sqLiteDatabase.close();

        return image;
    }

    /**
     * Returns the co-driver signature bytes, or null when no row has this id or the column is
     * NULL.
     */
    public byte[] getCoDriverReviewingImage(String dvirId){

        byte[] image = null;

        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
        Cursor mCursor  = sqLiteDatabase.rawQuery("SELECT "+CO_DRIVER_SIGNATURE+" FROM "+INFORMATION_TABLE+" Where "+DVIR_ID+" =?",new String[]{dvirId});
        if(mCursor.getCount()>0){
            mCursor.moveToFirst();
            image = mCursor.getBlob(mCursor.getColumnIndex(CO_DRIVER_SIGNATURE));
        }
        Log.i("TAG", "getCoDriverReviewingImage:dbClose ");
        sqLiteDatabase.close();

        return image;
    }

    /**
     * Same lookup for an FLRA row's signature, keyed by the FLRA id.
     */
    public byte[] getSupervisorReviewingsignatureImage(String flraId){

        byte[] image = null;

        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
        Cursor mCursor  = sqLiteDatabase.rawQuery("SELECT "+FLRA_REVIEWER_SIGNATURE+" FROM "+FLRA_FIELDS_TABLE+" Where "+FLRA_ID+" =?",new String[]{flraId});
        if(mCursor.getCount()>0){
            mCursor.moveToFirst();
            image = mCursor.getBlob(mCursor.getColumnIndex(FLRA_REVIEWER_SIGNATURE));
        }
        Log.i("TAG", "getSupervisorReviewingsignatureImage:dbClose ");
        sqLiteDatabase.close();

        return image;
    }

    /**
     * Returns the mechanic's signature bytes, or null when no row has this id or the column is
     * NULL.
     */
    public byte[] getMechImage(String dvirId){

        byte[] image = null;

        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
        Cursor mCursor  = sqLiteDatabase.rawQuery("SELECT "+MECHNIC_SIGN+" FROM "+INFORMATION_TABLE+" Where "+DVIR_ID+" =?",new String[]{dvirId});
        if(mCursor.getCount()>0){
            mCursor.moveToFirst();
            image = mCursor.getBlob(mCursor.getColumnIndex(MECHNIC_SIGN));
        }
        Log.i("TAG", "getMechImage:dbClose ");
        sqLiteDatabase.close();

        return image;
    }

    /**
     * Inserts or updates the category switches of the vehicle named in preferences and returns
     * whether a row was written. Each Boolean is stored as 1 or 0, which the readers turn back
     * into booleans.
     */
    public boolean setVehicleProperties(VehicleCategories categories){
        // Both preference reads return the same id, so the key written and the key searched agree.
        String vehicle_id = PreferenceHandler.readString(mContext,"VEHICLEID","");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(VEHICLE_ID, PreferenceHandler.readString(mContext,"VEHICLEID",""));
        values.put(CATEGORY_Canadian_Code, categories.isCanadian_Code());
        values.put(CATEGORY_Fuel_Delivery, categories.isFuel_Delivery());
        values.put(CATEGORY_General, categories.isGeneral());
        values.put(CATEGORY_Truck_Appearance, categories.isTruck_Appearance());
        values.put(CATEGORY_Triler_check, categories.isTriler_check());
        values.put(CATEGORY_fluid_level, categories.isFluid_level());

        Cursor cursor = db.rawQuery("select * from "+CHARACTERISTIC_SELECTED_VEHICLE_TABLE+" where "+VEHICLE_ID+" = ?",new String[]{vehicle_id});
        if(cursor.getCount()>0){
            return db.update(CHARACTERISTIC_SELECTED_VEHICLE_TABLE,values,VEHICLE_ID+"=?",new String[]{vehicle_id})>0;
        }
        else {
            // insert returns the new row id, or -1 on failure, so a failed insert returns false.
            return db.insert(CHARACTERISTIC_SELECTED_VEHICLE_TABLE, null, values)>0;
        }
    }

    /**
     * Returns the category switches stored for a vehicle, or null when that vehicle has no row.
     */
    public VehicleCategories getVehicleProperties(String vehicle_id){
        VehicleCategories categories = null;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from "+CHARACTERISTIC_SELECTED_VEHICLE_TABLE+" where "+VEHICLE_ID+" = ?",new String[]{vehicle_id});
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            categories = new VehicleCategories();
            categories.setCanadian_Code(CommonUtils.convertInttoBoolean(cursor.getInt(cursor.getColumnIndex(CATEGORY_Canadian_Code))));
            categories.setFuel_Delivery(CommonUtils.convertInttoBoolean(cursor.getInt(cursor.getColumnIndex(CATEGORY_Fuel_Delivery))));
            categories.setGeneral(CommonUtils.convertInttoBoolean(cursor.getInt(cursor.getColumnIndex(CATEGORY_General))));
                categories.setTruck_Appearance(CommonUtils.convertInttoBoolean(cursor.getInt(cursor.getColumnIndex(CATEGORY_Truck_Appearance))));
            categories.setTriler_check(CommonUtils.convertInttoBoolean(cursor.getInt(cursor.getColumnIndex(CATEGORY_Triler_check))));
            categories.setFluid_level(CommonUtils.convertInttoBoolean(cursor.getInt(cursor.getColumnIndex(CATEGORY_fluid_level))));
        }
        cursor.close();
        return categories;
    }

    /**
     * Reports whether one category is switched on for a vehicle; the catalogue readers call it
     * once for each catalogue row.
     */
    public boolean getVehicleProperties(String vehicle_id, String category){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from "+CHARACTERISTIC_SELECTED_VEHICLE_TABLE+" where "+VEHICLE_ID+" = ?",new String[]{vehicle_id});
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            // category names map to column names with spaces replaced by underscores
            boolean enabled = CommonUtils.convertInttoBoolean(cursor.getInt(cursor.getColumnIndex(category.replace(" ","_"))));
            cursor.close();
            return enabled;
        }
        cursor.close();
        // With no row for the vehicle every category counts as off; the catalogue readers then
        // list a category only when the vehicle id is empty.
        return false;
    }

    /**
     * Inserts or updates one work location keyed by its id, so repeated downloads refresh names
     * instead of duplicating rows.
     */
    public void setLocationProperties(WorkingLocations locations){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(LOCATION_ID,locations.getId());
        values.put(LOCATION_NAME, locations.getLocation());
        Cursor cursor = db.rawQuery("select * from "+WORK_LOCATION_TABLE+" where "+LOCATION_ID+" = ?",new String[]{locations.getId()});
        if(cursor.getCount()>0){
            db.update(WORK_LOCATION_TABLE,values,LOCATION_ID+"=?",new String[]{locations.getId()});
            Log.i("TAG", "setLocationProperties:dbClose ");
        }
        else {
            db.insert(WORK_LOCATION_TABLE, null, values);
            Log.i("TAG", "setLocationProperties:dbClose ");
        }
    }

    /**
     * Inserts or updates one supervisor keyed by its id, then closes the database.
     */
    public void setSupervisorProperties(Supervisors supervisors){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SUPERVISOR_ID,supervisors.getId());
        values.put(SUPERVISOR_NAME, supervisors.getSupervisorName());
        Cursor cursor = db.rawQuery("select * from "+SUPERVISOR_TABLE+" where "+SUPERVISOR_ID+" = ?",new String[]{supervisors.getId()});
        if(cursor.getCount()>0){
            db.update(SUPERVISOR_TABLE,values,SUPERVISOR_ID+"=?",new String[]{supervisors.getId()});
            db.close();
            Log.i("TAG", "setSupervisorProperties:dbClose ");
        }
        else {
            db.insert(SUPERVISOR_TABLE, null, values);
            db.close();
            Log.i("TAG", "setSupervisorProperties:dbClose ");
        }
    }

    /**
     * Inserts or updates one assessment keyed by its id, storing its description as the name.
     */
    public void setAssessmentProperties(FieldLevelRiskAssessment assessment){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ASSESSMENT_ID,assessment.getId());
        values.put(ASSESSMENT_NAME, assessment.getAssessmentDescription());
        Cursor cursor = db.rawQuery("select * from "+ASSESSMENT_TABLE+" where "+ASSESSMENT_ID+" = ?",new String[]{assessment.getId()});
        if(cursor.getCount()>0){
            db.update(ASSESSMENT_TABLE,values,ASSESSMENT_ID+"=?",new String[]{assessment.getId()});
        }
        else {
            db.insert(ASSESSMENT_TABLE, null, values);
        }
    }

    /**
     * Finds a work location by exact, case-sensitive name. It returns an empty object when none
     * matches and the first row when several share the name.
     */
    public WorkingLocations getWorkingLocationTableWithName(String name) throws android.database.SQLException {

        WorkingLocations data = new WorkingLocations();
        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
        Cursor mCursor  = sqLiteDatabase.rawQuery("SELECT * FROM "+WORK_LOCATION_TABLE+" Where "+LOCATION_NAME+" =?",new String[]{name});

        if(mCursor.getCount()>0){
            mCursor.moveToFirst();
            data.setId(mCursor.getString(mCursor.getColumnIndex(LOCATION_ID)));
            data.setLocation(mCursor.getString(mCursor.getColumnIndex(LOCATION_NAME)));
        }
        sqLiteDatabase.close();

        Log.i("TAG", "getWorkingLocationTableWithName:dbClose ");
        return data;

    }
    /**
     * Finds a supervisor by exact, case-sensitive name; an empty object comes back when none
     * matches.
     */
    public Supervisors getSupervisorTableWithName(String name) throws android.database.SQLException {

        Supervisors supervisors = new Supervisors();
        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
        Cursor mCursor  = sqLiteDatabase.rawQuery("SELECT * FROM "+SUPERVISOR_TABLE+" Where "+SUPERVISOR_NAME+" =?",new String[]{name});

        if(mCursor.getCount()>0){
            mCursor.moveToFirst();
            supervisors.setId(mCursor.getString(mCursor.getColumnIndex(SUPERVISOR_ID)));
            supervisors.setSupervisorName(mCursor.getString(mCursor.getColumnIndex(SUPERVISOR_NAME)));
        }
        sqLiteDatabase.close();
        Log.i("TAG", "getSupervisorTableWithName:dbClose ");
        return supervisors;

    }

    /**
     * Finds a work location by id; an empty object comes back when none matches.
     */
    public WorkingLocations getWorkingLocationTableWithId(String id) throws android.database.SQLException {

        WorkingLocations data = new WorkingLocations();
        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
        Cursor mCursor  = sqLiteDatabase.rawQuery("SELECT * FROM "+WORK_LOCATION_TABLE+" Where "+LOCATION_ID+" =?",new String[]{id});

        if(mCursor.getCount()>0){
            mCursor.moveToFirst();
            data.setId(mCursor.getString(mCursor.getColumnIndex(LOCATION_ID)));
            data.setLocation(mCursor.getString(mCursor.getColumnIndex(LOCATION_NAME)));
        }
        sqLiteDatabase.close();

        Log.i("TAG", "getWorkingLocationTableWithId:dbClose ");
        return data;

    }

    /**
     * Finds a supervisor by id; an empty object comes back when none matches.
     */
    public Supervisors getSupervisorTableWithId(String id) throws android.database.SQLException {

        Supervisors supervisors = new Supervisors();
        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
        Cursor mCursor  = sqLiteDatabase.rawQuery("SELECT * FROM "+SUPERVISOR_TABLE+" Where "+SUPERVISOR_ID+" =?",new String[]{id});

        if(mCursor.getCount()>0){
            mCursor.moveToFirst();
            supervisors.setId(mCursor.getString(mCursor.getColumnIndex(SUPERVISOR_ID)));
            supervisors.setSupervisorName(mCursor.getString(mCursor.getColumnIndex(SUPERVISOR_NAME)));
        }
        sqLiteDatabase.close();

        Log.i("TAG", "getSupervisorTableWithId:dbClose ");
        return supervisors;

    }

    /**
     * Returns every work location name. There is no ORDER BY, so the order is whatever SQLite
     * returns, and an empty table gives an empty list.
     */
    public List<String> getWorkLocationsTableList() throws android.database.SQLException {
        List<String> workLocations = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
        Cursor mCursor  = sqLiteDatabase.rawQuery("SELECT * FROM "+WORK_LOCATION_TABLE,null);

        if(mCursor.getCount()>0){
            // Parking the cursor before the first row lets the while loop's moveToNext land on row
            // one.
            mCursor.moveToPosition(-1);
            while (mCursor.moveToNext()){
                workLocations.add(mCursor.getString(mCursor.getColumnIndex(LOCATION_NAME)));
            }
            mCursor.close();
            sqLiteDatabase.close();

            Log.i("TAG", "getWorkLocationsTableList:dbClose ");
        }
        return workLocations;
    }
    /**
     * Returns every supervisor name, in the order SQLite returns them.
     */
    public List<String> getSupervisorNameTableList() throws android.database.SQLException {
        List<String> supervisorNames = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
        Cursor mCursor  = sqLiteDatabase.rawQuery("SELECT * FROM "+SUPERVISOR_TABLE,null);

        if(mCursor.getCount()>0){
            mCursor.moveToPosition(-1);
            while (mCursor.moveToNext()){
                supervisorNames.add(mCursor.getString(mCursor.getColumnIndex(SUPERVISOR_NAME)));
            }
            mCursor.close();
            sqLiteDatabase.close();

            Log.i("TAG", "getSupervisorNameTableList:dbClose ");
        }
        return supervisorNames;
    }

    /**
     * Builds one checklist entry per stored assessment, holding its id and name.
     */
    public List<FlraCheckList> getAssessmentTableList() throws android.database.SQLException {
        List<FlraCheckList> flraCheckLists = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
        Cursor mCursor  = sqLiteDatabase.rawQuery("SELECT * FROM "+ASSESSMENT_TABLE,null);

        if(mCursor.getCount()>0){
            mCursor.moveToPosition(-1);
            while (mCursor.moveToNext()){
                // Each entry is built from a new Parcel and then given its name and id directly.
                FlraCheckList checkList = new FlraCheckList(Parcel.obtain());
                checkList.flraName = mCursor.getString(mCursor.getColumnIndex(ASSESSMENT_NAME));
                checkList.id = mCursor.getString(mCursor.getColumnIndex(ASSESSMENT_ID));
                flraCheckLists.add(checkList);
            }
            mCursor.close();
            sqLiteDatabase.close();

            Log.i("TAG", "getAssessmentTableList:dbClose ");
        }
        return flraCheckLists;
    }

    /*FLRA Methods*/
    public void addInfoFLRA(OfflineFlraModel flraModel) {

        // Stores an FLRA record. When the model has an id, nothing is written if a row with that
        // id already exists; without an id a new row is always added.
        SQLiteDatabase db = this.getWritableDatabase();
        if(flraModel.getId() != null) {
            Cursor cursor =  db.rawQuery("select * from " + FLRA_FIELDS_TABLE +" where "+ FLRA_ID +" = ?",new String[]{flraModel.getId()});
            // An existing id means the stored row is kept unchanged; changes go through
            // updateInfoFLRATable.
            if(cursor.getCount()>0){
                return;
            }
            ContentValues values = new ContentValues();
            if (flraModel.getDate() != null)
                values.put(FLRA_START_DATE, flraModel.getDate());
            values.put(FLRA_ID, flraModel.getId());
            values.put(FLRA_START_TIME, flraModel.getStartTime());
            values.put(FLRA_FINISH_TIME, flraModel.getFinishTime());
            values.put(FLRA_UNIT_NUMBER, flraModel.getUnitNumber());
            values.put(FLRA_WORK_LOCATION_ID, flraModel.getWorkLocationId());
            values.put(FLRA_DRIVER_NAME, flraModel.getDriverName());
            values.put(FLRA_SUPERVISOR_ID, flraModel.getSupervisorId());
            values.put(FLRA_FIRE_EXTN_EXP_DATE, flraModel.getFireExtingishExpDate());
            values.put(REGISTRATION_NO, flraModel.getRegNo());
            if (flraModel.getAssessmentIds() != null) {
                // List.toString gives [a, b]; stripping the brackets stores a, b, which
                // getListFromString splits back into [a, b].
                values.put(FLRA_ASSESSMENT_IDS, flraModel.getAssessmentIds().toString().replace("[", "").replace("]", "").trim());
            }
            values.put(FLRA_IS_UNUSUAL_TASK_PERFORMED, flraModel.isUnsualTasksPerformed());
            values.put(FLRA_UNUSUAL_TASK_COMMENT, flraModel.getUnsualTasksComment());
            values.put(FLRA_UPDATE_DATE, flraModel.getLastUpdatedDate());
            values.put(FLRA_OTHER_HAZARDOUS_REQUIRING_CONTROL, flraModel.getOtherHazardsRequiringControl());
            values.put(FLRA_PLANS_TO_CONTROL, flraModel.getPlansToControl());
            values.put(FLRA_OTHER_COMMENTS, flraModel.getOtherComments());
            values.put(FLRA_BELOW_DATE, flraModel.getBelowdate());
            values.put(FLRA_SUNCOR_REVIEW, flraModel.getSuncorReview());
            values.put(FLRA_REVIEWER_SIGNATURE, flraModel.getSignature());
            values.put(FLRA_IS_SYNC, flraModel.isSync());
            values.put(FLRA_USER_ID, flraModel.getUserId());

            db.insert(FLRA_FIELDS_TABLE, null, values);
        }
        else{
            // Without an id the row stores NULL in the id column, so the id-based getters, updates
            // and deletes cannot reach it.
            ContentValues values = new ContentValues();
            if (flraModel.getDate() != null)
                values.put(FLRA_START_DATE, flraModel.getDate());
            values.put(FLRA_ID, flraModel.getId());
            values.put(FLRA_START_TIME, flraModel.getStartTime());
            values.put(FLRA_FINISH_TIME, flraModel.getFinishTime());
            values.put(FLRA_UNIT_NUMBER, flraModel.getUnitNumber());
            values.put(FLRA_WORK_LOCATION_ID, flraModel.getWorkLocationId());
            values.put(FLRA_DRIVER_NAME, flraModel.getDriverName());
            values.put(FLRA_SUPERVISOR_ID, flraModel.getSupervisorId());
            values.put(FLRA_FIRE_EXTN_EXP_DATE, flraModel.getFireExtingishExpDate());
            values.put(REGISTRATION_NO, flraModel.getRegNo());
            if (flraModel.getAssessmentIds() != null) {
                // Here the ids keep their brackets, as [a, b]; getListFromString removes brackets
                // from each piece, so both forms read back as the same list.
                values.put(FLRA_ASSESSMENT_IDS, flraModel.getAssessmentIds().toString());
            }
            values.put(FLRA_IS_UNUSUAL_TASK_PERFORMED, flraModel.isUnsualTasksPerformed());
            values.put(FLRA_UNUSUAL_TASK_COMMENT, flraModel.getUnsualTasksComment());
            values.put(FLRA_UPDATE_DATE, flraModel.getLastUpdatedDate());
            values.put(FLRA_OTHER_HAZARDOUS_REQUIRING_CONTROL, flraModel.getOtherHazardsRequiringControl());
            values.put(FLRA_PLANS_TO_CONTROL, flraModel.getPlansToControl());
            values.put(FLRA_OTHER_COMMENTS, flraModel.getOtherComments());
            values.put(FLRA_BELOW_DATE, flraModel.getBelowdate());
            values.put(FLRA_SUNCOR_REVIEW, flraModel.getSuncorReview());
            values.put(FLRA_REVIEWER_SIGNATURE, flraModel.getSignature());
            values.put(FLRA_IS_SYNC, flraModel.isSync());
            values.put(FLRA_USER_ID, flraModel.getUserId());

            db.insert(FLRA_FIELDS_TABLE, null, values);
        }

    }

    /**
     * Overwrites every field of the FLRA row with the model's id, leaving the id itself unchanged,
     * and returns true when a row was changed.
     */
    public Boolean updateInfoFLRATable(OfflineFlraModel flraModel) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        if (flraModel.getDate() != null)
            values.put(FLRA_START_DATE, flraModel.getDate());
        values.put(FLRA_START_TIME, flraModel.getStartTime());
        values.put(FLRA_FINISH_TIME, flraModel.getFinishTime());
        values.put(FLRA_UNIT_NUMBER,flraModel.getUnitNumber());
        values.put(FLRA_WORK_LOCATION_ID,flraModel.getWorkLocationId());
        values.put(FLRA_DRIVER_NAME,flraModel.getDriverName());
        values.put(FLRA_SUPERVISOR_ID,flraModel.getSupervisorId());
        values.put(REGISTRATION_NO,flraModel.getRegNo());
        values.put(FLRA_FIRE_EXTN_EXP_DATE,flraModel.getFireExtingishExpDate());
        // The assessment ids must be non-null here, since toString is called on them without the
        // check addInfoFLRA makes; they are stored with their brackets.
        values.put(FLRA_ASSESSMENT_IDS,flraModel.getAssessmentIds().toString());
        values.put(FLRA_IS_UNUSUAL_TASK_PERFORMED,flraModel.isUnsualTasksPerformed());
        values.put(FLRA_UNUSUAL_TASK_COMMENT,flraModel.getUnsualTasksComment());
        values.put(FLRA_UPDATE_DATE,flraModel.getLastUpdatedDate());
        values.put(FLRA_OTHER_HAZARDOUS_REQUIRING_CONTROL,flraModel.getOtherHazardsRequiringControl());
        values.put(FLRA_PLANS_TO_CONTROL,flraModel.getPlansToControl());
        values.put(FLRA_OTHER_COMMENTS,flraModel.getOtherComments());
        values.put(FLRA_BELOW_DATE,flraModel.getBelowdate());
        values.put(FLRA_SUNCOR_REVIEW,flraModel.getSuncorReview());
        values.put(FLRA_REVIEWER_SIGNATURE,flraModel.getSignature());
        values.put(FLRA_IS_SYNC,flraModel.isSync());
        values.put(FLRA_USER_ID,flraModel.getUserId());

        // A model whose id is null matches no row, so the method returns false.
        return db.update(FLRA_FIELDS_TABLE, values, FLRA_ID+"=?", new String[]{flraModel.getId()})>0;

    }

    /**
     * Returns FLRA rows for a registration started after the cutoff from
     * TimeUtils.getDayMillis(-30). Offline mode keeps only rows with isSync 0, oldest first;
     * otherwise all of them, newest first. The caller owns the cursor and has to close it.
     */
    public Cursor getFlraFieldsTable(boolean isforOffline,String regNo) throws android.database.SQLException {
        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
        Cursor mCursor;
        // only records started within the last 30 days
        String millis = String.valueOf(TimeUtils.getDayMillis(-30));
        if(isforOffline) {
            mCursor  = sqLiteDatabase.rawQuery("SELECT * FROM "+FLRA_FIELDS_TABLE+" WHERE "+FLRA_IS_SYNC+" = 0 AND "
                    +FLRA_START_TIME+" > "+millis+" AND "
                    +REGISTRATION_NO+" = ?"
                    +" ORDER BY "+FLRA_START_TIME+" ASC",new String[]{regNo});
        }
        else {
            mCursor  = sqLiteDatabase.rawQuery("SELECT * FROM "+FLRA_FIELDS_TABLE+" WHERE "+FLRA_START_TIME+" > "+millis+" AND "
                    +REGISTRATION_NO+" = ? "
                    +" ORDER BY "+FLRA_START_TIME+" DESC",new String[]{regNo});
        }
        // As in getInfoTable, getCount runs the query before the cursor is handed back.
        mCursor.getCount();

        return mCursor;
    }

    /**
     * Rebuilds the local FLRA model for one id. An empty model comes back when no row matches, and
     * NULL long columns read as 0.
     */
    public OfflineFlraModel getFlraFieldsTableModel(String flraId) throws android.database.SQLException {
        OfflineFlraModel flraModel = new OfflineFlraModel();
        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
        Cursor mCursor  = sqLiteDatabase.rawQuery("SELECT * FROM "+FLRA_FIELDS_TABLE+" Where "+FLRA_ID+" =?",new String[]{flraId});

        if(mCursor.getCount()>0){
            mCursor.moveToFirst();
            flraModel.setId(flraId);
            flraModel.setDate(mCursor.getLong(mCursor.getColumnIndex(FLRA_START_DATE)));
            flraModel.setDriverName(mCursor.getString(mCursor.getColumnIndex(FLRA_DRIVER_NAME)));
            flraModel.setStartTime(mCursor.getLong(mCursor.getColumnIndex(FLRA_START_TIME)));
            flraModel.setFinishTime(mCursor.getLong(mCursor.getColumnIndex(FLRA_FINISH_TIME)));
            flraModel.setUnitNumber(mCursor.getString(mCursor.getColumnIndex(FLRA_UNIT_NUMBER)));
            flraModel.setWorkLocationId(mCursor.getString(mCursor.getColumnIndex(FLRA_WORK_LOCATION_ID)));
            flraModel.setSupervisorId(mCursor.getString(mCursor.getColumnIndex(FLRA_SUPERVISOR_ID)));
            flraModel.setFireExtingishExpDate(mCursor.getLong(mCursor.getColumnIndex(FLRA_FIRE_EXTN_EXP_DATE)));
            // A NULL column gives an empty list, and a bracketed or bare string gives the same
            // ids.
            flraModel.setAssessmentIds(getListFromString(mCursor.getString(mCursor.getColumnIndex(FLRA_ASSESSMENT_IDS))));
            flraModel.setUnsualTasksPerformed(CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(FLRA_IS_UNUSUAL_TASK_PERFORMED))));
            flraModel.setUnsualTasksComment(mCursor.getString(mCursor.getColumnIndex(FLRA_UNUSUAL_TASK_COMMENT)));
            flraModel.setLastUpdatedDate(mCursor.getLong(mCursor.getColumnIndex(FLRA_UPDATE_DATE)));
            flraModel.setOtherHazardsRequiringControl(mCursor.getString(mCursor.getColumnIndex(FLRA_OTHER_HAZARDOUS_REQUIRING_CONTROL)));
            flraModel.setPlansToControl(mCursor.getString(mCursor.getColumnIndex(FLRA_PLANS_TO_CONTROL)));
            flraModel.setOtherComments(mCursor.getString(mCursor.getColumnIndex(FLRA_OTHER_COMMENTS)));
            flraModel.setBelowdate(mCursor.getLong(mCursor.getColumnIndex(FLRA_BELOW_DATE)));
            flraModel.setSuncorReview(mCursor.getString(mCursor.getColumnIndex(FLRA_SUNCOR_REVIEW)));
            flraModel.setSync(CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(FLRA_IS_SYNC))));
            flraModel.setSignature(mCursor.getBlob(mCursor.getColumnIndex(FLRA_REVIEWER_SIGNATURE)));
            flraModel.setRegNo(mCursor.getString(mCursor.getColumnIndex(REGISTRATION_NO)));
            flraModel.setUserId(mCursor.getString(mCursor.getColumnIndex(FLRA_USER_ID)));
        }
        sqLiteDatabase.close();
        Log.i("TAG", "getFlraFieldsTableModel:dbClose ");
        return flraModel;
    }

    /**
     * Builds the update request for one FLRA row, turning each long column into its decimal
     * string, so a NULL date is sent as "0". The request carries the id but not the registration
     * number, sync flag or last-updated date.
     */
    public UpdateFlraRequest getUpdateFlraRequest(String flraId) throws android.database.SQLException {
        UpdateFlraRequest flraModel = new UpdateFlraRequest();
        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
        Cursor mCursor  = sqLiteDatabase.rawQuery("SELECT * FROM "+FLRA_FIELDS_TABLE+" Where "+FLRA_ID+" =?",new String[]{flraId});

        if(mCursor.getCount()>0){
            mCursor.moveToFirst();
            flraModel.setId(flraId);
            flraModel.setDate(String.valueOf(mCursor.getLong(mCursor.getColumnIndex(FLRA_START_DATE))));
            flraModel.setDriverName(mCursor.getString(mCursor.getColumnIndex(FLRA_DRIVER_NAME)));
            flraModel.setStartTime(String.valueOf(mCursor.getLong(mCursor.getColumnIndex(FLRA_START_TIME))));
            flraModel.setFinishTime(String.valueOf(mCursor.getLong(mCursor.getColumnIndex(FLRA_FINISH_TIME))));
            flraModel.setUnitNumber(mCursor.getString(mCursor.getColumnIndex(FLRA_UNIT_NUMBER)));
            flraModel.setWorkLocationId(mCursor.getString(mCursor.getColumnIndex(FLRA_WORK_LOCATION_ID)));
            flraModel.setSupervisorId(mCursor.getString(mCursor.getColumnIndex(FLRA_SUPERVISOR_ID)));
            flraModel.setFireExtingishExpDate(String.valueOf(mCursor.getLong(mCursor.getColumnIndex(FLRA_FIRE_EXTN_EXP_DATE))));
            flraModel.setAssessmentIds(getListFromString(mCursor.getString(mCursor.getColumnIndex(FLRA_ASSESSMENT_IDS))));
            flraModel.setUnsualTasksPerformed(CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(FLRA_IS_UNUSUAL_TASK_PERFORMED))));
            flraModel.setUnsualTasksComment(mCursor.getString(mCursor.getColumnIndex(FLRA_UNUSUAL_TASK_COMMENT)));
            flraModel.setOtherHazardsRequiringControl(mCursor.getString(mCursor.getColumnIndex(FLRA_OTHER_HAZARDOUS_REQUIRING_CONTROL)));
            flraModel.setPlansToControl(mCursor.getString(mCursor.getColumnIndex(FLRA_PLANS_TO_CONTROL)));
            flraModel.setOtherComments(mCursor.getString(mCursor.getColumnIndex(FLRA_OTHER_COMMENTS)));
            flraModel.setBelowdate(String.valueOf(mCursor.getLong(mCursor.getColumnIndex(FLRA_BELOW_DATE))));
            flraModel.setSuncorReview(mCursor.getString(mCursor.getColumnIndex(FLRA_SUNCOR_REVIEW)));
            flraModel.setSignature(mCursor.getBlob(mCursor.getColumnIndex(FLRA_REVIEWER_SIGNATURE)));
            flraModel.setUserId(mCursor.getString(mCursor.getColumnIndex(FLRA_USER_ID)));
        }
        sqLiteDatabase.close();
        Log.i("TAG", "getUpdateFlraRequest:dbClose ");
        return flraModel;
    }

    /**
     * Builds the create request from the same row as getUpdateFlraRequest but without the id.
     */
    public AddFlraRequest getAddFlraRequest(String flraId) throws android.database.SQLException {
        AddFlraRequest flraModel = new AddFlraRequest();
        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
        Cursor mCursor  = sqLiteDatabase.rawQuery("SELECT * FROM "+FLRA_FIELDS_TABLE+" Where "+FLRA_ID+" =?",new String[]{flraId});

        if(mCursor.getCount()>0){
            mCursor.moveToFirst();
            flraModel.setDate(String.valueOf(mCursor.getLong(mCursor.getColumnIndex(FLRA_START_DATE))));
            flraModel.setDriverName(mCursor.getString(mCursor.getColumnIndex(FLRA_DRIVER_NAME)));
            flraModel.setStartTime(String.valueOf(mCursor.getLong(mCursor.getColumnIndex(FLRA_START_TIME))));
            flraModel.setFinishTime(String.valueOf(mCursor.getLong(mCursor.getColumnIndex(FLRA_FINISH_TIME))));
            flraModel.setUnitNumber(mCursor.getString(mCursor.getColumnIndex(FLRA_UNIT_NUMBER)));
            flraModel.setWorkLocationId(mCursor.getString(mCursor.getColumnIndex(FLRA_WORK_LOCATION_ID)));
            flraModel.setSupervisorId(mCursor.getString(mCursor.getColumnIndex(FLRA_SUPERVISOR_ID)));
            flraModel.setFireExtingishExpDate(String.valueOf(mCursor.getLong(mCursor.getColumnIndex(FLRA_FIRE_EXTN_EXP_DATE))));
            flraModel.setAssessmentIds(getListFromString(mCursor.getString(mCursor.getColumnIndex(FLRA_ASSESSMENT_IDS))));
            flraModel.setUnsualTasksPerformed(CommonUtils.convertInttoBoolean(mCursor.getInt(mCursor.getColumnIndex(FLRA_IS_UNUSUAL_TASK_PERFORMED))));
            flraModel.setUnsualTasksComment(mCursor.getString(mCursor.getColumnIndex(FLRA_UNUSUAL_TASK_COMMENT)));
            flraModel.setOtherHazardsRequiringControl(mCursor.getString(mCursor.getColumnIndex(FLRA_OTHER_HAZARDOUS_REQUIRING_CONTROL)));
            flraModel.setPlansToControl(mCursor.getString(mCursor.getColumnIndex(FLRA_PLANS_TO_CONTROL)));
            flraModel.setOtherComments(mCursor.getString(mCursor.getColumnIndex(FLRA_OTHER_COMMENTS)));
            flraModel.setBelowdate(String.valueOf(mCursor.getLong(mCursor.getColumnIndex(FLRA_BELOW_DATE))));
            flraModel.setSuncorReview(mCursor.getString(mCursor.getColumnIndex(FLRA_SUNCOR_REVIEW)));
            flraModel.setSignature(mCursor.getBlob(mCursor.getColumnIndex(FLRA_REVIEWER_SIGNATURE)));
            flraModel.setUserId(mCursor.getString(mCursor.getColumnIndex(FLRA_USER_ID)));
        }
        sqLiteDatabase.close();
        Log.i("TAG", "getAddFlraRequest:dbClose ");
        return flraModel;
    }

    /**
     * Parses assessment ids written by addInfoFLRA or updateInfoFLRATable, with or without
     * surrounding brackets, into a list.
     */
    public static List<String> getListFromString(String str){
        // A NULL column, left by addInfoFLRA for an FLRA without assessment ids, gives an empty
        // list. An empty string yields a list holding one empty string, not an empty list.
        // Example: "[a, b]" splits into "[a" and " b]", which clean up to [a, b].
        if (str == null) return new LinkedList<>();
        String [] strArray = str.split(",");
        for (int i=0; i<strArray.length;i++){
            // Brackets are removed from every piece, and surrounding spaces are trimmed.
            strArray[i]=strArray[i].replace("[","").replace("]","").trim();
        }
        // Copying into a LinkedList gives callers a list they can add to or remove from, unlike
        // the fixed-size view from Arrays.asList.
        return new LinkedList<>(Arrays.asList(strArray));
    }
}
