/*
 * Static helpers for the inspection-report screens: they build and show dialogs, check input
 * fields, manage one shared progress dialog, test connectivity and call the REST service through
 * Retrofit callbacks. Most dialog helpers follow one pattern: set a layout on a title-less Dialog,
 * wire Submit and Cancel, validate the fields, then dismiss and hand the entered values to a
 * listener the caller supplies. Several static fields carry state between calls: the remark dialog
 * fills allMajors, allMinors and myRemark and adds to ActivityChecklist's counters, and the
 * vehicle chooser keeps its page number, its loaded list and which list it is querying. Network
 * helpers read the session, user and vehicle ids from PreferenceHandler and report results through
 * Toasts, preferences, the local DbHelper table or the caller's callback. They touch views
 * directly, so callers need the UI thread.
 */
package com.fenvotec.dvir.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvotec.dvir.api.ApiEndpointInterface;
import com.fenvotec.dvir.api.RetroUtils;
import com.fenvotec.dvir.controller.GetMechanicAdapter;
import com.fenvotec.dvir.controller.GetVehicleAdapter;
import com.fenvotec.dvir.interfaces.OnCancelCheckList;
import com.fenvotec.dvir.interfaces.OnImageSelectListener;
import com.fenvotec.dvir.interfaces.OnRemarkAdded;
import com.fenvotec.dvir.interfaces.OnSubmitClick;
import com.fenvotec.dvir.interfaces.OnUpdateClick;
import com.fenvotec.dvir.views.ActivityChecklist;
import com.fenvotec.dvir.views.ActivitySettings;
import com.fenvotec.dvir.views.EditText;
import com.dratezo.dvir.data.DbHelper;
import com.dratezo.dvir.modals.ChangePasswordParam;
import com.dratezo.dvir.modals.ChangePasswordResponse;
import com.dratezo.dvir.modals.GetMechanicsParam;
import com.dratezo.dvir.modals.GetMechanicsResponse;
import com.dratezo.dvir.modals.GetVehicleParam;
import com.dratezo.dvir.modals.GetVehicleResponse;
import com.dratezo.dvir.modals.OfflineDVIRModal;
import com.dratezo.dvir.modals.PostDvirResponse;
import com.dratezo.dvir.modals.RegisterMechanicParam;
import com.dratezo.dvir.modals.RegisterMechanicResponse;
import com.dratezo.dvir.modals.UpdateDvirParam;
import com.dratezo.dvir.modals.VehicleCharacteristic;
import com.dratezo.dvir.modals.VehicleCharacteristicParam;
import com.dvir.application.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CommonUtils {

  /**
   * Page index sent with the next vehicle-list request. The chooser resets it to 0 when it opens
   * and advances it after each page that is not the last. It goes back to 0 when the chooser
   * switches from the available list to the unavailable list.
   */
  private static int current_page = 0;
  /**
   * Vehicles loaded so far in the chooser, accumulated across pages. A list position maps to index
   * position - 1 because of the header view.
   */
  private static ArrayList<GetVehicleResponse.Vehicle> vehicles;
  /**
   * Set by the remark dialog when at least one defect is offered. While it is true the remark text
   * may be left empty on Submit.
   */
  private static boolean check;
  /**
   * Major and minor counts picked in the current remark dialog. On Submit they are added to the
   * ActivityChecklist totals.
   */
  private static int majorcount;
  private static int minor_count;
  /**
   * Semicolon-joined labels of the selected minor defects, each keeping its "Minor: " prefix, for
   * example "Minor: Horn;Minor: Mirror". Reset each time the remark dialog opens.
   */
  public static String allMinors;
  /**
   * Same format as allMinors, but for the selected major defects, for example "Major: Brakes".
   */
  public static String allMajors;
  /**
   * Remark text passed to the remark listener. Cleared when the remark dialog or the vehicle
   * chooser opens.
   */
  public static String myRemark = "";
  /**
   * True while the vehicle chooser queries the available-vehicle endpoint. It becomes false once
   * the chooser has moved to the unavailable-vehicle endpoint.
   */
  static boolean check_availables = true;
  /**
   * One progress dialog shared across screens. Each helper that shows it first rebuilds it when
   * none exists or when it belongs to another activity.
   */
  public static ProgressDialog sDialog;

  /**
   * Shows the reset form with email, token, new password and retype fields. Submit closes the
   * dialog and passes token, email and password to the listener, in that order, only after
   * passwordUpdateValidation accepts the input. Cancel only dismisses.
   */
  public static void showUpdatePasswordDialog(Activity activity, OnUpdateClick callable) {
    final Dialog dialog = new Dialog(activity);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_update_password);
    final EditText etEmailId = (EditText) dialog.findViewById(R.id.etUpdatePswdEmailId);
    final EditText ettoken = (EditText) dialog.findViewById(R.id.etUpdatePswdtoken);
    final EditText etPassword = (EditText) dialog.findViewById(R.id.etUpdatePswdPswd);
    final EditText etResetPassword = (EditText) dialog.findViewById(R.id.etUpdatePswdRenterPswd);
    ((Button) dialog.findViewById(R.id.btnSubmit)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // On failure the validator sets an error on the first bad field and the dialog stays open
        // for correction.
        boolean validate = passwordUpdateValidation(activity, ettoken, etEmailId, etPassword,
            etResetPassword);

        if (validate) {
          try {
            // The dialog is dismissed before the listener runs, so an exception thrown by the
            // listener is only printed and the dialog is already gone.
            dialog.dismiss();
            callable
                .onSubmitButtonClick(ettoken.getText().toString(), etEmailId.getText().toString(),
                    etPassword.getText().toString());
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    });

    ((Button) dialog.findViewById(R.id.btnCancle)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    dialog.show();

  }

  /**
   * Only exactly 1 maps to true. Every other value, including 0, -1 and 2, gives false.
   */
  public static Boolean convertInttoBoolean(int integer) {
    if (integer == 1)
      return true;
    else
      return false;
  }

  /**
   * Checks fields in a fixed order: token, then email through validate, then password, then the
   * retype. It stops at the first problem, so only one error shows at a time. It returns true only
   * when all fields are filled, the email passes the format check and both passwords match
   * exactly, with case counted and no trimming.
   */
  private static boolean passwordUpdateValidation(Activity activity, EditText ettoken,
      EditText etEmailId, EditText etPassword, EditText etResetPassword) {
    boolean validate = false;
    if (ettoken.isEmpty()) {
      ettoken.setError("Please enter Token");
    } else if (!validate(activity, etEmailId)) {

    } else {
      if (etPassword.isEmpty()) {
        etPassword.setError("Please enter Password");
      } else {
        if (etResetPassword.isEmpty()) {
          etResetPassword.setError("Please enter ReType Password");
        } else {
          if (etPassword.getText().toString()
              .equals(etResetPassword.getText().toString())) {
            validate = true;
          } else {
            etResetPassword.setError("ReType Password does not match");
          }


        }
      }
    }
    return validate;
  }

  /**
   * Reuses the forgot-password layout with the defect spinner and its label hidden. Once validate
   * accepts the email, the dialog closes and the address goes to the listener.
   */
  public static void showForgotPasswordDialog(Activity activity, OnSubmitClick callable) {
    final Dialog dialog = new Dialog(activity);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_forgotpassword);
    final EditText etEmailId = (EditText) dialog.findViewById(R.id.etForgotEmailId);
    Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);

    MultiSpinner spinnerDefects = (MultiSpinner) dialog.findViewById(R.id.spinnerDefects);
    TextView txt = (TextView) dialog.findViewById(R.id.txt);

    spinnerDefects.setVisibility(View.GONE);
    txt.setVisibility(View.GONE);

    btnSubmit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (validate(activity, etEmailId)) {
          try {
            dialog.dismiss();
            callable.onSubmitButtonClick(etEmailId.getText().toString());
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    });

    ((Button) dialog.findViewById(R.id.btnCancle)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    dialog.show();
  }

  /**
   * Same steps as showForgotPasswordDialog: the shared layout with the defect picker hidden, the
   * email check, then dismiss and hand the address to the listener.
   */
  public static void showSendPdfDialog(Activity activity, OnSubmitClick callable) {
    final Dialog dialog = new Dialog(activity);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_forgotpassword);
    final EditText etEmailId = (EditText) dialog.findViewById(R.id.etForgotEmailId);
    Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);

    MultiSpinner spinnerDefects = (MultiSpinner) dialog.findViewById(R.id.spinnerDefects);
    TextView txt = (TextView) dialog.findViewById(R.id.txt);

    spinnerDefects.setVisibility(View.GONE);
    txt.setVisibility(View.GONE);

    btnSubmit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (validate(activity, etEmailId)) {
          try {
            dialog.dismiss();
            callable.onSubmitButtonClick(etEmailId.getText().toString());
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    });

    ((Button) dialog.findViewById(R.id.btnCancle)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    dialog.show();
  }

  /**
   * Shows a multi-select of the characteristic's minor and major defects plus a free-text remark.
   * The shared static fields are reset first, so nothing from an earlier dialog carries over.
   * Submit passes (myRemark, allMajors, allMinors) to the listener and adds the picked counts to
   * ActivityChecklist.major_count and minor_count. Cancelling by button or back press calls
   * mOnCancelCheckList only when the dialog was shown from ActivityChecklist.
   */
  public static void showAddRemarkDialog(Activity activity,
      VehicleCharacteristic vehicleCharacteristic, OnRemarkAdded callable,
      OnCancelCheckList mOnCancelCheckList) {
    allMinors = "";
    allMajors = "";
    myRemark = "";
    check = false;
    majorcount = 0;
    minor_count = 0;
    final Dialog dialog = new Dialog(activity);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_forgotpassword);
    // Runs when the dialog is cancelled, for example by back press. The Cancel button has its own
    // handler further down.
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        if (activity instanceof ActivityChecklist) {
          mOnCancelCheckList.onCancelClick();
        }
      }
    });
    final MultiSpinner spinnerDefects = (MultiSpinner) dialog.findViewById(R.id.spinnerDefects);
    final TextView txt = (TextView) dialog.findViewById(R.id.txt);
    TextView vehicleName = (TextView) dialog.findViewById(R.id.txtvwTitle);
    vehicleName.setText(R.string.draft_screen_title);

    // Every item carries a "Minor: " or "Major: " prefix, and onItemsSelected sorts selections by
    // that prefix. Minors are added first, so all minor items come before the major ones.
    final ArrayAdapter adapter = new ArrayAdapter<String>(activity,
        android.R.layout.simple_spinner_item);
    if (vehicleCharacteristic.getMinorDefects() != null) {
      for (int i = 0; i < vehicleCharacteristic.getMinorDefects().size(); i++) {
        // Defect names that are blank or whitespace only are skipped and do not appear as options.
        if (vehicleCharacteristic.getMinorDefects().get(i).trim().length() > 0) {
          adapter.add("Minor: " + vehicleCharacteristic.getMinorDefects().get(i));
        }
      }
    }

    if (vehicleCharacteristic.getMajorDefects() != null) {
      for (int i = 0; i < vehicleCharacteristic.getMajorDefects().size(); i++) {
        if (vehicleCharacteristic.getMajorDefects().get(i).trim().length() > 0) {
          adapter.add("Major: " + vehicleCharacteristic.getMajorDefects().get(i));
        }
      }
    }

    // With no defects, the picker and its label are hidden and check stays false, which makes the
    // remark text mandatory on Submit.
    if (adapter.getCount() == 0) {
      spinnerDefects.setVisibility(View.GONE);
      txt.setVisibility(View.GONE);
    } else {
      check = true;
    }

    // Counts and strings are rebuilt from scratch on each call, so they reflect only the latest
    // selection. For example, selecting "Minor: Horn", "Major: Brakes" and "Minor: Mirror" gives
    // minor_count 2, majorcount 1, allMinors "Minor: Horn;Minor: Mirror" and allMajors "Major:
    // Brakes".
    spinnerDefects.setAdapter(adapter, false, new MultiSpinner.MultiSpinnerListener() {
      @Override
      public void onItemsSelected(boolean[] selected) {
        majorcount = 0;
        minor_count = 0;
        allMajors = "";
        allMinors = "";
        for (int i = 0; i < selected.length; i++) {
          if (selected[i]) {
            String majors = "" + adapter.getItem(i);
            if (majors.contains("Major:")) {
              majorcount++;
              // The separator is added only between entries, so the joined string has no leading
              // ';'.
              if (allMajors.length() > 0) {
                allMajors = allMajors + ";" + adapter.getItem(i);
              } else {
                allMajors = allMajors + adapter.getItem(i);
              }
            }
            String minors = "" + adapter.getItem(i);
            if (minors.contains("Minor:")) {
              minor_count++;
              if (allMinors.length() > 0) {
                allMinors = allMinors + ";" + adapter.getItem(i);
              } else {
                allMinors = allMinors + adapter.getItem(i);
              }
            }
          }
        }
      }
    });

    final EditText etEmailId = (EditText) dialog.findViewById(R.id.etForgotEmailId);
    etEmailId.setHint("Please enter remark.");
    Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
    btnSubmit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CommonUtils.hideKeyboard(activity, etEmailId);

        // A remark is required only when there are no defects to pick from
        if (!check && etEmailId.isEmpty()) {
          etEmailId.setError(activity.getResources().getString(R.string.enter_remark));
        } else {
          try {
            dialog.dismiss();
            // With myRemark empty, the typed text becomes the remark, even if it is empty.
            // Otherwise the text is appended after a comma, and empty text adds nothing.
            if (myRemark.length() == 0) {
              myRemark = myRemark + etEmailId.getText().toString();
            } else {
              if (etEmailId.getText().toString().length() > 0) {
                myRemark = myRemark + "," + etEmailId.getText().toString();
              }
            }
            // The counts are added rather than assigned, so each submitted remark dialog raises
            // the checklist totals. Cancelling leaves them unchanged.
            ActivityChecklist.major_count += majorcount;
            ActivityChecklist.minor_count += minor_count;
            callable.onSubmitButtonClick(myRemark, allMajors, allMinors);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    });

    ((Button) dialog.findViewById(R.id.btnCancle)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // hideKeyboard reads the field's window token, which is taken here before the dialog is
        // dismissed.
        CommonUtils.hideKeyboard(activity, etEmailId);
        if (activity instanceof ActivityChecklist) {
          mOnCancelCheckList.onCancelClick();

        }
        dialog.dismiss();
      }
    });

    dialog.show();
  }

  /**
   * Shows the image pair that matches the vehicle type: a type containing "BUS" shows the bus
   * pair, one containing "TRUCK" the truck pair, and any other the trailer pair. The match is
   * case-sensitive, and BUS wins if both words occur. Tapping an image sends its view id to the
   * listener and closes the dialog.
   */
  public static void showImageChooserDialog(Activity activity, String vehicleType,
      OnImageSelectListener callable) {
    final Dialog dialog = new Dialog(activity);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_choose_image);
    dialog.setCancelable(true);
    ImageView ivBus = (ImageView) dialog.findViewById(R.id.ivBus);
    ImageView ivBus1 = (ImageView) dialog.findViewById(R.id.ivBus1);
    ImageView ivTruck = (ImageView) dialog.findViewById(R.id.ivTruck);
    ImageView ivTruck1 = (ImageView) dialog.findViewById(R.id.ivTruck1);
    ImageView ivTrailer = (ImageView) dialog.findViewById(R.id.ivTrailer);
    ImageView ivTrailer1 = (ImageView) dialog.findViewById(R.id.ivTrailer1);
    // These two views get the click handler below but are not made visible here. Their visibility
    // comes from the layout.
    ImageView ivTruck2 = (ImageView) dialog.findViewById(R.id.ivTruck3);
    ImageView ivTruck3 = (ImageView) dialog.findViewById(R.id.ivTruck4);
    if (vehicleType.contains("BUS")) {
      ivBus.setVisibility(View.VISIBLE);
      ivBus1.setVisibility(View.VISIBLE);
    } else if (vehicleType.contains("TRUCK")) {
      ivTruck.setVisibility(View.VISIBLE);
      ivTruck1.setVisibility(View.VISIBLE);
    } else {
      ivTrailer.setVisibility(View.VISIBLE);
      ivTrailer1.setVisibility(View.VISIBLE);
    }

    View.OnClickListener imageClickListener = new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // The listener receives the view's resource id, for example R.id.ivTruck1, not a position.
        callable.onImageSelect(v.getId());
        dialog.dismiss();
      }
    };
    ivBus.setOnClickListener(imageClickListener);
    ivBus1.setOnClickListener(imageClickListener);
    ivTruck.setOnClickListener(imageClickListener);
    ivTruck1.setOnClickListener(imageClickListener);
    ivTrailer.setOnClickListener(imageClickListener);
    ivTrailer1.setOnClickListener(imageClickListener);
    ivTruck2.setOnClickListener(imageClickListener);
    ivTruck3.setOnClickListener(imageClickListener);
    dialog.show();
  }

  /**
   * Hides the soft keyboard for the window that holds the given view. Any exception, such as a
   * null view, is printed and ignored.
   */
  public static void hideKeyboard(Activity activity, View etSearch) {
    try {
      InputMethodManager imm = (InputMethodManager) activity
          .getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(etSearch.getWindowToken(),
          0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns true only for a non-empty field that passes isValidEmail. Otherwise it sets an error
   * from a string resource, one for an empty field and another for a bad format, and returns
   * false.
   */
  private static boolean validate(Activity activity, EditText etEmailId) {
    boolean result = false;
    if (!etEmailId.isEmpty()) {
      if (etEmailId.isValidEmail()) {
        result = true;
      } else {
        etEmailId.setError(activity.getResources().getString(R.string.valid_email));
      }
    } else {
      etEmailId.setError(activity.getResources().getString(R.string.enter_emailid));
    }
    return result;
  }

  /**
   * Rebuilds the shared dialog when none exists or when it belongs to another activity, then shows
   * it. The dialog is not cancelable, so only hideProgress or another dismiss closes it.
   */
  public static void showProgress(Activity activity) {
    if (sDialog == null || sDialog.getOwnerActivity() != activity) {
      sDialog = new ProgressDialog(activity);
      sDialog.setOwnerActivity(activity);
      sDialog.setCancelable(false);
      sDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      sDialog.setMessage(activity.getResources().getString(R.string.loading));
      sDialog.show();
    }
    sDialog.show();
  }

  /**
   * The activity argument is not read. Whatever shared dialog is showing gets cancelled.
   */
  public static void hideProgress(Activity activity) {
    if (sDialog != null && sDialog.isShowing()) {
      sDialog.cancel();
    }
  }

  /**
   * When the user has turned on offline mode in preferences, this shows an alert and returns
   * false. Otherwise it returns true only when the active network is connected or connecting, and
   * false when there is no active network. The context is cast to Activity for the offline alert,
   * so callers in offline mode must pass an Activity.
   */
  public static boolean isOnline(Context context) {
    boolean isOfflineMode = PreferenceHandler.readBoolean(context, "OFFLINE_MODE", false);
    if (isOfflineMode) {
      PopUps.showAppMsgAlert((Activity) context, "You are working in offline mode",
          1);
      return false;
    } else {
      ConnectivityManager connectivityManager = (ConnectivityManager) context
          .getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {

        return true;
      } else if (networkInfo != null && networkInfo.getState() != NetworkInfo.State.DISCONNECTED
          && networkInfo.getState() != NetworkInfo.State.DISCONNECTING
          && networkInfo.getState() != NetworkInfo.State.SUSPENDED
          && networkInfo.getState() == NetworkInfo.State.UNKNOWN) {

      }
    }
    return false;
  }

  /**
   * OK finishes every activity in the task and then ends the process with System.exit(0). If
   * finishAffinity throws, only this activity is finished before the exit. Cancel just closes the
   * alert.
   */
  public static void showDialogWithTwoButtons(Activity activity, final String str) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setMessage(str);

    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        try {
          activity.finishAffinity();
        } catch (Exception e) {
          activity.finish();
          e.printStackTrace();
        }
        System.exit(0);
      }
    });

    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {

      }
    });

    builder.show();
  }

  /**
   * Single-button alert that shows information; OK only closes it.
   */
  public static void showDialog(Activity activity, String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setMessage(message);

    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {

      }
    });

    builder.show();
  }

  /**
   * Asks whether to complete the active report. YES loads it from the local table using the id in
   * ACTIVE_DVIR_ID and sends it through hitUpdateDvir. No writes IS_ACTIVE as true.
   */
  public static void showDVIRCompleteDialog(final Activity activity, String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setMessage(message);

    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        String dvirId = PreferenceHandler.readString(activity, "ACTIVE_DVIR_ID", "");
        DbHelper mDbhelper = DbHelper.getInstance(activity);
        // The local table stores ids with '%' in place of '-', so the id is converted before the
        // lookup, for example "ab-12" becomes "ab%12". hitUpdateDvir converts it back.
        OfflineDVIRModal offlineDVIRModal = mDbhelper
            .getInfoTableModel(dvirId.replace("-", "%"));
        // End fields are filled only when a start reading exists. The last reading becomes start +
        // 1 (15230 gives 15231), both timestamps are set to now, the completion address is copied
        // from the home terminal, and the reviewing signature is copied from the reporting
        // driver's. A zero start reading sends the record as stored.
        if (offlineDVIRModal.getStartOdometerReading() != 0) {
          offlineDVIRModal.setLastOdometerReading(offlineDVIRModal.getStartOdometerReading() + 1);
          offlineDVIRModal.setEndJourney(true);
          offlineDVIRModal.setModifiedDate(System.currentTimeMillis());
          offlineDVIRModal.setJourneyEndDate(System.currentTimeMillis());
          offlineDVIRModal.setInspectionCompletedAddress(offlineDVIRModal.getHomeTerminal());
          offlineDVIRModal.setReviewingDriveSignature(offlineDVIRModal.getReportingDriverSignature());

        }
        hitUpdateDvir(activity, offlineDVIRModal, mDbhelper);
      }
    });

    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        PreferenceHandler.writeBoolean(activity, "IS_ACTIVE", true);
      }
    });

    builder.show();
    builder.setCancelable(false);
  }

  /**
   * Copies the local report into an UpdateDvirParam, forcing endJourney true and active false, and
   * posts it. Only a 200 reply updates the local row and clears the active-report preferences. Any
   * other reply or a transport failure just shows a Toast and leaves local state as it was. A null
   * record sends nothing.
   */
  public static void hitUpdateDvir(final Activity activity, final OfflineDVIRModal offlineDVIRModal, final DbHelper mDbhelper) {
    if(offlineDVIRModal != null) {
      UpdateDvirParam param = new UpdateDvirParam();
      param.setDefectsCorrected(offlineDVIRModal.getDefectsCorrected());
      param.setEndJourney(true);
      param.setActive(false);
      param.setFatalDefectsPresent(offlineDVIRModal.getFatalDefectsPresent());
      param.setJourneyEndDate(String.valueOf(offlineDVIRModal.getJourneyEndDate()));
      param.setJourneyStartDate(String.valueOf(offlineDVIRModal.getJourneyStartDate()));
      param.setSignMechanic(offlineDVIRModal.getMechanicSignature());
      param.setOthers(offlineDVIRModal.getOthers());
      param.setRemarks(offlineDVIRModal.getRemarks());
      param.setSignDriver(offlineDVIRModal.getReportingDriverSignature());
      param.setSignReviewingDriver(offlineDVIRModal.getReviewingDriveSignature());
      param.setSignMechanic(offlineDVIRModal.getMechanicSignature());
      param.setSatisfactoryCondition(offlineDVIRModal.getSatisfactoryCondition());
      param.setStartOdometerReading(offlineDVIRModal.getStartOdometerReading());
      param.setLastOdometerReading(offlineDVIRModal.getLastOdometerReading());
      param.setBodyDamagePic1(offlineDVIRModal.getBodyDamagePic1());
      param.setBodyDamagePic2(offlineDVIRModal.getBodyDamagePic2());
      param.setBodyDamagePic3(offlineDVIRModal.getBodyDamagePic3());
      param.setBodyDamagePic4(offlineDVIRModal.getBodyDamagePic4());
      param.setBodyDamagePic5(offlineDVIRModal.getBodyDamagePic5());
      param.setBodyDamagePic6(offlineDVIRModal.getBodyDamagePic6());
      param.setBodyDamageRemark1(offlineDVIRModal.getBodyDamageRemark1());
      param.setBodyDamageRemark2(offlineDVIRModal.getBodyDamageRemark2());
      param.setBodyDamageRemark3(offlineDVIRModal.getBodyDamageRemark3());
      param.setBodyDamageRemark4(offlineDVIRModal.getBodyDamageRemark4());
      param.setBodyDamageRemark5(offlineDVIRModal.getBodyDamageRemark5());
      param.setBodyDamageRemark6(offlineDVIRModal.getBodyDamageRemark6());
      param.setVehicleId(PreferenceHandler.readString(activity, "VEHICLEID", ""));
      param.setUserId(PreferenceHandler.readString(activity, "USERID", ""));
      param.setMajorCount(offlineDVIRModal.getMajorCount());
      param.setMinorCount(offlineDVIRModal.getMinorCount());
      param.setCharacteristics(offlineDVIRModal.getCharacteristics());
      param.setMinorVehicleDefects(offlineDVIRModal.getMinorVehicleDefects());
      param.setMajorVehicleDefects(offlineDVIRModal.getMajorVehicleDefects());
      // Turns the stored '%' separators back into '-' for the server id.
      param.setId(offlineDVIRModal.getDvir_id().replace("%", "-"));
      param.setDefectsRemarks(offlineDVIRModal.getDefectsRemarks());
      param.setCreatedDate(String.valueOf(offlineDVIRModal.getCreatedDate()));
      param.setModifiedDate(String.valueOf(offlineDVIRModal.getModifiedDate()));
      param.setCoDriverName(offlineDVIRModal.getCoDriverName());
      param.setCoDriverSignature(offlineDVIRModal.getCoDriverSignature());
      param.setInspectionCompletedAddress(offlineDVIRModal.getInspectionCompletedAddress());
      param.setNoMinorOrMajorDeffects(offlineDVIRModal.getNoMinorOrMajorDeffects());
      param.setMinorOrMajorDeffects(offlineDVIRModal.getMinorOrMajorDeffects());

      // Offset from UTC in minutes
      String timeZone = "" + TimeZone.getDefault().getOffset(new Date().getTime()) / 1000
          / 60;
      // Worked examples: UTC+5:30 is 19800000 ms, which gives "330", and UTC-5 gives "-300". The
      // integer divisions drop any leftover seconds.
      param.setClientTimeZone(timeZone);
      String baseUrl = "https://203.0.113.10:8080/dvir/ws";
      ApiEndpointInterface mEndpointInterface = RetroUtils
          .getHostAdapter(activity, baseUrl).create(ApiEndpointInterface.class);
      // Session id from preferences, or an empty string if none has been stored.
      String sessionId = PreferenceHandler.readString(activity, "SESSIONID", "");

      mEndpointInterface.updateDVIR(sessionId, param, new Callback<PostDvirResponse>() {
        @Override
        public void success(PostDvirResponse baseResponse, Response response) {
          // Success path: the finished record is written to the local table first. Then
          // ACTIVE_DVIR_ID is cleared and IS_ACTIVE is set to false, so no report stays marked as
          // in progress.
          if (baseResponse.getResponse().getCode() == 200) {
            mDbhelper.updateInfoTable(offlineDVIRModal);
            Toast.makeText(activity, "DVIR marked complete", Toast.LENGTH_LONG).show();
            PreferenceHandler.writeString(activity, "ACTIVE_DVIR_ID", "");
            PreferenceHandler.writeBoolean(activity, "IS_ACTIVE", false);
          } else if (baseResponse.getResponse().getMessage()
              .equals("vehicle not found")) {
            Toast.makeText(activity,
                "You don't have any vehicle, Please choose your vehicle", Toast.LENGTH_LONG)
                .show();
            IntentHandler.switchScreen(activity, ActivitySettings.class, true);
          } else if (baseResponse.getResponse().getCode() == 400) {
            Toast.makeText(activity, baseResponse.getResponse().getMessage(), Toast.LENGTH_LONG)
                .show();
          } else {
            Toast.makeText(activity, baseResponse.getResponse().getMessage(), Toast.LENGTH_LONG)
                .show();
          }
        }

        @Override
        public void failure(RetrofitError error) {
          // Transport and conversion errors end here. The local record and preferences are
          // untouched, so the report remains active.
          String serverError = activity.getResources().getString(R.string.server_error);
          Toast.makeText(activity, serverError, Toast.LENGTH_LONG).show();
        }
      });

    }
  }

  /**
   * Generic confirm alert: OK runs callback and Cancel runs callbackCancel. Exceptions from either
   * are printed, not rethrown, and that includes the NullPointerException from a null callable.
   */
  public static <T> void showDialogWithOption(Activity activity, String str,
      Callable<T> callback, Callable<T> callbackCancel) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setMessage(str);

    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        try {
          callback.call();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        try {
          callbackCancel.call();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    builder.show();
  }

  /**
   * Compresses the bitmap to JPEG at quality 100 and returns those raw bytes.
   */
  public static byte[] convertToBase64String(Bitmap bitmap) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
    byte[] imageBytes = baos.toByteArray();

    if (imageBytes != null) {
      Base64.encodeToString(imageBytes, 0);
    }

    return imageBytes;
  }

  /**
   * Opens a URL connection, decodes the whole response body as a bitmap and returns null on any
   * I/O error. decodeStream also returns null for data it cannot decode. The call blocks, and
   * Android rejects network access on the main thread, so callers must use a background thread.
   */
  public static Bitmap getBitmapFromURL(String src) {
    try {
      URL url = new URL(src);
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      connection.setDoInput(true);
      connection.connect();
      InputStream input = connection.getInputStream();
      return BitmapFactory.decodeStream(input);
    } catch (IOException e) {
      return null;
    }
  }

  /**
   * Lets the user pick an existing mechanic or register a new one, then runs callable. The spinner
   * fills asynchronously after the dialog is built, with a "Select Mechanic" placeholder at
   * position 0. If loading fails or returns a code other than 200, the spinner is hidden and the
   * add-mechanic form is shown instead. OK acts according to which panel is visible.
   */
  public static <T> void showMechanicList(Activity activity,
      final Callable<T> callable) {
    final Dialog dialog = new Dialog(activity);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // ADJUST_RESIZE resizes the dialog when the keyboard opens, so the form fields stay reachable.
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    dialog.setContentView(R.layout.dialog_getmechanic);
    dialog.setCancelable(true);
    final Spinner spinnerMechanicList = (Spinner) dialog.findViewById(R.id.spinnerMechanicList);
    final LinearLayout llAddMechanic = (LinearLayout) dialog.findViewById(R.id.ll_addMechanic);
    final EditText edtxtMecName = (EditText) dialog.findViewById(R.id.edtxtMecName);
    final EditText edtxtMecLastName = (EditText) dialog.findViewById(R.id.edtxtMecLastName);
    final EditText edtxtMecEmail = (EditText) dialog.findViewById(R.id.edtxtMecEmail);
    final EditText edtxtMecGender = (EditText) dialog.findViewById(R.id.edtxtMecGender);
    final EditText edtxtMecMobile = (EditText) dialog.findViewById(R.id.edtxtMecMobile);
    final EditText edtxtMecAddress = (EditText) dialog.findViewById(R.id.edtxtMecAddress);
    final EditText edtxtMecCity = (EditText) dialog.findViewById(R.id.edtxtMecCity);
    final EditText edtxtMecState = (EditText) dialog.findViewById(R.id.edtxtMecState);
    final EditText edtxtMecCountry = (EditText) dialog.findViewById(R.id.edtxtMecCountry);
    final Button btnAddMechanic = (Button) dialog.findViewById(R.id.btnAddMechanic);
    final Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

    ((Button) dialog.findViewById(R.id.btnCancle)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CommonUtils.hideKeyboard(activity, edtxtMecName);
        dialog.dismiss();
      }
    });

    btnAddMechanic.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        llAddMechanic.setVisibility(View.VISIBLE);
        btnAddMechanic.setVisibility(View.GONE);
      }
    });

    btnOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // A visible add form means the user is registering a new mechanic. Otherwise OK confirms
        // the spinner choice.
        if (llAddMechanic.getVisibility() == View.VISIBLE) {
          // Only first name, last name and email are required, and the email must also pass
          // isValidEmail. The other fields are sent as typed, possibly empty.
          if (edtxtMecName.isEmpty()) {
            edtxtMecName.setError("Please enter Mechanic First Name");
          } else if (edtxtMecLastName.isEmpty()) {
            edtxtMecLastName.setError("Please enter Mechanic Last Name");
          } else if (edtxtMecEmail.isEmpty()) {
            edtxtMecEmail.setError("Please enter Mechanic Email");
          } else if (!edtxtMecEmail.isValidEmail()) {
            edtxtMecEmail.setError("Please enter valid Email");
          } else {

            // Same shared progress-dialog rule as showProgress: rebuild when it is missing or
            // owned by another activity.
            if (sDialog == null || sDialog.getOwnerActivity() != activity) {
              sDialog = new ProgressDialog(activity);
              sDialog.setOwnerActivity(activity);
              sDialog.setCancelable(false);
              sDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
              sDialog.setMessage(activity.getResources().getString(R.string.loading));
              sDialog.show();
            }
            sDialog.show();
            RegisterMechanicParam params = new RegisterMechanicParam();
            params.setAddress1(edtxtMecAddress.getText().toString());
            params.setCity(edtxtMecCity.getText().toString());
            params.setState(edtxtMecState.getText().toString());
            params.setCountry(edtxtMecCountry.getText().toString());
            params.setMobile(edtxtMecMobile.getText().toString());
            params.setEmail(edtxtMecEmail.getText().toString());
            params.setLastName(edtxtMecLastName.getText().toString());
            params.setFirstName(edtxtMecName.getText().toString());
            params.setGender(edtxtMecGender.getText().toString());
            // The new mechanic is sent with the logged-in user's id.
            params.setId(PreferenceHandler.readString(activity, "USERID", ""));

            String baseUrl = "https://203.0.113.10:8080/dvir/ws";
            String sessionId = PreferenceHandler.readString(activity, "SESSIONID", "");
            ApiEndpointInterface mEndpointInterface = RetroUtils
                .getHostAdapter(activity, baseUrl).create(ApiEndpointInterface.class);

            mEndpointInterface.registerMechanic(sessionId, params, new Callback<RegisterMechanicResponse>() {
              @Override
              public void success(RegisterMechanicResponse registerMechanicResponse,
                  Response response) {
                sDialog.dismiss();
                // Registration counts as done only on code 201. Then callable runs and the dialog
                // closes. Any other code leaves the form open and shows the server message.
                if (registerMechanicResponse.getResponse().getCode() == 201) {
                  try {
                    callable.call();
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                  dialog.dismiss();
                } else {
                  Toast.makeText(activity, registerMechanicResponse.getResponse().getMessage(),
                      Toast.LENGTH_LONG).show();
                }
              }

              @Override
              public void failure(RetrofitError error) {
                sDialog.dismiss();
                Toast
                    .makeText(activity, activity.getResources().getString(R.string.server_error),
                        Toast.LENGTH_LONG).show();
                // A transport failure closes the whole dialog without running callable.
                dialog.dismiss();
              }
            });
          }
        } else {
          // Position 0 is the placeholder, so a real mechanic sits at position 1 or higher.
          if (spinnerMechanicList.getSelectedItemPosition() == 0) {
            Toast.makeText(activity, "Please select Mechanic First", Toast.LENGTH_LONG).show();
          } else {
            dialog.dismiss();
            try {
              callable.call();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      }
    });

    String baseUrl = "https://203.0.113.10:8080/dvir/ws";
    String sessionId = PreferenceHandler.readString(activity, "SESSIONID", "");
    ApiEndpointInterface mEndpointInterface = RetroUtils
        .getHostAdapter(activity, baseUrl).create(ApiEndpointInterface.class);
    GetMechanicsParam param = new GetMechanicsParam();
    param.setId(PreferenceHandler.readString(activity, "USERID", ""));

    mEndpointInterface
        .getMechanicList(sessionId, param, new Callback<GetMechanicsResponse>() {
          @Override
          public void success(GetMechanicsResponse getMechanicsResponse, Response response) {
            List<GetMechanicsResponse.Result> result = new ArrayList<>();
            // Result is an inner class, so an outer GetMechanicsResponse instance is needed to
            // create it. The placeholder has only its first name set.
            GetMechanicsResponse.Result mMechanic = new GetMechanicsResponse().new Result();

            mMechanic.setFirstName("Select Mechanic");
            result.add(mMechanic);
            // The placeholder always comes first, so spinner position n holds server result n - 1.
            if (getMechanicsResponse.getResponse().getCode() == 200) {
              result.addAll(getMechanicsResponse.getResponse().getResult());
              GetMechanicAdapter adapter = new GetMechanicAdapter(activity, result);
              spinnerMechanicList.setAdapter(adapter);
            } else {
              spinnerMechanicList.setVisibility(View.GONE);
              llAddMechanic.setVisibility(View.VISIBLE);

            }
          }

          @Override
          public void failure(RetrofitError error) {

            spinnerMechanicList.setVisibility(View.GONE);
            llAddMechanic.setVisibility(View.VISIBLE);

          }
        });

    // The dialog is shown at once; the spinner fills in when the request returns.
    dialog.show();
  }

  /**
   * Shows a paged list of vehicles with a "Choose Vehicle" header and a "Load More" footer. Pages
   * of 10 come from the available-vehicle endpoint first. When a reply has no usable result, the
   * same callback asks the unavailable-vehicle endpoint instead. The vehicle stored as VEHICLEID
   * is filtered out, and a tap hands the chosen vehicle's id to the listener. Static state is
   * reset at entry, so each dialog starts at page 0 on the available list.
   */
  public static void showChooseVehicleDialog(Activity activity, OnSubmitClick callable) {
    myRemark = "";
    check = false;
    check_availables = true;
    current_page = 0;
    vehicles = new ArrayList<>();
    final Dialog dialog = new Dialog(activity);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dailog_changevehicle);
    final ListView mVehicleList = (ListView) dialog.findViewById(R.id.listView);
    mVehicleList.setVisibility(View.GONE);
    // This local progress bar hides the static sDialog field inside this method.
    final ProgressBar sDialog = (ProgressBar) dialog.findViewById(R.id.pbHeaderProgress);

    mVehicleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header view
        if (position > 0) {
          // Tapping the header at position 0 does nothing. Position 3 maps to vehicles.get(2).
          callable.onSubmitButtonClick(vehicles.get(position - 1).getId());
          dialog.dismiss();
        }
      }
    });

    AbsListView.LayoutParams param = new AbsListView.LayoutParams(
        AbsListView.LayoutParams.MATCH_PARENT,
        AbsListView.LayoutParams.WRAP_CONTENT);

    TextView header = new TextView(activity);
    header.setLayoutParams(param);
    header.setText("Choose Vehicle");
    header.setTextColor(Color.WHITE);
    header.setPadding(8, 8, 8, 8);
    header.setGravity(Gravity.CENTER);

    mVehicleList.addHeaderView(header);

    final Button footer = new Button(activity);

    footer.setText("Load More");
    footer.setBackgroundColor(activity.getResources().getColor(R.color.background_button));
    footer.setTextColor(activity.getResources().getColor(R.color.text_color));

    final String baseUrl = "https://203.0.113.10:8080/dvir/ws";

    GetVehicleParam params = new GetVehicleParam();
    params.setUserId(PreferenceHandler.readString(activity, "USERID", ""));
    String sessionId = PreferenceHandler.readString(activity, "SESSIONID", "");

    params.setPage(current_page);
    // Every request asks for a bunch of 10, starting at current_page.
    params.setBunch(10);

    // One callback serves the first load, Load More clicks and the fallback request. It passes
    // itself (this) to chain the fallback.
    final Callback<GetVehicleResponse> callback = new Callback<GetVehicleResponse>() {
      @Override
      public void success(GetVehicleResponse baseResponseGetVehicle, Response response) {

        if (baseResponseGetVehicle.getResponse().getCode() == 200
            && baseResponseGetVehicle.getResponse().getResult() != null) {

          // Last-page test: total pages minus the returned page equals 1, so a total of 3 with
          // page 2 is the last page. On the available list's last page, check_availables is
          // switched off and current_page goes back to 0, so Load More next fetches page 0 of the
          // unavailable list. On the unavailable list's last page the footer is removed. On any
          // other page the counter advances.
          if (baseResponseGetVehicle.getResponse().getResult().getTotalPageCount() -
              baseResponseGetVehicle.getResponse().getResult().getPage() == 1) {
            if (check_availables) {
              check_availables = false;
              current_page = 0;
            } else {
              mVehicleList.removeFooterView(footer);
            }
          } else {
            current_page++;
          }
          mVehicleList.setVisibility(View.VISIBLE);
          // New vehicles are appended to those already loaded, not swapped in.
          vehicles.addAll(baseResponseGetVehicle.getResponse().getResult().getVehicles());

          // Drops the vehicle already chosen under VEHICLEID. If that leaves the list empty, the
          // footer is removed too.
          for (int i = 0; i < vehicles.size(); i++) {
            if (vehicles.get(i).getId().equals(PreferenceHandler
                .readString(activity, "VEHICLEID", ""))) {
              vehicles.remove(i);
              if (vehicles.size() == 0) {
                mVehicleList.removeFooterView(footer);
              }
            }
          }

          // A fresh adapter over the whole accumulated list is set after every page.
          if (vehicles.size() > 0) {

            GetVehicleAdapter adapter = new GetVehicleAdapter(activity, vehicles);
            mVehicleList.setAdapter(adapter);
          } else {
            // Empty after filtering: the dialog closes with a not-found message.
            dialog.dismiss();
            Toast.makeText(activity, activity.getResources().getString(R.string.not_found),
                Toast.LENGTH_LONG).show();
          }
        } else if (check_availables) {
          // Fall back to the list of unavailable vehicles
          sDialog.setVisibility(View.VISIBLE);
          // The flag is flipped before the request, so the chained callback treats the reply as
          // coming from the unavailable list. A second empty reply then takes the not-found branch
          // below.
          check_availables = false;

          GetVehicleParam params = new GetVehicleParam();
          params.setUserId(PreferenceHandler.readString(activity, "USERID", ""));
          String sessionId = PreferenceHandler.readString(activity, "SESSIONID", "");

          params.setPage(current_page);
          params.setBunch(10);

          ApiEndpointInterface mEndpointInterface = RetroUtils
              .getHostAdapter(activity, baseUrl).create(ApiEndpointInterface.class);
          mEndpointInterface
              .getUnAvailbleVehcileList(sessionId, params, this);
        } else {
          // Neither list gave results, so the dialog closes with not-found.
          dialog.dismiss();
          Toast.makeText(activity, activity.getResources().getString(R.string.not_found),
              Toast.LENGTH_LONG).show();
        }
        // Runs at the end of every success branch.
        sDialog.setVisibility(View.GONE);
      }

      @Override
      public void failure(RetrofitError error) {
        // A failure only hides the progress bar. The dialog and any loaded vehicles stay as they
        // are.
        sDialog.setVisibility(View.GONE);
      }
    };

    footer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        GetVehicleParam params = new GetVehicleParam();
        params.setUserId(PreferenceHandler.readString(activity, "USERID", ""));
        String sessionId = PreferenceHandler.readString(activity, "SESSIONID", "");

        params.setPage(current_page);
        params.setBunch(10);
        ApiEndpointInterface mEndpointInterface = RetroUtils
            .getHostAdapter(activity, baseUrl).create(ApiEndpointInterface.class);
        // Load More queries whichever list is current, using the page the callback last set.
        if (check_availables) {
          mEndpointInterface.getVehcileList(sessionId, params, callback);
        } else {
          mEndpointInterface
              .getUnAvailbleVehcileList(sessionId, params, callback);
        }
      }
    });

    // The footer is added before the first page arrives, so it sits under the first results.
    mVehicleList.addFooterView(footer);

    ApiEndpointInterface mEndpointInterface = RetroUtils
        .getHostAdapter(activity, baseUrl).create(ApiEndpointInterface.class);
    mEndpointInterface.getVehcileList(sessionId, params, callback);

    dialog.show();
  }

  /**
   * Confirmation dialog: Submit passes the fixed string "1" to the listener and closes; Cancel
   * only closes.
   */
  public static void showAlertDialog(Activity activity, OnSubmitClick callable) {
    final Dialog dialog = new Dialog(activity);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_alert_vehicle);
    Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
    btnSubmit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        callable.onSubmitButtonClick("1");
        dialog.dismiss();
      }
    });

    ((Button) dialog.findViewById(R.id.btnCancle)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    dialog.show();

  }

  /**
   * Builds an HTML-style summary of flagged characteristics. An entry qualifies when its value is
   * checked or either defect string is non-null. It adds " [Minor]-Name: text<br><br>" and/or "
   * [Major]-Name: text<br><br>", and a checked entry with no defect text appears as "
   * [Minor]-Name<br><br>". For example, Horn with minor "weak" and Brakes with major "soft" give "
   * [Minor]-Horn: weak<br><br>; [Major]-Brakes: soft<br><br>". An empty list returns "".
   */
  public static String getAllMajorMinorsDefects(List<VehicleCharacteristicParam> modal) {
    String remarks = "";
    for (int i = 0; i < modal.size(); i++) {
      if (modal.get(i).getValue()
          || modal.get(i).getCharacteristicMinorDefects() != null
          || modal.get(i).getCharacteristicMajorDefects() != null) {

        // Once remarks holds text, every later qualifying entry first adds ';'. That includes an
        // entry that then adds no text, such as one with value false and empty defect strings.
        if (remarks.length() == 0) {
          if (modal.get(i).getCharacteristicMinorDefects() != null) {
            if (modal.get(i).getCharacteristicMinorDefects().length() > 0) {
              remarks = remarks + " [Minor]-" + modal.get(i).getName() + ": " + modal.get(i)
                  .getCharacteristicMinorDefects() + "<br><br>";
            }
          }
          if (modal.get(i).getCharacteristicMajorDefects() != null) {
            if (modal.get(i).getCharacteristicMajorDefects().length() > 0) {
              remarks = remarks + " [Major]-" + modal.get(i).getName() + ": " + modal.get(i)
                  .getCharacteristicMajorDefects() + "<br><br>";
            }
          }
          // TextUtils.isEmpty treats null and "" alike, so this covers both a missing and a blank
          // defect string.
          if (TextUtils.isEmpty(modal.get(i).getCharacteristicMinorDefects()) && TextUtils.isEmpty(
              modal.get(i).
                  getCharacteristicMajorDefects())) {
            if (modal.get(i).getValue()) {
              remarks = remarks + " [Minor]-" + modal.get(i).getName() + "<br><br>";
            }
          }
        } else {
          remarks = remarks + ";";
          if (modal.get(i).getCharacteristicMinorDefects() != null) {
            if (modal.get(i).getCharacteristicMinorDefects().length() > 0) {
              remarks = remarks + " [Minor]-" + modal.get(i).getName() + ": " + modal.get(i)
                  .getCharacteristicMinorDefects() + "<br><br>";
            }
          }
          if (modal.get(i).getCharacteristicMajorDefects() != null) {
            if (modal.get(i).getCharacteristicMajorDefects().length() > 0) {
              remarks = remarks + " [Major]-" + modal.get(i).getName() + ": " + modal.get(i)
                  .getCharacteristicMajorDefects() + "<br><br>";
            }
          }
          if (TextUtils.isEmpty(modal.get(i).getCharacteristicMinorDefects()) && TextUtils.isEmpty(
              modal.get(i).
                  getCharacteristicMajorDefects())) {
            if (modal.get(i).getValue()) {
              remarks = remarks + " [Minor]-" + modal.get(i).getName() + "<br><br>";
            }
          }
        }
      }
    }

    return remarks;
  }

  /**
   * Change-password form. It requires all three fields and an exact match between new and confirm,
   * then, when online, sends the change. callable runs only after a 200 reply. The errors for a
   * missing confirmation and a mismatch are both shown on the new-password field.
   */
  public static void showDialog(final Activity activity, final Callable callable) {
    final Dialog dialog = new Dialog(activity);
    dialog.setContentView(R.layout.dialog_change_password);
    final EditText mOldPassword = dialog.findViewById(R.id.etOldPassword);
    final EditText mNewPassword = dialog.findViewById(R.id.etNewPassword);
    final EditText mConfirmPassword = dialog.findViewById(R.id.etConfirmPassword);
    final Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
    dialog.findViewById(R.id.btnCancle).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    btnSubmit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!mOldPassword.isEmpty()) {
          if (!mNewPassword.isEmpty()) {
            if (!mConfirmPassword.isEmpty()) {
              if (mNewPassword.getText().toString()
                  .equals(mConfirmPassword.getText().toString())) {
                // In offline mode isOnline shows its own alert and returns false, so the Toast
                // here appears as well.
                if (isOnline(activity)) {
                  changeForPassword(activity, mOldPassword, mConfirmPassword, callable);
                } else {
                  Toast
                      .makeText(activity, R.string.internet_not_available, Toast.LENGTH_LONG)
                      .show();
                }
              } else {
                mNewPassword.setError("Password didnot matched");
              }
            } else {
              mNewPassword.setError("Enter Confirml password");
            }
          } else {
            mNewPassword.setError("Enter new password");
          }
        } else {
          mOldPassword.setError("Enter old password");
        }
      }
    });

    dialog.show();
  }

  /**
   * Sends the user id, the old password and the confirmation field's text as the new password. The
   * caller has already checked that the confirmation equals the new password.
   */
  private static void changeForPassword(Activity activity, EditText mOldPassword,
      EditText mConfirmPassword, Callable callable) {
    ChangePasswordParam params = new ChangePasswordParam();
    params.setId(PreferenceHandler.readString(activity, "USERID", ""));
    params.setOldPassword(mOldPassword.getText().toString());
    params.setPassword(mConfirmPassword.getText().toString());
    if (CommonUtils.sDialog == null || CommonUtils.sDialog.getOwnerActivity() != activity) {
      CommonUtils.sDialog = new ProgressDialog(activity);
      CommonUtils.sDialog.setOwnerActivity(activity);
      CommonUtils.sDialog.setCancelable(false);
      CommonUtils.sDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      CommonUtils.sDialog.setMessage(activity.getResources().getString(R.string.loading));
      CommonUtils.sDialog.show();
    }
    CommonUtils.sDialog.show();
    String baseUrl = "https://203.0.113.10:8080/dvir/ws";
    ApiEndpointInterface mEndpointInterface = RetroUtils
        .getHostAdapter(activity, baseUrl).create(ApiEndpointInterface.class);
    mEndpointInterface.changePassword(params, new Callback<ChangePasswordResponse>() {
      @Override
      public void success(ChangePasswordResponse changePasswordResponse, Response response) {
        CommonUtils.sDialog.dismiss();
        // A code other than 200 shows the server's message and skips callable.
        if (changePasswordResponse.getResponse().getCode() != 200) {
          Toast.makeText(activity, changePasswordResponse.getResponse().getMessage(), Toast.LENGTH_LONG).show();
          return;
        }
        try {
          callable.call();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void failure(RetrofitError error) {
        // A transport failure only closes the progress dialog; no message is shown.
        CommonUtils.sDialog.dismiss();
      }
    });

  }

  /**
   * Builds, but does not post, a notification with a title, short text and expandable big text. On
   * API 26 and later a channel is required, so it registers "channel_01" with default importance,
   * no sound and no vibration, and builds the notification on that channel. Older versions skip
   * the channel and also set the launcher icon as the large icon.
   */
  public static Notification getNotificationBuilder(String title, String description,
      Context context) {
    Notification notification;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      int importance = NotificationManager.IMPORTANCE_DEFAULT;
      NotificationChannel notificationChannel = new NotificationChannel("channel_01", "My Channel",
          importance);
      notificationChannel.setSound(null, null);
      notificationChannel.enableVibration(false);
      NotificationManager notificationManager = context
          .getSystemService(NotificationManager.class);
      if (notificationManager != null) {
        notificationManager.createNotificationChannel(notificationChannel);
      }
      notification = new Notification.Builder(context, notificationChannel.getId())
          .setSmallIcon(R.drawable.ic_launcher).setContentTitle(title)
          .setStyle(new Notification.BigTextStyle().bigText(description))
          .setContentText(description)
          .build();
    } else {
      notification = new Notification.Builder(context)
          .setSmallIcon(R.drawable.ic_launcher)
          .setLargeIcon(BitmapFactory
              .decodeResource(context.getResources(), R.drawable.ic_launcher))
          .setContentTitle(title)
          .setStyle(new Notification.BigTextStyle().bigText(description))
          .setContentText(description)
          .build();
    }
    return notification;
  }
}
