/*
 * Shows a CheckView with a freshly generated four-digit code and generates a new code each time
 * the view is tapped, keeping the latest digits in codes.
 */
package com.valmelia.util.checkcode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.valmelia.xiushui.R;

public class CheckTextActivity extends Activity{ 
	
	private CheckView checkView = null;
	/**
	 * The initial empty array is overwritten in onCreate, and after that by each regeneration.
	 */
	private String[] codes = new String[4];
	
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_check);
    	
    	checkView = (CheckView)findViewById(R.id.checkView);
    	codes = checkView.getValidataAndSetImage();
    	checkView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Replaces both the image and the remembered digits together, so they always
				// match.
				codes = checkView.getValidataAndSetImage();
			}    		
    	});
    	
    	findViewById(R.id.button1).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {				
			}    		
    	});
    	
    }
}
