/*
 * Shows a title-less about screen with two tappable images. Tapping the Facebook image opens a
 * fixed web page through an ACTION_VIEW intent, which the system hands to whatever app handles
 * links. Pressing the back image swaps in its highlighted drawable, then closes the screen with a
 * slide animation. The back key also closes the screen.
 */
package com.SolteTia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class About extends Activity {

ImageView back,facebook;

	
	 /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
          
            // Window features must be requested before setContentView adds content, or Android
            // throws an AndroidRuntimeException.
            requestWindowFeature(Window.FEATURE_NO_TITLE);		
            
              
    		 setContentView(R.layout.about);
    		 back=(ImageView)findViewById(R.id.back1);
    		 facebook=(ImageView)findViewById(R.id.facebook);
    		 facebook.setOnClickListener(new View.OnClickListener() {

                 @Override
                 public void onClick(View v) {
                         Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleapp"));
                         startActivity(browserIntent);

                 }
         });
    		 back.setOnTouchListener(new View.OnTouchListener() {

 				@Override
 				public boolean onTouch(View v, MotionEvent event) {
 					
 					// Returning false leaves the event unconsumed, so the view's own touch
 					// handling still runs afterwards.
 					if (event != null)
 					{
 						
 						/**** Pressed: show the highlighted icon and close the screen ***/
 						if (event.getAction() == MotionEvent.ACTION_DOWN)
 						{
 				            	back.setImageDrawable(getResources().getDrawable(R.drawable.back_h));
 				         
 			            	
 			                   finish();   
 			                   // Called right after finish() so this slide-up pair replaces the
 			                   // default exit animation.
 			                   About.this.overridePendingTransition( R.anim.slide_in_up, R.anim.slide_out_up );
 				              

 						}
 						if (event.getAction() == MotionEvent.ACTION_UP)
 						{
 				            	// On release the plain back drawable is restored.
 				            	back.setImageDrawable(getResources().getDrawable(R.drawable.back));
 				         
 			            	
 			                
 						}
 					}
 					return false;
 				}
 			});
    	}

    
     /** Called when the back key is pressed */
        @Override
       public void onBackPressed() {
        	super.onBackPressed();      		
        finish();
        }
}
