/*
 * Lets the user draw a signature on a drawing view. On save, it renders that view into a white
 * bitmap and keeps it in the app-wide singleton, in the slot chosen by the launching intent's
 * "capture_type" extra. onCreate reads the mode, then binds the views, then attaches the
 * listeners. Saving stores the bitmap before returning RESULT_OK to the caller, while the exit
 * button and back simply close the screen.
 */
package com.fenvotec.dvir.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.fenvotec.dvir.controller.AppSingleton;
import com.fenvotec.dvir.controller.DrawingSurfaceCanvas;
import com.dvir.application.R;

/**
 * Class to capture signature of the user
 * */
public class ActivitySignatureCapture extends Activity {

    private DrawingSurfaceCanvas mDrawingSurfaceCanvas;
    /**
     * Set from the "capture_type" extra in onCreate. One of the five mode strings tested in
     * saveSignatureToDisc picks which singleton setter gets the bitmap, and any other value stores
     * nothing.
     */
    private String mStrCaptureMode = "";
    private Button mButtonSaveSignature, mImgbtnExit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_signature_capture);

        mStrCaptureMode = getIntent().getStringExtra("capture_type");

        initializeLayout();
        setOnClickListners();
    }

    private void initializeLayout() {

        mDrawingSurfaceCanvas = (DrawingSurfaceCanvas) findViewById(R.id.signatureCanvas);
        mDrawingSurfaceCanvas.setBackgroundColor(Color.WHITE);
        mButtonSaveSignature = (Button) findViewById(R.id.btnSavesignature);
        mImgbtnExit = (Button) findViewById(R.id.btnExit);
    }

    private void setOnClickListners() {

        mButtonSaveSignature.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                saveSignatureToDisc();
                // The launching intent itself is sent back with the success flag added, so the
                // caller gets its own extras plus this one. The flag is set even when no bitmap
                // was stored.
                Intent returnIntent = getIntent();
                returnIntent.putExtra("capture_siucess", true);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });


        mImgbtnExit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Finishing without setResult leaves the caller with the default RESULT_CANCELED.
                finish();
            }
        });
    }

    /**
     * Stores the user's signature as a bitmap in the application state, according to the capture mode
     * */
    private void saveSignatureToDisc() {

        Bitmap b = null;

        // Create an empty bitmap and pass it to surface view for saving
        // signature in it
        try {

            // The bitmap matches the view's current on-screen size. A zero width or height makes
            // createBitmap throw, which is caught below and leaves b null, so nothing is stored.
            b = Bitmap.createBitmap(mDrawingSurfaceCanvas.getWidth(), mDrawingSurfaceCanvas.getHeight(), Config.ARGB_8888);
            Canvas c = new Canvas(b);
            // Filling with white first makes any transparent pixels of the view come out white in
            // the saved image.
            c.drawColor(Color.WHITE);
            mDrawingSurfaceCanvas.draw(c);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (b != null) {

            try {
                // Each mode is tested on its own. If the extra was missing the field is null, so
                // the first equals call throws and the catch below skips storing.
                if (mStrCaptureMode.equals("driver_reporting")) {
                    AppSingleton.getInstance().setBmpDriverSignatureReporting(b);
                }

                if (mStrCaptureMode.equals("driver_reviewing")) {
                    AppSingleton.getInstance().setBmpDriverSignatureReviewing(b);
                }

                if (mStrCaptureMode.equals("mechanic")) {
                    AppSingleton.getInstance().setBmpMechanicSignature(b);
                }

                if (mStrCaptureMode.equals("co_driver_reporting")) {
                    AppSingleton.getInstance().setBmpCoDriverSignatureReporting(b);
                }
                if (mStrCaptureMode.equals("supervisor_reviewing")) {
                    AppSingleton.getInstance().setBmpSupervisorReviewingSignature(b);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onBackPressed() {

        this.finish();
    }


}
