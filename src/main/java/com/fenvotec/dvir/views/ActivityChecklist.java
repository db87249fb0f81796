/*
 * Runs the inspection checklist screen. It loads a vehicle's checklist categories, odometer
 * readings and damage photos, either from the web service through Retrofit or from the local
 * DbHelper store. These are laid out as grids of tickable items plus a table of template images on
 * which the driver long-presses to drop numbered markers, each with a remark field. Item state
 * lives in flat lists indexed by category offset, and image state lives in lists indexed by table
 * row and kept aligned with the rows. The Next button validates the input, copies everything into
 * a PostDvirParam and the static OfflineDVIRModal, and hands both to ActivityRemarks, so the
 * screen must be opened through the static startActivity, which sets that modal and the trip times
 * first.
 */
package com.fenvotec.dvir.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvotec.dvir.api.ApiEndpointInterface;
import com.fenvotec.dvir.api.RetroUtils;
import com.fenvotec.dvir.controller.AppSingleton;
import com.fenvotec.dvir.controller.CustomGridViewAdapter;
import com.fenvotec.dvir.controller.ExpandableGridView;
import com.fenvotec.dvir.interfaces.OnCancelCheckList;
import com.fenvotec.dvir.interfaces.OnGetResult;
import com.fenvotec.dvir.interfaces.OnImageSelectListener;
import com.fenvotec.dvir.interfaces.OnRemarkAdded;
import com.fenvotec.dvir.utils.CommonUtils;
import com.fenvotec.dvir.utils.IntentHandler;
import com.fenvotec.dvir.utils.MyLocationProvider;
import com.fenvotec.dvir.utils.PopUps;
import com.fenvotec.dvir.utils.PreferenceHandler;
import com.dratezo.dvir.data.DbHelper;
import com.dratezo.dvir.modals.GetCheckListParam;
import com.dratezo.dvir.modals.GetCheckListResponse;
import com.dratezo.dvir.modals.GetDvirByIdParam;
import com.dratezo.dvir.modals.OfflineDVIRModal;
import com.dratezo.dvir.modals.PostDvirParam;
import com.dratezo.dvir.modals.PostDvirResponse;
import com.dratezo.dvir.modals.VehicleCharacteristic;
import com.dratezo.dvir.modals.VehicleCharacteristicParam;
import com.dratezo.dvir.modals.VehicleCharacteristicPreview;
import com.dvir.application.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ActivityChecklist extends Activity implements OnCancelCheckList {

    /**
     * Static and filled asynchronously by the MyLocationProvider callback registered in onCreate;
     * nothing waits for it, so it is null until a fix arrives, and the Next handler checks it
     * before reading coordinates.
     */
    static Location location;
    /**
     * Defect totals shared through static fields. onCreate resets them to 0, displayCheckList adds
     * the size of each loaded item's selected defect lists, updateCheckBox subtracts when an item
     * is unticked, and the Next handler copies them into both outgoing objects.
     */
    public static int major_count, minor_count;
    private static Activity activity;
    /**
     * Set by startActivity before the Intent is fired. It is the record the Next handler writes
     * into and passes on, and it is dereferenced there without a null check, so this screen has to
     * be opened through startActivity.
     */
    private static OfflineDVIRModal mModal;
    /**
     * Saved record read from DbHelper by loadOffline when an id is given; it reaches
     * ActivityRemarks only on the existing-record path.
     */
    private OfflineDVIRModal offlineDVIRModal;
    /**
     * Per image row, the number the next marker will be drawn with. It starts at 1, rises by one
     * per marker, goes back to 1 on Clear, and is set to parts + 1 when saved remarks are
     * restored. Its index is the row's tag.
     */
    ArrayList<Integer> count = new ArrayList();
    /**
     * One Canvas per image row, drawing into the bitmap at the same index of bitmaps; markers are
     * painted through these.
     */
    ArrayList<Canvas> canvas = new ArrayList<Canvas>();
    ImageView imgVehicle1;
    Button btnAddImage;
    /**
     * Encoded damage images by slot. setByteArray writes slots 1 to 4, and the Next handler copies
     * any non-null slot into both outgoing objects.
     */
    byte[] bytArrayImage1, bytArrayImage2, bytArrayImage3, bytArrayImage4, bytArrayImage5, bytArrayImage6;
    static long preTripTime;
    static long postTripTime;
    private TextView mEtCompanyName;
    private View view;
    private android.widget.EditText mEdTxtOdometerReading;
    TextView txtStartOdometerreading;
    private ScrollView mScrlVwFormScroller;
    private RelativeLayout mRelLytBaseViewHolder;
    private ImageView mImgVwMoveBack;
    /**
     * Result of the get-by-id call; a non-null value makes the Next handler pass it on to
     * ActivityRemarks.
     */
    private PostDvirResponse.Result mResponse;
    private TextView mTxtVwractorNumber;
    private SharedPreferences mSharedPreferences;
    private DbHelper mDbHelper;
    /**
     * One remark string per checklist item, indexed by flat position (category offset plus grid
     * position). It is allocated once, on the first displayCheckList, with that call's total item
     * count.
     */
    private String remark[];
    /**
     * Every item of every category, flattened in map key order; an item's index is
     * itemOffset(grid) + position. vehicleCharacteristic keeps a preview per item in the same
     * order, so removeCharacterStics toggles both together.
     */
    private List<VehicleCharacteristicParam> characteristics;
    private LinearLayout llFirstOdometerReading;
    /**
     * Created by whichever fetch runs first and reused by later fetches.
     */
    private ProgressDialog sDialog;
    private Button mBtnLaunchRemarksActivity;
    private CustomGridViewAdapter mCustomGridViewAdapter;
    /**
     * Category names in the order the map's keySet returns them; that order fixes each grid's tag
     * and therefore every flat index.
     */
    private Object[] mKeySet;
    PostDvirParam postDrDvirParam;
    private ArrayList<String> mBodyDamageRemarks;
    private ArrayList<VehicleCharacteristicPreview> vehicleCharacteristic;
    private ImageView onTouchListener;
    private Canvas mCanvas;
    private Paint p;
    /**
     * Last touched image and its event, stored by the image touch listener and read back within
     * the same call.
     */
    private View vTouch;
    private MotionEvent eventTouch;
    TableLayout tblCheckList, tblImage;

    TableRow sinlgeTableRow;
    ImageView image;
    /**
     * Id of a saved record taken from the extras; an empty value means a new inspection. The load
     * path, the odometer fields and the handling of deleted images all switch on its length.
     */
    String id = "";
    boolean checkIfScrolling = false;
    /**
     * Mutable copies of each row's image. Markers are drawn into these, and they are what
     * setByteArray encodes. The index matches canvas, count and resoiurceIDs.
     */
    ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

    /**
     * Template drawables for the first two picture slots, chosen from the VEHICLE_TYPE preference
     * (BUS, TRUCK, otherwise trailer) before saved images are added.
     */
    int imgId1 = 0,
            imgId2 = 0;

    /**
     * Number of items in each category, in mKeySet order. itemOffset sums these to map a grid
     * position back to a flat index; for example, sizes [4, 3, 5] put the first item of category 2
     * at index 7.
     */
    ArrayList<Integer> checkListSizes;
    /**
     * Template id of each image row, written at the index the row takes when it is appended.
     * loadAllDamegeRemarks reads it to decide which remark slot a row fills, and the array holds
     * six rows.
     */
    Integer[] resourceIDImageSelected1 = new Integer[6];
    /**
     * Entry point for opening this screen. It stores the caller, the modal and the trip times in
     * static fields, then starts the activity with the given extras. These must be set before the
     * Next handler runs, because it reads mModal, preTripTime and postTripTime from them.
     */
    public static void startActivity(Activity activity, OfflineDVIRModal modal, Bundle extras, long preTripTime,
                                     long postTripTime) {
        ActivityChecklist.activity = activity;
        ActivityChecklist.mModal = modal;
        ActivityChecklist.preTripTime = preTripTime;
        ActivityChecklist.postTripTime = postTripTime;
        activity.startActivity(new Intent(activity, ActivityChecklist.class).putExtras(extras));
    }

    /**
     * Marks which template family (slot 1 to 4) is already on screen, so the image chooser refuses
     * a second copy. The loaders set a flag for each saved image, and setCheckValues clears one
     * when its row is deleted.
     */
    boolean image1AlreadtSelected = false,
            image2AlreadtSelected = false,
            image3AlreadtSelected = false,
            image4AlreadtSelected = false;

    /**
     * Template id for each image row, in row order; adjustTags uses it to re-register the touch
     * listeners after a row is removed.
     */
    ArrayList<Integer> resoiurceIDs = new ArrayList<Integer>();

    /**
     * setByteArrayNull sets one of these when a row's image is deleted. For a saved record
     * (non-empty id), the Next handler then sends an empty byte array for that slot instead of
     * leaving it unset. Deleting a trailer template also marks slot 5 or 6.
     */
    Boolean firstImageHere = false,
            secondImageHere = false,
            thirdImageHere = false,
            fourthImageHere = false,
            fifthImageHere = false,
            sixthImageHere = false;

    /**
     * Time of the last ACTION_DOWN on an image, used by the hold threshold in setOnTouchListener.
     */
    private long cTime = 0;
    private boolean isOfflineMode = false;
    /**
     * Handed to ActivityRemarks. It becomes true when a loaded item is already ticked or a remark
     * dialog is submitted, and false after an item is unticked or its dialog is cancelled.
     */
    private boolean isSubmitClicked = false;
    /**
     * Read from the "isActive" extra. When true, the odometer field, the image controls, the grids
     * and the restored remark fields are disabled.
     */
    private boolean isActiveDVIR = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPreferences = this.getSharedPreferences("inspection_app_prefs", MODE_PRIVATE);
        // Android requires the window feature to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_inspection_checklist);
        // If the extras are missing or have no "id", the exception leaves id empty (a new
        // inspection); isActive may already have been read by then, while offline_mode is not.
        try {
            isActiveDVIR = getIntent().getExtras().getBoolean("isActive");
            id = getIntent().getExtras().get("id").toString();
            isOfflineMode = getIntent().getExtras().getBoolean("offline_mode");
        } catch (Exception e) {
            id = "";
        }

        // The counts are static, so they are cleared here before displayCheckList adds the loaded
        // defects.
        major_count = 0;
        minor_count = 0;

        // isActiveDVIR must be read before initializeLayout, which disables widgets according to
        // it, and the views must be found before the listeners are attached to them.
        initializeLayout();
        setOnClickListners();
        setOnTouchListner();
        new MyLocationProvider().getLocation(this, new OnGetResult() {
            @Override
            public void gotLocation(Location location) {
                ActivityChecklist.location = location;
            }
        });
        // Source of the data: online with an id loads the saved record (from the local store when
        // offline_mode was passed, otherwise from the server), and online without an id fetches a
        // fresh checklist. Offline always goes to loadOffline, which without an id shows the blank
        // local checklist.
        if (CommonUtils.isOnline(this)) {

            if (id.length() > 0) {
                if (isOfflineMode)
                    loadOffline();
                else
                    getCheckListOnlineByID();
            } else
                getCheckListOnline();
        } else {
            mTxtVwractorNumber.setText(PreferenceHandler.readString(ActivityChecklist.this, "VEHICLE_REG_NUM", ""));
            loadOffline();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("test", "test");
    }

    /**
     * Fills the screen from DbHelper. With an id it restores the saved record's odometer readings,
     * its characteristics as saved, and up to four damage images. Without an id it shows the blank
     * characteristic table stored for the modal's carrier.
     */
    public void loadOffline() {
        String strCarrier = "";
        // When mModal is null, the catch leaves the carrier empty.
        try {
            strCarrier = mModal.getCarrier();
        } catch (Exception e) {
        }

        if (id.length() > 0) {
            offlineDVIRModal = mDbHelper.getInfoTableModel(id);
            long startOdometerReading = 0;
            if (id.length() > 0)
                startOdometerReading = offlineDVIRModal.getStartOdometerReading();
            // A start reading of 0 or less counts as none, and the field stays blank for entry.
            // Otherwise the start reading is shown in its own row and the last reading, if
            // positive, is prefilled for editing; for example, start 12000 with last 0 shows 12000
            // above an empty field.
            if (startOdometerReading <= 0) {
                mEdTxtOdometerReading.setText("");
                mEdTxtOdometerReading.setHint("Please Enter odometer reading");
            } else {
                llFirstOdometerReading.setVisibility(View.VISIBLE);
                txtStartOdometerreading.setText("" + startOdometerReading);
                mEdTxtOdometerReading.setHint("Please Enter odometer reading");
                if (offlineDVIRModal.getLastOdometerReading() > 0)
                    mEdTxtOdometerReading.setText("" + offlineDVIRModal.getLastOdometerReading());
            }

            mTxtVwractorNumber.setText(PreferenceHandler.readString(ActivityChecklist.this, "VEHICLE_REG_NUM", ""));
            displayCheckList(offlineDVIRModal.getVehicleCharacteristics(), true);
            loadImages(offlineDVIRModal);

            // Closes the helper obtained through DbHelper.getInstance in initializeLayout once the
            // record has been read.
            mDbHelper.close();
        } else {
            displayCheckList(mDbHelper.getCharcteristicTable(strCarrier), false);

            mDbHelper.close();
        }

    }

    /**
     * Rebuilds image rows from bytes stored in the local record. Slots 1 and 2 use the template
     * for the current vehicle type, and slots 3 and 4 use the truck templates. The literal "url"
     * is passed as the url only so that addImage takes its saved-image path, which restores the
     * remark fields; no download happens.
     */
    private void loadImages(OfflineDVIRModal modal) {
        if (PreferenceHandler.readString(ActivityChecklist.this, "VEHICLE_TYPE", "").contains("BUS")) {
            imgId1 = R.drawable.bus_img1;
            imgId2 = R.drawable.bus_img2;
        } else if (PreferenceHandler.readString(ActivityChecklist.this, "VEHICLE_TYPE", "").contains("TRUCK")) {
            imgId1 = R.drawable.truck_img1;
            imgId2 = R.drawable.truck_img2;
        } else {
            imgId1 = R.drawable.trailer_img1;
            imgId2 = R.drawable.trailer_img2;
        }

        // The slot is marked as taken before the row is added, so the chooser will not offer the
        // same template again.
        if (modal.getBodyDamagePic1() != null) {
            image1AlreadtSelected = true;
            Bitmap bmp = getBitmap(modal.getBodyDamagePic1());
            addImage(bmp, imgId1, "url", modal.getBodyDamageRemark1());

        }

        if (modal.getBodyDamagePic2() != null) {
            image2AlreadtSelected = true;
            Bitmap bmp = getBitmap(modal.getBodyDamagePic2());
            addImage(bmp, imgId2, "url", modal.getBodyDamageRemark2());
        }

        if (modal.getBodyDamagePic3() != null) {
            image3AlreadtSelected = true;
            Bitmap bmp = getBitmap(modal.getBodyDamagePic3());
            addImage(bmp, R.drawable.truck_img3, "url", modal.getBodyDamageRemark3());
        }

        if (modal.getBodyDamagePic4() != null) {
            image4AlreadtSelected = true;
            Bitmap bmp = getBitmap(modal.getBodyDamagePic4());
            addImage(bmp, R.drawable.truck_img4, "url", modal.getBodyDamageRemark4());
        }
    }

    /**
     * utility method used for getting {@link Bitmap} from array of bytes.
     *
     * @param image encoded image bytes
     * @return {@link Bitmap}
     */
    public Bitmap getBitmap(byte[] image) {
        // decodeByteArray returns null when the bytes are not a decodable image; addImage then
        // adds no row for a saved image.
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /**
     * utility method used to initialize views
     */
    private void initializeLayout() {
        mBodyDamageRemarks = new ArrayList<String>();
        // DbHelper is fetched once here, and loadOffline relies on it later.
        mDbHelper = DbHelper.getInstance(ActivityChecklist.this);
        mImgVwMoveBack = (ImageView) findViewById(R.id.imgvwTrackBackPressCheckList);

        txtStartOdometerreading = (TextView) findViewById(R.id.txtOdometerReading);
        llFirstOdometerReading = (LinearLayout) findViewById(R.id.layFirstOdo);
        mBtnLaunchRemarksActivity = (Button) findViewById(R.id.btnNext);
        mScrlVwFormScroller = (ScrollView) findViewById(R.id.scrlvwDataFeildsContainer);
        mTxtVwractorNumber = (TextView) findViewById(R.id.txtvwTractorNumber);
        mEdTxtOdometerReading = (android.widget.EditText) findViewById(R.id.edtxtOdometerReading);
        mRelLytBaseViewHolder = (RelativeLayout) findViewById(R.id.rellytBaseViewHolder);
        btnAddImage = (Button) findViewById(R.id.btnAddImage);
        imgVehicle1 = (ImageView) findViewById(R.id.imgVehicle1);

        mEdTxtOdometerReading.setHint("Please Enter odometer reading");
        mEdTxtOdometerReading.requestFocus();
        tblCheckList = (TableLayout) findViewById(R.id.tblCheckList);
        tblImage = (TableLayout) findViewById(R.id.tblImages);


        mEtCompanyName = (TextView) findViewById(R.id.edtxtCompanyNameValue);


        // Read-only mode for an active record: the odometer entry and the image controls cannot be
        // used.
        if (isActiveDVIR) {
            mEdTxtOdometerReading.setEnabled(false);
            btnAddImage.setEnabled(false);
            tblImage.setEnabled(false);
            tblCheckList.setEnabled(false);
            mEdTxtOdometerReading.setFocusable(false);

        }

        // Add Image flow. The last row must be complete first (isAdded with mandatory true needs
        // at least one marker, with its newest remark filled). Then the chooser dialog, filtered
        // by vehicle type, reports the picked template's view id.
        btnAddImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (tblImage.getChildCount() > 0) {
                    int i = tblImage.getChildCount() - 1;
                    if (!isAdded(i, true))
                        return;

                }

                CommonUtils.showImageChooserDialog(ActivityChecklist.this, PreferenceHandler.readString(ActivityChecklist.this, "VEHICLE_TYPE", ""), new OnImageSelectListener() {

                    @Override
                    public void onImageSelect(int resId) {
                        // Each template maps to one of four flags. Bus, trailer and truck img1
                        // share flag 1, and their img2 templates share flag 2, so only one img1
                        // template can be on screen at a time, whichever vehicle type it came
                        // from.
                        switch (resId) {
                            case R.id.ivBus:

                                if (image1AlreadtSelected) {
                                    Toast.makeText(ActivityChecklist.this,
                                            "This Image is already inserted", Toast.LENGTH_LONG).show();
                                } else {
                                    image1AlreadtSelected = true;
                                    // A null bitmap with an empty url makes addImage decode the
                                    // bundled template.
                                    addImage(null, R.drawable.bus_img1, "", "");
                                }

                                break;

                            case R.id.ivBus1:

                                if (image2AlreadtSelected) {
                                    Toast.makeText(ActivityChecklist.this,
                                            "This Image is already inserted", Toast.LENGTH_LONG).show();
                                } else {
                                    image2AlreadtSelected = true;
                                    addImage(null, R.drawable.bus_img2, "", "");
                                }

                                break;

                            case R.id.ivTrailer:

                                if (image1AlreadtSelected) {
                                    Toast.makeText(ActivityChecklist.this,
                                            "This Image is already inserted", Toast.LENGTH_LONG).show();
                                } else {
                                    image1AlreadtSelected = true;
                                    addImage(null, R.drawable.trailer_img1, "", "");
                                }

                                break;

                            case R.id.ivTrailer1:

                                if (image2AlreadtSelected) {
                                    Toast.makeText(ActivityChecklist.this,
                                            "This Image is already inserted", Toast.LENGTH_LONG).show();
                                } else {
                                    image2AlreadtSelected = true;
                                    addImage(null, R.drawable.trailer_img2, "", "");
                                }

                                break;

                            case R.id.ivTruck:

                                if (image1AlreadtSelected) {
                                    Toast.makeText(ActivityChecklist.this,
                                            "This Image is already inserted", Toast.LENGTH_LONG).show();
                                } else {
                                    image1AlreadtSelected = true;
                                    addImage(null, R.drawable.truck_img1, "", "");
                                }

                                break;

                            case R.id.ivTruck1:

                                if (image2AlreadtSelected) {
                                    Toast.makeText(ActivityChecklist.this,
                                            "This Image is already inserted", Toast.LENGTH_LONG).show();
                                } else {
                                    image2AlreadtSelected = true;
                                    addImage(null, R.drawable.truck_img2, "", "");
                                }

                                break;

                            case R.id.ivTruck3:

                                if (image3AlreadtSelected) {
                                    Toast.makeText(ActivityChecklist.this,
                                            "This Image is already inserted", Toast.LENGTH_LONG).show();
                                } else {
                                    image3AlreadtSelected = true;
                                    addImage(null, R.drawable.truck_img3, "", "");
                                }

                                break;

                            case R.id.ivTruck4:

                                if (image4AlreadtSelected) {
                                    Toast.makeText(ActivityChecklist.this,
                                            "This Image is already inserted", Toast.LENGTH_LONG).show();
                                } else {
                                    image4AlreadtSelected = true;
                                    addImage(null, R.drawable.truck_img4, "", "");
                                }

                                break;

                            default:
                                break;
                        }
                    }

                });
            }
        });

        mEtCompanyName.setText(PreferenceHandler.readString(ActivityChecklist.this, "COMPANY_NAME", ""));
    }

    /**
     * utility method used to set on click listeners for buttons
     */
    private void setOnClickListners() {

        // Next handler. It validates the odometer reading, requires the last image row to be
        // complete, builds a PostDvirParam, mirrors the same values into mModal, starts
        // ActivityRemarks, and then fills in the damage remarks.
        mBtnLaunchRemarksActivity.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // validateInputs shows its own toast on failure and saves the reading on success.
                if (!validateInputs()) {
                    return;
                }

                if (tblImage.getChildCount() > 0) {
                    int i = tblImage.getChildCount() - 1;
                    if (!isAdded(i, true))
                        return;

                }

                postDrDvirParam = new PostDvirParam();

                postDrDvirParam.setUserId(PreferenceHandler.readString(ActivityChecklist.this, "USERID", ""));
                postDrDvirParam.setVehicleId(PreferenceHandler.readString(ActivityChecklist.this, "VEHICLEID", ""));
                postDrDvirParam.setMajorCount(major_count);
                postDrDvirParam.setMinorCount(minor_count);
                mModal.setMajorCount(major_count);
                mModal.setMinorCount(minor_count);

                // Trip times come from the statics set by startActivity; the param gets them as
                // strings and the modal as longs. Creation and journey start use the pre-trip
                // time, while modification and journey end use the post-trip time.
                postDrDvirParam.setCreatedDate(preTripTime + "");
                postDrDvirParam.setJourneyStartDate(preTripTime + "");


                postDrDvirParam.setModifiedDate(postTripTime + "");
                postDrDvirParam.setJourneyEndDate(postTripTime + "");

                postDrDvirParam.setCoDriverName(mModal.getCoDriverName());

                postDrDvirParam.setCoDriverSignature(mModal.getCoDriverSignature());


                mModal.setCreatedDate(preTripTime);
                mModal.setModifiedDate(postTripTime);
                mModal.setJourneyStartDate(preTripTime);
                mModal.setJourneyEndDate(postTripTime);

                // Joins the non-empty item remarks with ";" in flat item order. For example,
                // ["Brakes: worn", null, "", "Horn: weak"] gives "Brakes: worn;Horn: weak".
                String str = "";
                for (int i = 0; i < remark.length; i++) {
                    if (remark[i] != null) {
                        if (remark[i].length() > 0) {

                            if (str.length() == 0)
                                str += remark[i];
                            else
                                str += ";" + remark[i];
                        }
                    }
                }

                postDrDvirParam.setRemarks(str);
                mModal.setRemarks(str);

                if (location != null) {
                    postDrDvirParam.setLattitude(location.getLatitude());
                    postDrDvirParam.setLongitude(location.getLongitude());
                    mModal.setLattitude(location.getLatitude());
                    mModal.setLongitude(location.getLongitude());


                } else {
                    postDrDvirParam.setLattitude(0.0);
                    postDrDvirParam.setLattitude(0.0);
                    mModal.setLattitude(0.0);
                    mModal.setLattitude(0.0);

                }


                // The param receives the full list, ticked or not, while the modal receives only
                // the ticked items, filtered below.
                postDrDvirParam.setCharacteristics(characteristics);


                // For a saved record the field holds the last reading, and the start reading comes
                // from the read-only row when it has text. For a new inspection the field is the
                // start reading. validateInputs has already rejected an empty field, and
                // Long.parseLong needs integer text.
                if (id.length() > 0) {
                    postDrDvirParam.setLastOdometerReading(Long.parseLong(mEdTxtOdometerReading.getText().toString()));
                    mModal.setLastOdometerReading(Long.parseLong(mEdTxtOdometerReading.getText().toString()));
                    if (txtStartOdometerreading.getText().length() > 0) {
                        postDrDvirParam.setStartOdometerReading(Long.parseLong(txtStartOdometerreading.getText().toString()));
                        mModal.setStartOdometerReading(Long.parseLong(txtStartOdometerreading.getText().toString()));
                    }
                } else {
                    postDrDvirParam.setStartOdometerReading(Long.parseLong(mEdTxtOdometerReading.getText().toString()));
                    mModal.setStartOdometerReading(Long.parseLong(mEdTxtOdometerReading.getText().toString()));
                }


                ArrayList<VehicleCharacteristicParam> selectedCharacteristics = new ArrayList<>();
                for (int i = 0; i < characteristics.size(); i++) {
                    if (characteristics.get(i).getValue())
                        selectedCharacteristics.add(characteristics.get(i));
                }

                mModal.setCharacteristics(selectedCharacteristics);
                // Per slot: the marked image bytes are sent when present. Otherwise, for a saved
                // record whose image in that slot was deleted (its ...ImageHere flag), an empty
                // array is sent; otherwise the slot is left untouched. Slots 2 to 6 follow the
                // same pattern.
                if (bytArrayImage1 != null) {
                    postDrDvirParam.setBodyDamagePic1(bytArrayImage1);

                    mModal.setBodyDamagePic1(bytArrayImage1);
                } else {
                    if (id.length() > 0)
                        if (firstImageHere) {
                            postDrDvirParam.setBodyDamagePic1(new byte[0]);
                            mModal.setBodyDamagePic1(new byte[0]);
                        }

                }

                if (bytArrayImage2 != null) {
                    postDrDvirParam.setBodyDamagePic2(bytArrayImage2);
                    mModal.setBodyDamagePic2(bytArrayImage2);

                } else {
                    if (id.length() > 0)
                        if (secondImageHere) {
                            postDrDvirParam.setBodyDamagePic2(new byte[0]);
                            mModal.setBodyDamagePic2(new byte[0]);
                        }
                }

                if (bytArrayImage3 != null) {
                    postDrDvirParam.setBodyDamagePic3(bytArrayImage3);

                    mModal.setBodyDamagePic3(bytArrayImage3);
                } else {
                    if (id.length() > 0)
                        if (thirdImageHere) {
                            postDrDvirParam.setBodyDamagePic3(new byte[0]);
                            mModal.setBodyDamagePic3(new byte[0]);
                        }
                }

                if (bytArrayImage4 != null) {
                    postDrDvirParam.setBodyDamagePic4(bytArrayImage4);
                    mModal.setBodyDamagePic4(bytArrayImage4);
                } else {


                    if (id.length() > 0)
                        if (fourthImageHere) {
                            postDrDvirParam.setBodyDamagePic4(new byte[0]);
                            mModal.setBodyDamagePic4(new byte[0]);
                        }
                }

                if (bytArrayImage5 != null) {
                    postDrDvirParam.setBodyDamagePic5(bytArrayImage5);
                    mModal.setBodyDamagePic5(bytArrayImage5);

                } else {
                    if (id.length() > 0)
                        if (fifthImageHere) {
                            postDrDvirParam.setBodyDamagePic5(new byte[0]);
                            mModal.setBodyDamagePic5(new byte[0]);
                        }
                }

                if (bytArrayImage6 != null) {
                    postDrDvirParam.setBodyDamagePic6(bytArrayImage6);
                    mModal.setBodyDamagePic6(bytArrayImage6);

                } else {
                    if (id.length() > 0)
                        if (sixthImageHere) {
                            postDrDvirParam.setBodyDamagePic6(new byte[0]);
                            mModal.setBodyDamagePic6(new byte[0]);
                        }
                }


                // ActivityRemarks receives the saved record and the server result whenever this is
                // an existing record or a result exists; a new inspection gets null for both.
                if (mResponse != null || id.length() > 0)
                    ActivityRemarks.startACtivity(ActivityChecklist.this, postDrDvirParam, mResponse, mModal, offlineDVIRModal, isOfflineMode, vehicleCharacteristic, bitmaps, mBodyDamageRemarks, isSubmitClicked, isActiveDVIR);
                else
                    ActivityRemarks.startACtivity(ActivityChecklist.this, postDrDvirParam, null, mModal, null, isOfflineMode, vehicleCharacteristic, bitmaps, mBodyDamageRemarks, isSubmitClicked, isActiveDVIR);

                // Damage remarks are written into the same postDrDvirParam and mModal objects
                // after the start call has been made.
                loadAllDamegeRemarks(0);
            }

        });

        // The back arrow closes the screen, as onBackPressed does.
        mImgVwMoveBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

    }

    /**
     * utility method used to hide keyboard on clicking outside edittext field
     */
    private void setOnTouchListner() {

        // Both listeners return false, so the layout and the scroll view still handle the touch,
        // and scrolling keeps working after the keyboard is hidden.
        mRelLytBaseViewHolder.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                return false;
            }
        });

        mScrlVwFormScroller.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                return false;
            }
        });

    }

    /**
     * utility method implementation to hide keyboard
     *
     * @param v view whose window token is used
     */
    protected void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up when the user opened it explicitly.
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returns true whatever the state of the image rows.
     */
    public boolean checkIfMarkerNotAdded() {
        return true;
    }

    /**
     * utility method used to validate input fields
     *
     * @return boolean
     */
    private boolean validateInputs() {

        if (mEdTxtOdometerReading.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(ActivityChecklist.this, "Please enter odometer reading ", Toast.LENGTH_LONG).show();
            return false;
        }

        // The start reading has text only for saved records. The end reading may equal it but not
        // be lower; for example, with start 15200, an entry of 15100 is rejected and 15200 passes.
        if (txtStartOdometerreading.getText().length() > 0) {
            if (Long.parseLong(txtStartOdometerreading.getText().toString()) > Long.parseLong(mEdTxtOdometerReading.getText().toString())) {
                Toast.makeText(ActivityChecklist.this, "Last odometer reading must be greater than start odometer reading", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        // Only after both checks pass is the trimmed reading persisted to the prefs file and to
        // AppSingleton.
        writeDataInSharedPreference("value_odometer", mEdTxtOdometerReading.getText().toString().trim());
        AppSingleton.getInstance().setStrOdometerReading(mEdTxtOdometerReading.getText().toString().trim());
        return true;
    }

    /**
     * Implements OnCancelCheckList with no action; the grid dialogs pass their own cancel
     * listener.
     */
    @Override
    public void onCancelClick() {
    }

    private void writeDataInSharedPreference(String key, String value) {
        // commit writes the preference synchronously on the calling thread.
        mSharedPreferences.edit().putString(key, value).commit();
    }

    /**
     * { Called to initiating the checklist functionality and the input(i.e User Id and vehicle id) required to getting checklist vehicle Api
     * according to the vehicle and logged user select from the Settings menu }
     */
    public void getCheckListOnline() {
        // The request carries the session id, and the user and vehicle ids come from prefs.
        String strSessionId = PreferenceHandler.readString(ActivityChecklist.this, "SESSIONID", "");

        GetCheckListParam checkListParam = new GetCheckListParam();
        checkListParam.setUserId(PreferenceHandler.readString(ActivityChecklist.this, "USERID", ""));
        checkListParam.setVehicleId(PreferenceHandler.readString(ActivityChecklist.this, "VEHICLEID", ""));

        ApiEndpointInterface hostRequestAdapter = null;

        // The dialog is built once per activity and shown before each request. It is not
        // cancelable, so the user waits for the callback.
        if (sDialog == null) {
            sDialog = new ProgressDialog(this);
            sDialog.setCancelable(false);
            sDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Setting Message
            sDialog.setMessage(getResources().getString(R.string.loading));

            sDialog.show();
        }

        sDialog.show();
        hostRequestAdapter = RetroUtils.getHostAdapter(ActivityChecklist.this, "https://203.0.113.10:8080/dvir/ws").create(ApiEndpointInterface.class);
        // Retrofit delivers these callbacks on the main thread on Android, so views are updated
        // directly.
        hostRequestAdapter.getCheckList(strSessionId, checkListParam, new Callback<GetCheckListResponse>() {

            @Override
            public void success(GetCheckListResponse checkListResponse, Response rawResponse) {
                sDialog.dismiss();
                // On code 200, a last reading of 0 or less leaves the field blank for entry, and
                // the start reading is shown only when positive. The visibility of the start row
                // is not changed here.
                if (checkListResponse.getResponse().getCode() == 200) {

                    if (checkListResponse.getResponse().getResult().getLastOdometerReading() <= 0) {
                        mEdTxtOdometerReading.setText("");
                        mEdTxtOdometerReading.setHint("Please Enter odometer reading");
                    } else
                        mEdTxtOdometerReading.setText("" + checkListResponse.getResponse().getResult().getLastOdometerReading());

                    if (checkListResponse.getResponse().getResult().getStartOdometerReading() <= 0)
                        txtStartOdometerreading.setText("");
                    else
                        txtStartOdometerreading.setText("" + checkListResponse.getResponse().getResult().getStartOdometerReading());


                    mTxtVwractorNumber.setText(PreferenceHandler.readString(ActivityChecklist.this, "VEHICLE_REG_NUM", ""));
                    displayCheckList(checkListResponse.getResponse().getResult().getVehicleCharacteristics(), false);
                } else {
                    // The message is compared before the code, so "vehicle not found" sends the
                    // user to settings whatever the code. A 401 shows the server message and
                    // closes the screen; any other code shows a generic error and closes it.
                    if (checkListResponse.getResponse().getMessage().equals("vehicle not found")) {
                        Toast.makeText(ActivityChecklist.this, "You don't have any vehicle, Please choose your vehicle", Toast.LENGTH_LONG).show();
                        IntentHandler.switchScreen(ActivityChecklist.this, ActivitySettings.class, true);

                    } else if (checkListResponse.getResponse().getCode() == 401) {
                        Toast.makeText(ActivityChecklist.this, checkListResponse.getResponse().getMessage(), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(ActivityChecklist.this, R.string.server_error, Toast.LENGTH_LONG)
                                .show();
                        finish();
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A transport failure closes the screen; the dialog is dismissed after finish is
                // called.
                Toast.makeText(ActivityChecklist.this, R.string.server_error, Toast.LENGTH_LONG)
                        .show();
                finish();

                sDialog.dismiss();

            }
        });

    }


    /**
     * Fetches a saved record by id. It fills the odometer readings the same way loadOffline does,
     * picks the templates for the vehicle type, starts a background download for each damage
     * photo, and lays out the characteristics as saved.
     */
    public void getCheckListOnlineByID() {
        String strSessionId = PreferenceHandler.readString(ActivityChecklist.this, "SESSIONID", "");

        GetDvirByIdParam checkListParam = new GetDvirByIdParam();
        checkListParam.setUserId(PreferenceHandler.readString(ActivityChecklist.this, "USERID", ""));
        checkListParam.setId(id);

        // getOffset returns milliseconds at the given instant, daylight saving included, so this
        // yields minutes east of UTC; for example, UTC+5:30 gives 19,800,000 ms, which becomes
        // 330.
        int offset = TimeZone.getDefault().getOffset(new Date().getTime()) / 1000 / 60;
        checkListParam.setClientTimeZone("" + offset);

        ApiEndpointInterface hostRequestAdapter = null;

        if (sDialog == null) {
            sDialog = new ProgressDialog(this);
            sDialog.setCancelable(false);
            sDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Setting Message
            sDialog.setMessage(getResources().getString(R.string.loading));

            sDialog.show();
        }

        sDialog.show();
        hostRequestAdapter = RetroUtils.getHostAdapter(ActivityChecklist.this, "https://203.0.113.10:8080/dvir/ws").create(ApiEndpointInterface.class);
        hostRequestAdapter.getDVIRById(strSessionId, checkListParam, new Callback<PostDvirResponse>() {

            @Override
            public void success(final PostDvirResponse dvirResponse, Response rawResponse) {
                sDialog.dismiss();
                if (dvirResponse.getResponse().getCode() == 200) {

                    mResponse = dvirResponse.getResponse().getResult();

                    long startOdometerReading = 0;
                    if (id.length() > 0)
                        startOdometerReading = dvirResponse.getResponse().getResult().getStartOdometerReading();
                    if (startOdometerReading <= 0) {
                        mEdTxtOdometerReading.setText("");
                        mEdTxtOdometerReading.setHint("Please Enter odometer reading");
                    } else {
                        llFirstOdometerReading.setVisibility(View.VISIBLE);
                        txtStartOdometerreading.setText("" + startOdometerReading);
                        mEdTxtOdometerReading.setHint("Please Enter odometer reading");
                        if (dvirResponse.getResponse().getResult().getLastOdometerReading() > 0)
                            mEdTxtOdometerReading.setText("" + dvirResponse.getResponse().getResult().getLastOdometerReading());
                    }

                    mTxtVwractorNumber.setText(PreferenceHandler.readString(ActivityChecklist.this, "VEHICLE_REG_NUM", ""));

                    if (PreferenceHandler.readString(ActivityChecklist.this, "VEHICLE_TYPE", "").contains("BUS")) {
                        imgId1 = R.drawable.bus_img1;
                        imgId2 = R.drawable.bus_img2;
                    } else if (PreferenceHandler.readString(ActivityChecklist.this, "VEHICLE_TYPE", "").contains("TRUCK")) {
                        imgId1 = R.drawable.truck_img1;
                        imgId2 = R.drawable.truck_img2;
                    } else {
                        imgId1 = R.drawable.trailer_img1;
                        imgId2 = R.drawable.trailer_img2;
                    }


                    // Each non-empty URL starts its own LoadImages task, and the row is appended
                    // only when that task delivers its bitmap. The template flag is set right
                    // away, before the download finishes.
                    if (dvirResponse.getResponse().getResult().getBodyDamagePic1Url() != null && dvirResponse.getResponse().getResult().getBodyDamagePic1Url().length() > 0) {
                        image1AlreadtSelected = true;
                        OnGetImage onGetImage = new OnGetImage() {

                            @Override
                            public void onGetImage(Bitmap bmp) {
                                addImage(bmp, imgId1, dvirResponse.getResponse().getResult().getBodyDamagePic1Url(), dvirResponse.getResponse().getResult().getBodyDamageRemark1());
                            }
                        };
                        LoadImages loadImages = new LoadImages(dvirResponse.getResponse().getResult().getBodyDamagePic1Url(), onGetImage);
                        loadImages.execute();

                    }

                    if (dvirResponse.getResponse().getResult().getBodyDamagePic2Url() != null && dvirResponse.getResponse().getResult().getBodyDamagePic2Url().length() > 0) {
                        image2AlreadtSelected = true;
                        OnGetImage onGetImage = new OnGetImage() {

                            @Override
                            public void onGetImage(Bitmap bmp) {
                                addImage(bmp, imgId2, dvirResponse.getResponse().getResult().getBodyDamagePic2Url(), dvirResponse.getResponse().getResult().getBodyDamageRemark2());
                            }
                        };
                        LoadImages loadImages = new LoadImages(dvirResponse.getResponse().getResult().getBodyDamagePic2Url(), onGetImage);
                        loadImages.execute();
                    }

                    if (dvirResponse.getResponse().getResult().getBodyDamagePic3Url() != null && dvirResponse.getResponse().getResult().getBodyDamagePic3Url().length() > 0) {
                        image3AlreadtSelected = true;
                        OnGetImage onGetImage = new OnGetImage() {

                            @Override
                            public void onGetImage(Bitmap bmp) {
                                addImage(bmp, R.drawable.truck_img3, dvirResponse.getResponse().getResult().getBodyDamagePic3Url(), dvirResponse.getResponse().getResult().getBodyDamageRemark3());
                            }
                        };
                        LoadImages loadImages = new LoadImages(dvirResponse.getResponse().getResult().getBodyDamagePic3Url(), onGetImage);
                        loadImages.execute();
                    }

                    if (dvirResponse.getResponse().getResult().getBodyDamagePic4Url() != null && dvirResponse.getResponse().getResult().getBodyDamagePic4Url().length() > 0) {
                        image4AlreadtSelected = true;
                        OnGetImage onGetImage = new OnGetImage() {

                            @Override
                            public void onGetImage(Bitmap bmp) {
                                addImage(bmp, R.drawable.truck_img4, dvirResponse.getResponse().getResult().getBodyDamagePic4Url(), dvirResponse.getResponse().getResult().getBodyDamageRemark4());
                            }
                        };
                        LoadImages loadImages = new LoadImages(dvirResponse.getResponse().getResult().getBodyDamagePic4Url(), onGetImage);
                        loadImages.execute();
                    }

                    // Pictures 5 and 6 use the trailer templates, and no already-selected flag is
                    // set for them.
                    if (dvirResponse.getResponse().getResult().getBodyDamagePic5Url() != null && dvirResponse.getResponse().getResult().getBodyDamagePic5Url().length() > 0) {
                        OnGetImage onGetImage = new OnGetImage() {

                            @Override
                            public void onGetImage(Bitmap bmp) {
                                addImage(bmp, R.drawable.trailer_img1, dvirResponse.getResponse().getResult().getBodyDamagePic5Url(), dvirResponse.getResponse().getResult().getBodyDamageRemark5());
                            }
                        };
                        LoadImages loadImages = new LoadImages(dvirResponse.getResponse().getResult().getBodyDamagePic5Url(), onGetImage);
                        loadImages.execute();
                    }

                    if (dvirResponse.getResponse().getResult().getBodyDamagePic6Url() != null && dvirResponse.getResponse().getResult().getBodyDamagePic6Url().length() > 0) {
                        OnGetImage onGetImage = new OnGetImage() {

                            @Override
                            public void onGetImage(Bitmap bmp) {
                                addImage(bmp, R.drawable.trailer_img2, dvirResponse.getResponse().getResult().getBodyDamagePic6Url(), dvirResponse.getResponse().getResult().getBodyDamageRemark6());
                            }
                        };
                        LoadImages loadImages = new LoadImages(dvirResponse.getResponse().getResult().getBodyDamagePic6Url(), onGetImage);
                        loadImages.execute();
                    }

                    // execute returns at once, so the checklist is laid out while the downloads
                    // are still pending.
                    displayCheckList(dvirResponse.getResponse().getResult().getVehicleCharacteristics(), true);
                } else {
                    // A non-200 result is handled as in getCheckListOnline, except that no 401
                    // branch exists here.
                    if (dvirResponse.getResponse().getMessage().equals("vehicle not found")) {
                        Toast.makeText(ActivityChecklist.this, "You don't have any vehicle, Please choose your vehicle", Toast.LENGTH_LONG).show();
                        IntentHandler.switchScreen(ActivityChecklist.this, ActivitySettings.class, true);

                    } else {
                        Toast.makeText(ActivityChecklist.this, R.string.server_error, Toast.LENGTH_LONG)
                                .show();
                        finish();
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(ActivityChecklist.this, R.string.server_error, Toast.LENGTH_LONG)
                        .show();
                finish();
                sDialog.dismiss();

            }
        });

    }


    /**
     * Callback for LoadImages, invoked on the main thread with the downloaded bitmap.
     */
    public interface OnGetImage {
        public void onGetImage(Bitmap bitmap);
    }


    /**
     * Downloads one image off the main thread with CommonUtils.getBitmapFromURL and passes the
     * result to its callback.
     */
    public class LoadImages extends AsyncTask<Void, Void, Void> {

        String url;
        OnGetImage onGetImage;
        Bitmap mBitmap1;

        public LoadImages(String url, OnGetImage onGetImage) {
            this.url = url;
            this.onGetImage = onGetImage;
        }

        public LoadImages(byte[] image, OnGetImage onGetImage) {
            this.url = this.url;
            this.onGetImage = onGetImage;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a background thread, so it only stores the bitmap and leaves the views
            // alone.
            mBitmap1 = CommonUtils.getBitmapFromURL(this.url);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the UI thread, which lets the callback add table rows.
            onGetImage.onGetImage(mBitmap1);
            super.onPostExecute(result);
        }

    }


    /**
     * Appends one image row for a template. The row's index is the current child count; it is
     * stored as the tag of both the image and the delete button, and count and resoiurceIDs grow
     * here. A non-empty url marks a saved image: bmp is used and the remark fields are restored.
     * An empty url decodes the bundled template.
     */
    private void addImage(Bitmap bmp, final int resId, String url, String remark) {

        view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.inflator_add_image, null);

        sinlgeTableRow = new TableRow(this);
        image = (ImageView) view.findViewById(R.id.ivImage);
        // Tags hold the row's index into the aligned lists; adjustTags rewrites them after a
        // deletion.
        image.setTag(tblImage.getChildCount());

        final Button btnAdd = (Button) view.findViewById(R.id.btnDeleteImage);
        btnAdd.setTag(tblImage.getChildCount());


        resoiurceIDs.add(resId);


        if (isActiveDVIR) {
            image.setEnabled(false);
            btnAdd.setEnabled(false);
        }

        count.add(1);


        image.setImageResource(resId);
        // Red fill paint for marker numbers. It is recreated for each added row, and the touch
        // listeners draw with the newest instance.
        p = new Paint();
        p.setColor(Color.RED);
        p.setStyle(Paint.Style.FILL);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(8);
        p.setTextSize(120);

        Bitmap bitmap;

        // Saved images are added only when the bitmap is non-null. The scroll and the focus
        // request bring the view back to the odometer field after each restored row.
        if (url.length() > 0) {

            if (bmp != null) {
                process(bmp, image, sinlgeTableRow, view, resId, remark, true, false, url);
                mScrlVwFormScroller.scrollTo(5, 20);
                mEdTxtOdometerReading.requestFocus();
            }

        } else {


            bitmap =

                    BitmapFactory.decodeResource(getResources(), resId);
            if (bitmap != null) {
                process(bitmap, image, sinlgeTableRow, view, resId,
                        remark, false, false, "");
            }
        }

    }

    /**
     * Copies the bitmap into a mutable one backed by a new Canvas, wires the delete button and the
     * marker touch listener, and appends the row. CanPermanentLsDeleted true means a saved image
     * whose remark fields are restored from remark. Both callers pass isMarker as false.
     */
    private void process(Bitmap bitmap, ImageView view, TableRow sinlgeTableRow,
                         View view2, final int resId2, String remark,
                         boolean CanPermanentLsDeleted, boolean isMarker, String url) {


        if (!isMarker) {
            Bitmap.Config bitmapConfig = bitmap.getConfig();
            // set default bitmap config if none
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }
            // resource bitmaps are imutable,
            // so we need to convert it to mutable one
            Bitmap bit2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmapConfig);
            bitmaps.add(bit2);
            mCanvas = new Canvas(bitmaps.get(bitmaps.size() - 1));
            mCanvas.drawBitmap(bitmap, 0, 0, null);
            canvas.add(mCanvas);


            // The ImageView shows the original bitmap until the first marker, when the touch
            // listener switches it to the copy in bitmaps.
            view.setImageBitmap(bitmap);
            setOnTouchListener(view, resId2);

            final Button btnAdd = (Button) view2.findViewById(R.id.btnDeleteImage);

            // Delete frees the template flag, removes this row's entry from every aligned list at
            // its tag index, renumbers the remaining rows, and then clears the slot bytes and
            // marks the slot as deleted. The (int) casts select ArrayList.remove(int index); on
            // the Integer lists count and resoiurceIDs, remove(Object) would search by value
            // instead.
            btnAdd.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    setCheckValues(resId2);
                    canvas.remove((int) v.getTag());


                    tblImage.removeViewAt((Integer) v.getTag());
                    bitmaps.remove((int) v.getTag());
                    count.remove((int) v.getTag());

                    // mBodyDamageRemarks can be shorter than the table (entries are added only for
                    // restored remarks until loadAllDamegeRemarks rebuilds it), so the index is
                    // checked first.
                    if (mBodyDamageRemarks.size() > ((Integer) v.getTag())) {
                        mBodyDamageRemarks.remove((int) v.getTag());
                    }
                    resoiurceIDs.remove((int) v.getTag());
                    adjustTags(tblImage);
                    setByteArrayNull(resId2, ((Integer) v.getTag()));
                }

            });

            // Attaches the inflated view to the new row only once.
            if (sinlgeTableRow.getChildCount() == 0)
                sinlgeTableRow.addView(view2);


            // addView throws IllegalStateException when the row already has a parent, and the
            // catch then drops the row without a message. The template id is recorded at the index
            // the row is about to take.
            try {
                resourceIDImageSelected1[tblImage.getChildCount()] = resId2;
                tblImage.addView(sinlgeTableRow, tblImage.getChildCount());
                if (CanPermanentLsDeleted) {
                    addEditText(tblImage.getChildCount() - 1, resId2,
                            CanPermanentLsDeleted, remark);
                }

            } catch (IllegalStateException e) {

            }
        }
    }

    /**
     * Encodes the marked bitmap of a row into the slot for its template: any img1 template goes to
     * slot 1, any img2 to slot 2, truck_img3 to slot 3, and every other id to slot 4. It is called
     * after each marker and after Clear.
     */
    public void setByteArray(int resourceID, int position) {
        if (resourceID == R.drawable.bus_img1) {
            bytArrayImage1 = CommonUtils.convertToBase64String(bitmaps.get(position));
        } else if (resourceID == R.drawable.bus_img2) {
            bytArrayImage2 = CommonUtils.convertToBase64String(bitmaps.get(position));
        } else if (resourceID == R.drawable.truck_img1) {
            bytArrayImage1 = CommonUtils.convertToBase64String(bitmaps.get(position));
        } else if (resourceID == R.drawable.truck_img2) {
            bytArrayImage2 = CommonUtils.convertToBase64String(bitmaps.get(position));
        } else if (resourceID == R.drawable.trailer_img1) {
            bytArrayImage1 = CommonUtils.convertToBase64String(bitmaps.get(position));
        } else if (resourceID == R.drawable.trailer_img2) {
            bytArrayImage2 = CommonUtils.convertToBase64String(bitmaps.get(position));
        } else if (resourceID == R.drawable.truck_img3) {
            bytArrayImage3 = CommonUtils.convertToBase64String(bitmaps.get(position));
        } else {
            bytArrayImage4 = CommonUtils.convertToBase64String(bitmaps.get(position));
        }
    }

    /**
     * Uses the same slot mapping as setByteArray: it empties the slot and sets its ...ImageHere
     * flag, so the Next handler sends an empty array for a saved record. The trailer templates
     * also set flags 5 and 6, matching the pictures 5 and 6 that the server loader shows with
     * those templates.
     */
    public void setByteArrayNull(int resourceID, int position) {
        if (resourceID == R.drawable.bus_img1) {
            bytArrayImage1 = null;
            firstImageHere = true;
        } else if (resourceID == R.drawable.bus_img2) {
            bytArrayImage2 = null;
            secondImageHere = true;
        } else if (resourceID == R.drawable.truck_img1) {
            bytArrayImage1 = null;
            firstImageHere = true;
        } else if (resourceID == R.drawable.truck_img2) {
            bytArrayImage2 = null;
            secondImageHere = true;
        } else if (resourceID == R.drawable.trailer_img1) {
            bytArrayImage1 = null;
            firstImageHere = true;
            fifthImageHere = true;
        } else if (resourceID == R.drawable.trailer_img2) {
            bytArrayImage2 = null;
            secondImageHere = true;
            sixthImageHere = true;
        } else if (resourceID == R.drawable.truck_img3) {
            bytArrayImage3 = null;
            thirdImageHere = true;
        } else {
            bytArrayImage4 = null;
            fourthImageHere = true;
        }
    }


    /**
     * Checks whether a row is complete. A missing row passes. A row with remark fields passes only
     * when its newest field has text; for example, fields "dent" and "" fail with "Please enter
     * remarks". A row without fields passes only when mandatory is false.
     */
    public boolean isAdded(int position, boolean mandatory) {
        View v = tblImage.getChildAt(position);


        if (v == null)
            return true;

        LinearLayout llEditText = (LinearLayout) v
                .findViewById(R.id.llEdittExt);

        if (llEditText.getChildCount() > 0) {
            EditText editText = (EditText) llEditText.getChildAt(llEditText.getChildCount() - 1);
            if (editText.getText().toString().length() == 0) {
                PopUps.toast(ActivityChecklist.this, "Please enter remarks", Toast.LENGTH_LONG);
                editText.requestFocus();
                return false;
            }
        } else {
            if (mandatory)
                if (llEditText.getChildCount() == 0) {
                    PopUps.toast(ActivityChecklist.this, "Please add marker", Toast.LENGTH_LONG);
                    return false;
                }
        }

        return true;
    }

    /**
     * Frees the chooser flag for a deleted template, using the same mapping as setByteArray, with
     * every other id freeing flag 4.
     */
    public void setCheckValues(int resourceID) {
        if (resourceID == R.drawable.bus_img1) {
            image1AlreadtSelected = false;
        } else if (resourceID == R.drawable.bus_img2) {
            image2AlreadtSelected = false;
        } else if (resourceID == R.drawable.truck_img1) {
            image1AlreadtSelected = false;
        } else if (resourceID == R.drawable.truck_img2) {
            image2AlreadtSelected = false;
        } else if (resourceID == R.drawable.trailer_img1) {
            image1AlreadtSelected = false;
        } else if (resourceID == R.drawable.trailer_img2) {
            image2AlreadtSelected = false;
        } else if (resourceID == R.drawable.truck_img3) {
            image3AlreadtSelected = false;
        } else {
            image4AlreadtSelected = false;
        }

    }

    /**
     * Places numbered markers on a row's image after a hold. ACTION_DOWN stamps the time and
     * returns true so later events keep arriving. Past the threshold, a MOVE or UP draws count at
     * the touch point on the row's canvas, raises count, shows the marked bitmap, re-encodes the
     * slot and adds an empty remark field. That empty field makes isAdded fail on the following
     * events, so one hold places one marker. The row index is read from the view's tag at touch
     * time, so renumbering by adjustTags takes effect.
     */
    public void setOnTouchListener(ImageView i, final int resourceID) {
        i.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                vTouch = v;
                eventTouch = event;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    cTime = System.currentTimeMillis();
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
                    // a marker is placed only after a long press
                    if ((System.currentTimeMillis() - cTime) < 900)
                        return true;
                    // With mandatory false, a row without markers passes, but any further marker
                    // requires the previous remark to be filled.
                    if (isAdded((Integer) vTouch.getTag(), false)) {
                        ImageView tmp = (ImageView) vTouch;
                        String strText = "";


                        strText += String.valueOf(count.get((int) vTouch
                                .getTag()));

                        count.set((int) vTouch.getTag(), count.get((int) vTouch.getTag()) + 1);

                        p.setStyle(Paint.Style.FILL);
                        canvas.get((int) vTouch.getTag())
                                .drawText(strText,
                                        eventTouch.getX() - 50, eventTouch.getY() + 50, p);
                        tmp.setImageBitmap(bitmaps.get((int) vTouch
                                .getTag()));
                        setByteArray(resourceID, (int) vTouch.getTag());

                        tmp.invalidate();
                        addEditText((Integer) vTouch.getTag(), resourceID, false, "");
                    }
                    return false;
                }
                return true;
            }

        });

        onTouchListener = onTouchListener;

    }

    /**
     * Wires Clear for a row and adds remark fields. With savedCanPermanentImage false, one empty
     * field is added for a new marker and Clear becomes visible. With it true, one filled field is
     * added per comma-separated part of the saved remark, count moves past them, and the whole
     * remark is appended to mBodyDamageRemarks; for example, "dent,scratch" gives two fields and
     * makes the next marker 3.
     */
    public void addEditText(final int position, final int resourceId, boolean savedCanPermanentImage, String remark) {


        View v = tblImage.getChildAt(position);
        final LinearLayout llEditText = (LinearLayout) v
                .findViewById(R.id.llEdittExt);

        final ImageView imgRemark = (ImageView) v
                .findViewById(R.id.ivImage);
        final Button btnClear = (Button) v
                .findViewById(R.id.btnClear);

        if (isActiveDVIR)
            btnClear.setEnabled(false);

        // Clear resets the counter to 1, rebuilds a fresh mutable copy of the template resource in
        // bitmaps and canvas at the same index, removes the remark fields, shows the template and
        // re-encodes the slot. For a restored saved image, the bundled template takes the place of
        // the loaded picture.
        btnClear.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                count.set(position, 1);

                btnClear.setVisibility(View.GONE);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
                // set default bitmap config if none
                Bitmap.Config bitmapConfig = bitmap.getConfig();
                if (bitmapConfig == null) {
                    bitmapConfig = Bitmap.Config.ARGB_8888;
                }


                Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmapConfig);
                bitmaps.set(position, mutableBitmap);

                mCanvas = new Canvas(bitmaps.get(position));
                mCanvas.drawBitmap(bitmap, 0, 0, null);

                // Replaces the entry at the same index so the canvas list stays aligned with the
                // rows.
                canvas.remove(position);
                canvas.add(position, mCanvas);
                canvas.get(position).drawBitmap(bitmap, 0, 0, null);

                llEditText.removeAllViews();
                imgRemark.setImageResource(resourceId);
                setByteArray(resourceId, position);
                imgRemark.invalidate();

            }
        });

        if (!savedCanPermanentImage) { // marker

            EditText edittext = new EditText(ActivityChecklist.this);
            LayoutParams params = new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 5, 0, 0);
            edittext.setLayoutParams(params);
            edittext.setHint("Please Enter Remark");
            edittext.setBackgroundResource(R.drawable.corners1);

            edittext.requestFocus();
            llEditText.addView(edittext, params);


            // Clear is visible only once a remark field exists for the row.
            if (llEditText.getChildCount() > 0)
                btnClear.setVisibility(View.VISIBLE);

        } else {

            if (remark != null) {
                if (remark.length() > 0) {
                    // Saved remarks are split on "," because loadAllDamegeRemarks joins the fields
                    // with ","; a remark that itself contains a comma is therefore restored as two
                    // fields.
                    String str[] = remark.split(",");
                    if (str.length > 0) {
                        count.set(position, str.length + 1);
                        for (int i = 0; i < str.length; i++) {
                            if (str[i] != null) {
                                EditText edittext = new EditText(ActivityChecklist.this);
                                LayoutParams params = new LayoutParams(
                                        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                                params.setMargins(0, 5, 0, 0);
                                edittext.setLayoutParams(params);
                                edittext.setHint("Please Enter Remark");
                                edittext.setBackgroundResource(R.drawable.corners1);

                                edittext.requestFocus();
                                llEditText.addView(edittext, params);

                                edittext.setText("" + str[i]);

                                if (isActiveDVIR)
                                    edittext.setEnabled(false);
                            }
                        }

                    }

                    mBodyDamageRemarks.add(remark);
                }
            }

        }
    }

    /**
     * After a deletion, gives each remaining row's image and delete button its new index as tag
     * and re-registers the touch listener with the matching template id, so tags stay valid
     * indices into the aligned lists.
     */
    private void adjustTags(TableLayout tableLayout) {
        for (int i = 0; i < tblImage.getChildCount(); i++) {

            View vTemp = tblImage.getChildAt(i);
            Button btnAdd = (Button) vTemp
                    .findViewById(R.id.btnDeleteImage);

            image = (ImageView) vTemp.findViewById(R.id.ivImage);

            image.setTag(i);

            setOnTouchListener(image, resoiurceIDs.get(i));
            btnAdd.setTag(i);

        }


    }

    /**
     * Blanks all six remark fields on both outgoing objects, then joins each image row's remark
     * fields with "," and stores the result in the slot chosen by resourceIDImageSelected1 for
     * that row. mBodyDamageRemarks is rebuilt with one entry per row, empty for rows without
     * markers.
     */
    public void loadAllDamegeRemarks(int index) {

        postDrDvirParam.setBodyDamageRemark1("");
        postDrDvirParam.setBodyDamageRemark2("");
        postDrDvirParam.setBodyDamageRemark3("");
        postDrDvirParam.setBodyDamageRemark4("");
        postDrDvirParam.setBodyDamageRemark5("");
        postDrDvirParam.setBodyDamageRemark6("");

        mModal.setBodyDamageRemark1("");
        mModal.setBodyDamageRemark2("");
        mModal.setBodyDamageRemark3("");
        mModal.setBodyDamageRemark4("");
        mModal.setBodyDamageRemark5("");
        mModal.setBodyDamageRemark6("");

        mBodyDamageRemarks.clear();

        for (int i = 0; i < tblImage.getChildCount(); i++) {
            TableRow row = (TableRow) tblImage.getChildAt(i);
            LinearLayout linLay = (LinearLayout) row
                    .findViewById(R.id.llEdittExt);
            String remark = "";

            for (int k = 0; k < linLay.getChildCount(); k++) {

                EditText editText = (EditText) linLay.getChildAt(k);
                if (remark.length() == 0)
                    remark += editText.getText();
                else
                    remark += "," + editText.getText();

                // The slot is written on every pass of the inner loop with the text joined so far,
                // so the last pass leaves the full string; for example, fields "dent" and
                // "scratch" write "dent" and then "dent,scratch".
                if (resourceIDImageSelected1[i] == R.drawable.bus_img1) {

                    postDrDvirParam.setBodyDamageRemark1(remark);

                    mModal.setBodyDamageRemark1(remark);
                } else if (resourceIDImageSelected1[i] == R.drawable.bus_img2) {

                    postDrDvirParam.setBodyDamageRemark2(remark);

                    mModal.setBodyDamageRemark2(remark);
                } else if (resourceIDImageSelected1[i] == R.drawable.truck_img1) {

                    postDrDvirParam.setBodyDamageRemark1(remark);

                    mModal.setBodyDamageRemark1(remark);
                } else if (resourceIDImageSelected1[i] == R.drawable.truck_img2) {

                    postDrDvirParam.setBodyDamageRemark2(remark);

                    mModal.setBodyDamageRemark2(remark);
                } else if (resourceIDImageSelected1[i] == R.drawable.trailer_img1) {

                    postDrDvirParam.setBodyDamageRemark1(remark);

                    mModal.setBodyDamageRemark1(remark);
                } else if (resourceIDImageSelected1[i] == R.drawable.trailer_img2) {

                    postDrDvirParam.setBodyDamageRemark2(remark);

                    mModal.setBodyDamageRemark2(remark);
                } else if (resourceIDImageSelected1[i] == R.drawable.truck_img3) {

                    postDrDvirParam.setBodyDamageRemark3(remark);

                    mModal.setBodyDamageRemark3(remark);
                } else if (resourceIDImageSelected1[i] == R.drawable.truck_img4) {

                    postDrDvirParam.setBodyDamageRemark4(remark);

                    mModal.setBodyDamageRemark4(remark);
                }


            }


            mBodyDamageRemarks.add(remark);


        }

    }

    /**
     * Builds one table row per category in the map, with a title and an expandable grid of its
     * items. Each item is copied into characteristics (defects joined with ";") and into
     * vehicleCharacteristic in key order, and its defects are added to the totals. Each grid is
     * tagged with its category index, and checkListSizes records the sizes so a grid position maps
     * back to its flat index.
     */
    private void displayCheckList(Map<String, List<VehicleCharacteristic>> characteristicsMap, boolean savedDvir) {
        characteristics = new ArrayList<VehicleCharacteristicParam>();
        checkListSizes = new ArrayList<Integer>();
        checkListSizes.clear();
        vehicleCharacteristic = new ArrayList<VehicleCharacteristicPreview>();
        mKeySet = characteristicsMap.keySet().toArray();
        characteristics.clear();
        int index = 0;
        for (int i = 0; i < mKeySet.length; i++) {
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.inflator_tablelayout, null);
            TableRow sinlgeTableRow = new TableRow(this);
            TextView tvTruckAppTag = (TextView) view.findViewById(R.id.tv_truck_app_tag);
            ExpandableGridView grdvwCheclistTruckAppearance = (ExpandableGridView) view
                    .findViewById(R.id.grdvwCheclistTruckAppearance);


            tvTruckAppTag.setText(mKeySet[i] + "");

            if (isActiveDVIR) {
                tvTruckAppTag.setEnabled(false);
                grdvwCheclistTruckAppearance.setEnabled(false);

            }

            List<VehicleCharacteristic> items = characteristicsMap.get(mKeySet[i]);
            for (int j = 0; j < items.size(); j++) {
                VehicleCharacteristicParam param = new VehicleCharacteristicParam();
                param.setId(items.get(j).getId());
                param.setName(items.get(j).getName());
                param.setValue(items.get(j).getValue());


                // An item already ticked in the loaded data sets isSubmitClicked.
                if (items.get(j).getValue())
                    isSubmitClicked = true;

                // Selected defects are stored joined with ";", the separator updateCheckBox splits
                // on when it subtracts them from the totals.
                if (items.get(j).getSelcetedMinorDefects() != null) {
                    minor_count += items.get(j).getSelcetedMinorDefects().size();
                    param.setCharacteristicMinorDefects(TextUtils.join(";", items.get(j).getSelcetedMinorDefects()));

                }

                if (items.get(j).getSelcetedMajorDefects() != null) {
                    param.setCharacteristicMajorDefects(TextUtils.join(";", items.get(j).getSelcetedMajorDefects()));
                    major_count += items.get(j).getSelcetedMajorDefects().size();
                }

                VehicleCharacteristicPreview preview = new VehicleCharacteristicPreview();
                preview.setId(items.get(j).getId());
                preview.setName(items.get(j).getName());
                preview.setValue(items.get(j).getValue());
                preview.setType(mKeySet[i].toString());

                vehicleCharacteristic.add(preview);
                characteristics.add(param);


            }

            index += items.size();
            checkListSizes.add(items.size());

            final int truckIndex = i;
            grdvwCheclistTruckAppearance.setTag(truckIndex);
            mCustomGridViewAdapter = new CustomGridViewAdapter(ActivityChecklist.this, items, savedDvir);
            // assign the GridViewAdapter to the GridView
            grdvwCheclistTruckAppearance.setAdapter(mCustomGridViewAdapter);
            // set listener on that grid view
            grdvwCheclistTruckAppearance.setOnItemClickListener(new OnItemClickListener() {

                // A tap on a ticked item unticks it, clearing its defects and remark and lowering
                // the counts. A tap on an unticked item ticks it, bolds its label and opens the
                // remark dialog. The toggle at the end flips the stored value on every tap, and
                // Cancel adds a second toggle, so a cancelled dialog leaves the value as it was.
                @Override
                public void onItemClick(final AdapterView<?> parent, View view,
                                        final int position, long id) {

                    CommonUtils.hideKeyboard(ActivityChecklist.this, txtStartOdometerreading);
                    final CheckBox mIspectionitemCheckBox = (CheckBox) view
                            .findViewById(R.id.chkbxInspectionListItem);

                    final TextView mTxtvwInspectionItemValue = (TextView) view
                            .findViewById(R.id.txtvwInspectionItemValue);
                    if (mIspectionitemCheckBox.isChecked()) {

                        isSubmitClicked = false;
                        updateCheckBox(position, parent, mIspectionitemCheckBox,
                                mTxtvwInspectionItemValue);

                    } else {
                        mIspectionitemCheckBox.setChecked(true);
                        mTxtvwInspectionItemValue.setTypeface(null, Typeface.BOLD);
                        mTxtvwInspectionItemValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);

                        final VehicleCharacteristic item = (VehicleCharacteristic) parent
                                .getItemAtPosition(position);


                        CommonUtils.showAddRemarkDialog(ActivityChecklist.this, item, new OnRemarkAdded() {

                            @Override
                            public void onSubmitButtonClick(String remarks, String majorDefects, String minorDefects) {

                                int i = itemOffset(parent);
                                isSubmitClicked = true;
                                // The remark is stored as "<item label>: <text>", for example
                                // "Brakes: worn"; an empty remark leaves the entry as it was. The
                                // "Major: " and "Minor: " prefixes are stripped from the defect
                                // strings.
                                if (remarks.length() > 0)
                                    remark[position + i] = mTxtvwInspectionItemValue.getText() + ": " + remarks;

                                characteristics.get(position + i).setCharacteristicMajorDefects(majorDefects.replace("Major: ", "").replace("Minor: ", ""));
                                characteristics.get(position + i).setCharacteristicMinorDefects(minorDefects.replace("Major: ", "").replace("Minor: ", ""));


                            }
                        }, new OnCancelCheckList() {

                            @Override
                            public void onCancelClick() {
                                isSubmitClicked = false;
                                updateCheckBox(position, parent, mIspectionitemCheckBox, mTxtvwInspectionItemValue);
                                removeCharacterStics(parent, position);
                            }
                        });
                    }
                    removeCharacterStics(parent, position);
                }

            });

            grdvwCheclistTruckAppearance.setExpanded(true);

            sinlgeTableRow.addView(view);

            tblCheckList.addView(sinlgeTableRow, i);

        }
        // Allocated only on the first call, with the total item count of that call's map.
        if (remark == null)
            remark = new String[index];

    }

    /** Place of the category's first item in characteristics and remark: the earlier categories' sizes summed. */
    private int itemOffset(AdapterView<?> parent) {
        // The grid's tag is the category index assigned in displayCheckList.
        int offset = 0;
        for (int i = 0; i < (int) parent.getTag(); i++)
            offset += checkListSizes.get(i);
        return offset;
    }

    /**
     * Unticks the item, resets its style and subtracts the number of ";"-separated defects; for
     * example, "Leak;Crack" lowers major_count by 2. The defect strings and the remark are then
     * emptied. The try blocks absorb a failure to read a defect string, such as a null value, and
     * only the major block prints the trace.
     */
    private void updateCheckBox(int position, AdapterView<?> parent, CheckBox mIspectionitemCheckBox, TextView mTxtvwInspectionItemValue) {
        int i = itemOffset(parent);
        mIspectionitemCheckBox.setChecked(false);
        mTxtvwInspectionItemValue.setTypeface(null, Typeface.NORMAL);
        mTxtvwInspectionItemValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        try {

            if (characteristics.get(position + i).getCharacteristicMajorDefects().length() > 0) {
                String str[] = characteristics.get(position + i).getCharacteristicMajorDefects().split(";");
                major_count -= str.length;
                characteristics.get(position + i).setCharacteristicMajorDefects("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (characteristics.get(position + i).getCharacteristicMinorDefects().length() > 0) {
                String str[] = characteristics.get(position + i).getCharacteristicMinorDefects().split(";");
                minor_count -= str.length;
                characteristics.get(position + i).setCharacteristicMinorDefects("");
            }
        } catch (Exception e) {

        }

        remark[position + i] = "";
    }

    /**
     * Toggles the stored value at the flat index in both characteristics and
     * vehicleCharacteristic, which keeps the two lists in agreement; the index is computed as in
     * itemOffset.
     */
    private void removeCharacterStics(AdapterView<?> parent, int position) {
        int tagIndex = 0, postiton1;
        for (int i = 0; i < (int) parent.getTag(); i++) {
            tagIndex += checkListSizes.get(i);

        }

        postiton1 = tagIndex + position;

        if (characteristics.get(postiton1).getValue()) {
            characteristics.get(postiton1).setValue(false);
            vehicleCharacteristic.get(postiton1).setValue(false);
        } else {
            characteristics.get(postiton1).setValue(true);
            vehicleCharacteristic.get(postiton1).setValue(true);

        }

    }

    @Override
    public void onBackPressed() {
        // Back closes the screen without saving anything.
        finish();
    }


    /**
     * Builds an Intent for claz with FLAG_ACTIVITY_REORDER_TO_FRONT, which brings an existing
     * instance of that activity forward instead of creating another. Being static with two
     * parameters, it does not replace Activity.getIntent(), the method onCreate calls.
     */
    private static Intent getIntent(Context context, Class<?> claz) {
        Intent intent = new Intent(context, claz);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

}
