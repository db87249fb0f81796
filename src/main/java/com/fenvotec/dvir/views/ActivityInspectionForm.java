/*
 * Shows the vehicle inspection form screen, binding its two checklist grids, timestamp labels,
 * signature areas and save button, then attaching click and touch listeners. Each date label is
 * filled once, at creation, with the current local time. When a signature screen returns an OK
 * result for one of the two request codes, onActivityResult copies that signature's bitmaps from
 * AppSingleton into the image views and hides the matching "tap to edit" hints.
 * captureFormScreenshot renders the whole scrollable form into a bitmap, stores it in AppSingleton
 * and writes it as a PNG under external storage.
 */
package com.fenvotec.dvir.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvotec.dvir.controller.AppSingleton;
import com.fenvotec.dvir.controller.CustomGridViewAdapter;
import com.fenvotec.dvir.controller.ExpandableGridView;
import com.dvir.application.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityInspectionForm extends Activity {
	
	private CustomGridViewAdapter mcCustomGridViewAdapter;
	private ExpandableGridView mGrdVwInspectionItems,mGedVwTrailerChecklistItems;
	private TextView mTxtVwCurrentTimeStamp,mTxtVwDriverSignatureTimeStamp,mTxtvwMechanicSignatureTimeStamp,mTxtVwTapToEditTagDriverSignaturePrimary,mTxtVwTapToEditTagDriverSignatureSecondary,mTxtVwTapToEditMechanicSignature;
	private AppSingleton mAppSingletonInstance;
	/**
	 * Request codes that onActivityResult matches: 100 for the driver signature and 101 for the
	 * mechanic signature.
	 */
	private final int CAPTURE_DRIVER_SIGNATURE = 100;
	private final int CAPTURE_MECHANIC_SIGNATURE = 101;
	private RelativeLayout mRelLytCaptureDriverSignature,mRelLtyMechanicSignatureContainer,mRelLytDriverSignatureSecondaryContainer;
	private ImageView  mImgVwMechanicSignature,mImgVwDriverSignaturePrimary,mImgVwDriverSignatureSecondInstance;
	private Button mBtnSaveForm;
	private ScrollView mScrlVwFormScroller;
	private LinearLayout mLinLytFormContainer;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		//Remove title bar
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature is requested above, before setContentView, because window features
		// can no longer be requested once content has been added.
		super.onCreate(savedInstanceState);
		//Set the layout
		setContentView(R.layout.activity_inspection_form);
		mAppSingletonInstance = AppSingleton.getInstance();
		// Order matters here: the listener setup below dereferences view fields that
		// initializeLayout assigns, so calling them first would throw a NullPointerException.
		initializeLayout();
		setOnClickListners();
		setOnTouchListner();
	}

	

	/**Function to intialize the layout **/
	private void initializeLayout() {
		mGrdVwInspectionItems = (ExpandableGridView)findViewById(R.id.grdvwCheclistItems);
		mGedVwTrailerChecklistItems = (ExpandableGridView)findViewById(R.id.grdvwCheclistItemsTrailers);
		
		//Expand the grid view and then set the adapter for it.
		mGrdVwInspectionItems.setExpanded(true);
		mGedVwTrailerChecklistItems.setExpanded(true);
		
		// Only the inspection grid receives the adapter field; the trailer grid gets no adapter
		// here.
		mGrdVwInspectionItems.setAdapter(mcCustomGridViewAdapter);
		mTxtVwCurrentTimeStamp = (TextView)findViewById(R.id.txtvwDateValue);
		mImgVwDriverSignatureSecondInstance = (ImageView)findViewById(R.id.imgvwDriverSignatureSecondInstance);
		// Each call to getCurrentDateTimeValue builds a new Date, so this label and the two below
		// can differ by a second if the clock ticks between calls.
		mTxtVwCurrentTimeStamp.setText(getCurrentDateTimeValue());		
		mTxtVwDriverSignatureTimeStamp = (TextView)findViewById(R.id.txtvwDriverSignatureTimeStamp);
		mTxtvwMechanicSignatureTimeStamp = (TextView)findViewById(R.id.txtvwMechanicSignatureTimeStamp);
		mTxtVwDriverSignatureTimeStamp.setText("DATE :" + getCurrentDateTimeValue());
		mTxtvwMechanicSignatureTimeStamp.setText("DATE :" + getCurrentDateTimeValue());
		mRelLytCaptureDriverSignature = (RelativeLayout)findViewById(R.id.relLytDriverSignatureContainer);
		mRelLtyMechanicSignatureContainer = (RelativeLayout)findViewById(R.id.relLytMechanicSignatureContainer);
		mImgVwMechanicSignature = (ImageView)findViewById(R.id.imgvwMechanicSignatureInstance);
		mImgVwDriverSignaturePrimary = (ImageView)findViewById(R.id.imgvwDriverSignaturePrimary);
		mBtnSaveForm = (Button)findViewById(R.id.btnSaveForm);
		mScrlVwFormScroller = (ScrollView)findViewById(R.id.scrlvwinspectionFormContainer);
		mLinLytFormContainer = (LinearLayout)findViewById(R.id.linlytFormContainer);
		mTxtVwTapToEditTagDriverSignaturePrimary = (TextView)findViewById(R.id.txtvwtapToEditDriverPrimary);
		mTxtVwTapToEditTagDriverSignatureSecondary = (TextView)findViewById(R.id.txtvwtapToEditDriverSecondary);
		mTxtVwTapToEditMechanicSignature = (TextView)findViewById(R.id.txtvwtapToEditMechanicSecondary);
		mRelLytDriverSignatureSecondaryContainer = (RelativeLayout)findViewById(R.id.relLytDriverSignatureContainerSecondary);
	}
	private void setOnTouchListner()
	{
		// The keyboard is hidden on every touch of the form, including scroll gestures.
		mScrlVwFormScroller.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				hideKeyboard(v);
				// Returning false leaves the event unconsumed, so the ScrollView still scrolls and
				// its children still receive taps.
				return false;
			}
		});
	}
	
	/**Function to hide keyboard on the activity cuztom**/
	protected void hideKeyboard(View v) {
		InputMethodManager input = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// With HIDE_NOT_ALWAYS the keyboard stays up if it was opened with SHOW_FORCED.
		input.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	private void setOnClickListners()
	{
		//Set On Grid View Checklist Item Click
		mGrdVwInspectionItems.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		mRelLytCaptureDriverSignature.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(ActivityInspectionForm.this, "This Feature is under implementation", Toast.LENGTH_LONG).show();
			}
		});
		
		
		mRelLytDriverSignatureSecondaryContainer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(ActivityInspectionForm.this, "This Feature is under implementation", Toast.LENGTH_LONG).show();
			}
		});
		mRelLtyMechanicSignatureContainer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(ActivityInspectionForm.this, "This Feature is under implementation", Toast.LENGTH_LONG).show();
			}
		});
		mBtnSaveForm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(ActivityInspectionForm.this, "This Feature is under implementation", Toast.LENGTH_LONG).show();
			}
		});

	}
	
	/**Function to capture the screenshot of forum**/
	private void captureFormScreenshot() {
		// Stays null if the capture step throws, in which case the compress call in the second try
		// block fails and that failure is caught as well.
		Bitmap bmpCapturedBitmap = null;
		
		//Hide the save layout
		mBtnSaveForm.setVisibility(View.INVISIBLE);
		
		try {
			//Create bitmap screen capture
			bmpCapturedBitmap = Bitmap.createBitmap(mScrlVwFormScroller.getWidth(), mScrlVwFormScroller.getChildAt(0).getHeight() ,  
		            Bitmap.Config.ARGB_8888);
		    Canvas canvas = new Canvas(bmpCapturedBitmap);        
		    mScrlVwFormScroller.draw(canvas);
		    AppSingleton.getInstance().setBmpInspectionFormPreview(bmpCapturedBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			String extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
			OutputStream outStream = null;

			String path_to_file = extStorageDirectory + "/VehicleInspection";
			// The path is recorded before the file is written, so AppSingleton holds it even when
			// the write below fails.
			AppSingleton.getInstance().setStrScreenshotFilePath(path_to_file +"/inspectionreport.png");
			File file = new File(path_to_file);
			if (!file.exists()) {
				file.mkdirs();
			}
			File screenshotFile = new File(file, "inspectionreport.png" );
            outStream = new FileOutputStream(screenshotFile);
            // PNG is lossless, so Android ignores the quality value of 85 for this format.
            bmpCapturedBitmap.compress(Bitmap.CompressFormat.PNG, 85, outStream);
            outStream.flush();
            outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}	
		// Both try blocks catch all exceptions, so the save button is shown again even after a
		// failed capture or write.
		mBtnSaveForm.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The two checks are independent. A driver result fills both the primary image (reporting
		// bitmap) and the second instance (reviewing bitmap).
		if(requestCode == CAPTURE_DRIVER_SIGNATURE && resultCode == Activity.RESULT_OK)
		{
			mImgVwDriverSignatureSecondInstance.setImageBitmap(AppSingleton.getInstance().getBmpDriverSignatureReviewing());
			mImgVwDriverSignaturePrimary.setImageBitmap(AppSingleton.getInstance().getBmpDriverSignatureReporting());
			mTxtVwTapToEditTagDriverSignaturePrimary.setVisibility(View.GONE);
			mTxtVwTapToEditTagDriverSignatureSecondary.setVisibility(View.GONE);
		}
		if(requestCode == CAPTURE_MECHANIC_SIGNATURE && resultCode == Activity.RESULT_OK)
		{
			mImgVwMechanicSignature.setImageBitmap(AppSingleton.getInstance().getBmpMechanicSignature());
			mTxtVwTapToEditMechanicSignature.setVisibility(View.GONE);
		}
	}
	@SuppressLint("SimpleDateFormat")
	private String getCurrentDateTimeValue()
	{
	    Date dt = new Date();
	    // The pattern gives a two-digit month and day, a four-digit year, an unpadded 12-hour hour
	    // and an AM/PM marker, formatted in the default locale and time zone, which is why the
	    // lint warning is suppressed.
	    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy h:mm:ss a");
	    return sdf.format(dt);
	}
	 
}
