/*
 * Displays the mechanic home layout; it holds no state and handles no input.
 */
package com.fenvotec.dvir.views;

import android.app.Activity;
import android.os.Bundle;

import com.dvir.application.R;

public class MechanicHome extends Activity
{	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_mechanichome);
		super.onCreate(savedInstanceState);
	}
}
