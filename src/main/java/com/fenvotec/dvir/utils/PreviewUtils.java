/*
 * Builds vehicle-report helpers: it turns a flat list of characteristics into lists grouped by
 * type, converts between text dates or times and epoch milliseconds, and shows dialogs for
 * changing the password and for emailing report PDFs or FLRA PDFs. Each dialog checks its fields
 * first and then calls the web service through RetroUtils, reading the user and session IDs from
 * PreferenceHandler. For the email flows, the show…Dialog method shows the caller's ProgressDialog
 * and passes it, with its own dialog and the Callable, to emailPDF or emailFlraPDF. Those methods
 * then close both dialogs and run the Callable when the request ends.
 */
package com.fenvotec.dvir.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvotec.dvir.api.ApiEndpointInterface;
import com.fenvotec.dvir.api.RetroUtils;
import com.fenvotec.dvir.views.EditText;
import com.dratezo.dvir.modals.ChangePasswordParam;
import com.dratezo.dvir.modals.ChangePasswordResponse;
import com.dratezo.dvir.modals.EmailPDFParams;
import com.dratezo.dvir.modals.EmailPDFResponse;
import com.dratezo.dvir.modals.VehicleCharacteristic;
import com.dratezo.dvir.modals.VehicleCharacteristicPreview;
import com.dvir.application.R;
import com.evridex.flraPojo.sendFlra.SendFlraReportRequest;
import com.evridex.flraPojo.sendFlra.SendFlraReportResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PreviewUtils
{

    /**
     * Groups adjacent items with the same type into one list per type. The list must hold at least
     * one item, because the first item's type is read before the loop. Only consecutive runs are
     * grouped, and put overwrites, so a type that comes back later replaces its earlier group. For
     * types A, A, B, A the result is A holding only the fourth item and B holding the third.
     */
    public static Map<String, List<VehicleCharacteristic>> convertCharacterstic(ArrayList<VehicleCharacteristicPreview> vehListPreview)
    {

        Map<String, List<VehicleCharacteristic>> vehCharacMap    = new HashMap<String, List<VehicleCharacteristic>>();
        List<VehicleCharacteristic>              vehCharacterList = new ArrayList<>();

        // The first item's type seeds the current group, so the first item never starts a group
        // change of its own.
        String characType = vehListPreview.get(0).getType();
        for ( int i = 0 ; i < vehListPreview.size() ; i++ )
        {
            VehicleCharacteristic vehiclePreView = new VehicleCharacteristic();
            vehiclePreView.setId(vehListPreview.get(i).getId());
            vehiclePreView.setName(vehListPreview.get(i).getName());
            vehiclePreView.setValue(vehListPreview.get(i).getValue());

            // Start a new group whenever the type changes
            if ( !vehListPreview.get(i).getType().equals(characType) )
            {
                // Stores the finished run under its type before the current group moves to the new
                // type.
                vehCharacMap.put(characType, vehCharacterList);
                characType = vehListPreview.get(i).getType();
                vehCharacterList = new ArrayList<>();
                vehCharacterList.clear();
            }

            vehCharacterList.add(vehiclePreView);
        }
        // Stores the last run, which the loop never stores because no type change follows it.
        vehCharacMap.put(characType, vehCharacterList);
        return vehCharacMap;
    }


    /**
     * Parses a 12-hour timestamp in the device's default time zone and returns epoch milliseconds.
     * With the aa marker, "02:30:00 PM" reads as 14:30.
     */
    public static long convertFormat(String time)
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss aa");

        Date date = null;
        try
        {
            date = simpleDateFormat.parse(time);
        } catch ( ParseException e )
        {
            e.printStackTrace();
        }
        return date.getTime();
    }


    public static long convertDateToLong(String time)
    {
        // Parses the date alone, so the result is local midnight of that day in epoch
        // milliseconds.
        SimpleDateFormat sdf  = new SimpleDateFormat("MM-dd-yyyy");
        Date             date = null;
        try
        {
            date = sdf.parse(time);

        } catch ( ParseException e )
        {
            e.printStackTrace();
        }
        return date.getTime();
    }


    /**
     * Output uses the same pattern that convertDateToLong parses, so the two can be used together.
     */
    public static String getCurrentDate()
    {
        Date             date = new Date();
        SimpleDateFormat formatter;
        formatter = new SimpleDateFormat("MM-dd-yyyy");
        return formatter.format(date);
    }


    /**
     * Uses the time half of the pattern in convertFormat, so getCurrentDate() + " " +
     * getCurrentTime() fits that parser.
     */
    public static String getCurrentTime()
    {
        Date date = new Date();
        SimpleDateFormat formatter;
        formatter = new SimpleDateFormat("hh:mm:ss aa");
        return formatter.format(date);
    }

    /**
     * Shows a password-change dialog. The Callable runs only after the server reports success with
     * the exact expected message.
     */
    public static  void showChangePasswordDialog( final Activity activity, final Callable callable){
        System.out.println("------------------------------------------------->> Inside On Click");

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_change_password);

        final EditText edtOldPassword     = (EditText) dialog.findViewById(R.id.etOldPassword);
        final EditText edtNewPassword     = (EditText) dialog.findViewById(R.id.etNewPassword);
        final EditText edtConfirmPassword = (EditText) dialog.findViewById(R.id.etConfirmPassword);

        Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
        Button btnCancle = (Button) dialog.findViewById(R.id.btnCancle);

        btnSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checks run in order (old, new, confirm, then match), and only the first field
                // that fails gets an error message.
                if ( !edtOldPassword.isEmpty() )
                {

                    if ( !edtNewPassword.isEmpty() )
                    {

                        if ( !edtConfirmPassword.isEmpty() )
                        {


                            // Compares the new and confirm fields as exact strings, so case and
                            // spaces both count.
                            if ( edtNewPassword.getText().toString().equals(edtConfirmPassword.getText().toString()) )
                            {
                                final ChangePasswordParam changePasswordParam = new ChangePasswordParam();
                                // The user ID comes from preferences and is empty when none is
                                // saved.
                                changePasswordParam.setId(PreferenceHandler.readString(activity, "USERID", ""));
                                changePasswordParam.setOldPassword(edtOldPassword.getText().toString());
                                changePasswordParam.setPassword(edtNewPassword.getText().toString());

                                RetroUtils.getHostAdapter(activity,
                                        "https://203.0.113.10:8080/dvir/ws")
                                        .create(ApiEndpointInterface.class).changePassword(changePasswordParam, new Callback<ChangePasswordResponse>()
                                {
                                    @Override
                                    public void success(ChangePasswordResponse changePasswordResponse, Response response)
                                    {

                                        // Any code other than 200 leaves the dialog open and shows
                                        // no toast.
                                        if ( changePasswordResponse.getResponse().getCode() == 200 )
                                        {

                                            // Success depends on this exact message text. A 200
                                            // with any other message only shows the message as a
                                            // toast and then closes the dialog.
                                            if ( changePasswordResponse.getResponse().getMessage().equals("Password updated successfully") )
                                            {

                                                try
                                                {
                                                    // If the Callable throws, the dismiss inside this
                                                    // try is skipped, but the dismiss after the if-else
                                                    // still closes the dialog.
                                                    callable.call();
                                                    dialog.dismiss();
                                                } catch ( Exception e )
                                                {
                                                    e.printStackTrace();
                                                }

                                                Toast.makeText(activity,
                                                        "" + changePasswordResponse.getResponse().getMessage(),
                                                        Toast.LENGTH_SHORT).show();
                                            } else
                                            {
                                                Toast.makeText(activity,
                                                        "" + changePasswordResponse.getResponse().getMessage(),
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                            dialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError error)
                                    {
                                        // On a network or conversion failure the dialog stays
                                        // open, so the user can submit again.
                                        Toast.makeText(activity, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });


                            } else
                            {
                                edtConfirmPassword.setError("Confirm Password should match");
                            }
                        } else
                        {
                            edtConfirmPassword.setError("Please enter confirm password");
                        }
                    } else
                    {
                        edtNewPassword.setError("Please enter new password");
                    }
                } else
                {
                    edtOldPassword.setError("Please enter old password");
                }

            }
        });


        btnCancle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    /**
     * The caller owns pd. It is shown here when sending starts, and emailPDF dismisses it on every
     * path. Cancel runs the Callable without sending anything.
     */
    public static void showEmailPdfDialog(final Activity activity, final ArrayList<String> pdfIds, final ProgressDialog pd, final Callable callble)
    {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_send_email_dialog);

        final EditText etEmail  = (EditText) dialog.findViewById(R.id.etEmail);
        Button         btnSend  = (Button) dialog.findViewById(R.id.btnSend);
        Button         btnCance = (Button) dialog.findViewById(R.id.btnCancle);

        btnSend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if ( !etEmail.isEmpty() )
                {
                    // The progress dialog is shown before the request starts, and emailPDF then
                    // dismisses it with the email dialog on every path.
                    pd.show();
                    emailPDF(activity, etEmail.getText().toString(), pdfIds, callble, dialog, pd);
                } else
                {
                    etEmail.setError("Please enter email");
                }

            }
        });

        btnCance.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancelling closes both dialogs and still runs the Callable, so the caller reacts
                // the same way as after a send.
                dialog.dismiss();
                pd.dismiss();
                try
                {
                    callble.call();
                } catch ( Exception e )
                {
                    e.printStackTrace();
                }
            }
        });

        dialog.show();
    }


    /**
     * Sends the report IDs to the given recipients. The recipients text goes as one string,
     * without being split.
     */
    public static void emailPDF(final Context context, final String recipients, final ArrayList<String> ids, final Callable callable, final Dialog emailDialog, final ProgressDialog pDialog)
    {
        // With blank recipients no request is made and the Callable is not run; both dialogs are
        // just closed.
        if ( !TextUtils.isEmpty(recipients) )
        {

            EmailPDFParams emailPDFParams = new EmailPDFParams();
            emailPDFParams.setIds(ids);
            emailPDFParams.setUserId(PreferenceHandler.readString(context, "USERID", ""));
            emailPDFParams.setRecipients(recipients);

            String sessionId = PreferenceHandler.readString(context, "SESSIONID", "");

            // Client time zone offset in minutes
            emailPDFParams.setClientTimeZone("" + TimeZone.getDefault().getOffset(new Date().getTime()) / 1000 / 60);

            // The session ID read above is passed to emailPDF next to the request body.
            RetroUtils.getHostAdapter(context,
                    "https://203.0.113.10:8080/dvir/ws")
                    .create(ApiEndpointInterface.class).emailPDF(sessionId, emailPDFParams, new Callback<EmailPDFResponse>()
            {
                @Override
                public void success(EmailPDFResponse emailPDFResponse, Response response)
                {
                    // The Callable runs before the dialogs are dismissed, so if it throws, both
                    // dialogs stay open.
                    try
                    {
                        callable.call();
                        pDialog.dismiss();
                        emailDialog.dismiss();
                    } catch ( Exception e )
                    {
                        e.printStackTrace();
                    }

                    // Only 200 counts as sent. A 404 and every other code show the same server
                    // error text.
                    if ( emailPDFResponse.getResponse().getCode() == 200 )
                    {
                        Toast.makeText(context,
                                context.getString(R.string.email),
                                Toast.LENGTH_LONG).show();
                    } else if ( emailPDFResponse.getResponse().getCode() == 404 )
                    {
                        Toast.makeText(context,
                                "" + context.getString(R.string.server_error),
                                Toast.LENGTH_LONG).show();
                    } else
                    {
                        Toast.makeText(context,
                                "" + context.getString(R.string.server_error),
                                Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void failure(RetrofitError error)
                {
                    // A failure shows a fixed message and then runs the Callable and closes both
                    // dialogs, as success does.
                    Toast.makeText(context, "Server error found", Toast.LENGTH_LONG).show();
                    try
                    {
                        callable.call();
                        emailDialog.dismiss();
                        pDialog.dismiss();
                    } catch ( Exception e )
                    {
                        e.printStackTrace();
                    }


                }
            });
        } else
        {
            // Closes both dialogs so the progress dialog shown by the send button does not stay
            // open.
            emailDialog.dismiss();
            pDialog.dismiss();
        }


    }


    /**
     * Works like showEmailPdfDialog but sends assessment IDs through emailFlraPDF.
     */
    public static void showEmailFlraPdfDialog(final Activity activity, final ArrayList<String> arrAssessmentIds, final ProgressDialog pd, final Callable callble)
    {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_send_email_dialog);

        final EditText etEmail  = (EditText) dialog.findViewById(R.id.etEmail);
        Button         btnSend  = (Button) dialog.findViewById(R.id.btnSend);
        TextView       txtvwTitle = (TextView) dialog.findViewById(R.id.txtvwTitle);
        // The layout is shared with the report email dialog, so only the title text shows which
        // flow this is.
        txtvwTitle.setText("SEND SELECTED FLRA TO");
        Button         btnCance = (Button) dialog.findViewById(R.id.btnCancle);

        btnSend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if ( !etEmail.isEmpty() )
                {
                    pd.show();
                    emailFlraPDF(activity, etEmail.getText().toString(), arrAssessmentIds, callble, dialog, pd);
                } else
                {
                    etEmail.setError("Please enter email");
                }

            }
        });

        btnCance.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                pd.dismiss();
                try
                {
                    callble.call();
                } catch ( Exception e )
                {
                    e.printStackTrace();
                }
            }
        });

        dialog.show();
    }


    /**
     * Works like emailPDF but builds a SendFlraReportRequest and calls sendFlraReport.
     */
    public static void emailFlraPDF(final Context context, final String recipients, final ArrayList<String> ids, final Callable callable, final Dialog emailDialog, final ProgressDialog pDialog)
    {
        if ( !TextUtils.isEmpty(recipients) )
        {

            SendFlraReportRequest request = new SendFlraReportRequest();
            request.setAssessmentIds(ids);
            request.setUserId(PreferenceHandler.readString(context, "USERID", ""));
            request.setRecipients(recipients);

            // Client time zone offset in minutes
            int timeZoneOffset = TimeZone.getDefault().getOffset(new Date().getTime()) / 1000 / 60;
            // The same offset goes into both fields, computed from the current instant, so
            // daylight saving is included. UTC+5:30 gives 19800000 ms, which becomes 330 minutes;
            // zones west of UTC give negative values.
            request.setClientTimeZone("" + timeZoneOffset);
            request.setTimeZone("" + timeZoneOffset);


            String sessionId = PreferenceHandler.readString(context, "SESSIONID", "");

            RetroUtils.getHostAdapter(context,
                    "https://203.0.113.10:8080/dvir/ws")
                    .create(ApiEndpointInterface.class).sendFlraReport(sessionId, request, new Callback<SendFlraReportResponse>()
            {
                @Override
                public void success(SendFlraReportResponse response, Response response2)
                {
                    // As in emailPDF, an exception from the Callable skips both dismissals.
                    try
                    {
                        callable.call();
                        pDialog.dismiss();
                        emailDialog.dismiss();
                    } catch ( Exception e )
                    {
                        e.printStackTrace();
                    }

                    // Any code other than 200 shows the server error text.
                    if ( response.getResponse().getCode() == 200 )
                    {
                        Toast.makeText(context,
                                context.getString(R.string.email),
                                Toast.LENGTH_LONG).show();
                    } else if ( response.getResponse().getCode() == 404 )
                    {
                        Toast.makeText(context,
                                "" + context.getString(R.string.server_error),
                                Toast.LENGTH_LONG).show();
                    } else
                    {
                        Toast.makeText(context,
                                "" + context.getString(R.string.server_error),
                                Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void failure(RetrofitError error)
                {
                    // Runs the Callable and closes the dialogs after the toast, so the caller sees
                    // the same ending as on success.
                    Toast.makeText(context, "Server error found", Toast.LENGTH_LONG).show();
                    try
                    {
                        callable.call();
                        emailDialog.dismiss();
                        pDialog.dismiss();
                    } catch ( Exception e )
                    {
                        e.printStackTrace();
                    }


                }
            });
        } else
        {
            // Nothing is sent for blank recipients; both dialogs are only closed.
            emailDialog.dismiss();
            pDialog.dismiss();
        }


    }
}
