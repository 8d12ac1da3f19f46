package com.lorrovik.cwlewis.calstokjconversion;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * This class allows you to convert to and from calories to kilojoules, with caters for 
 * some basic validation and returns back the converted value.
 */

public class MainActivity extends Activity {	

	EditText editCalories, editKilojoules;
	boolean editCaloriesTyping, editKilojoulesTyping;
	boolean turnOffEditKilojoulesTyping, turnOffEditCaloriesTyping;
	final double kilojoulesConversionRate=4.184;
	final double caloriesConversionRate=0.239005736;
	final int maxCharacters=9;
	ImageView calArrow, kjArrow;
	Animation animationFadeOut;
	private SensorManager mSensorManager;
	private float mAccel; // acceleration apart from gravity
	private float mAccelCurrent; // current acceleration including gravity
	private float mAccelLast; // last acceleration including gravity
	final int shakeForce=10;
	Button resetBtn;
	AdView adView;
	TextView topHeading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		
		// Code containing methods
		setGuiIds();
		setTopAdBar();
		setAdListener();
        setGuiFilters();
        setTextWatchers();
        setListenerValues();
        hideIndicatorArrows();
        turnOffEditKilojoulesTyping=false;
		turnOffEditCaloriesTyping=false;
		showSoftKeyboard(editCalories);
		animationFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
	}
	
	// Sets on start events
	@Override
	protected void onStart() {
		super.onStart();
		showSoftKeyboard(editCalories);
		setTopAdBar();
	}
	
	// Re-register the shake listener and refresh the ad
	@Override
	protected void onResume() {
		super.onResume();
		mSensorManager.registerListener(mSensorListener, mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		showSoftKeyboard(editCalories);
		setTopAdBar();
	}

	@Override
	protected void onPause() {
		// Unregister while paused so no shake resets the fields in the background. onResume
		// registers the listener again.
		mSensorManager.unregisterListener(mSensorListener);
		super.onPause();
	}
	
	@Override
    protected void onSaveInstanceState(Bundle savedState) {
		super.onSaveInstanceState(savedState);
    }
	
	@Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
	}

	// Do the calculation
	public void doCalculation(View v) {
		String sEditCalories=editCalories.getText().toString();
	    String sEditKilojoules=editKilojoules.getText().toString();
	    // An empty field is parsed as 0 rather than passed to Double.valueOf as an empty string.
	    sEditCalories=setBlankToZero(sEditCalories);
	    sEditKilojoules=setBlankToZero(sEditKilojoules);
	    double theAnswer;
		// Only the field the user last typed in is converted. If neither flag is set, as after a
		// reset, nothing changes.
		if (editCaloriesTyping) {
			editKilojoulesTyping=false;
			// Round to whole kilojoules, e.g. 100 cal × 4.184 = 418.4, shown as 418. A result that
			// rounds to 0 leaves the kilojoules field blank, not "0".
			theAnswer=Math.round(Double.valueOf(sEditCalories)*kilojoulesConversionRate);
			calArrow.startAnimation(animationFadeOut);
			if (sEditCalories.equals("0") || sEditCalories.equals("") || theAnswer==0) {
				editKilojoules.setText("");
			} else {
				editKilojoules.setText(""+Math.round(theAnswer));
			}
		} else if (editKilojoulesTyping) {
			editCaloriesTyping=false;
			// Round to whole calories, e.g. 418 kJ × 0.239005736 ≈ 99.9, shown as 100. Small
			// inputs such as 2 kJ (≈ 0.48) round to 0, so the calories field is cleared.
			theAnswer=Math.round(Double.valueOf(sEditKilojoules)*caloriesConversionRate);
			kjArrow.startAnimation(animationFadeOut);
			if (sEditKilojoules.equals("0") || sEditKilojoules.equals("") || theAnswer==0) {
				editCalories.setText("");
			} else {
				editCalories.setText(""+Math.round(theAnswer));
			}
		}
	}

	// Setup resource ids
    public void setGuiIds() {
    	editCalories=(EditText) findViewById(R.id.caloriesTxt);
    	editKilojoules=(EditText) findViewById(R.id.kilojoulesTxt);
    	resetBtn=(Button) findViewById(R.id.resetBtn);
    	calArrow=(ImageView) findViewById(R.id.calArrow);
    	kjArrow=(ImageView) findViewById(R.id.kjArrow);
    	adView=(AdView) findViewById(R.id.adView);
    	topHeading=(TextView) findViewById(R.id.topHeading);
    }

    // Reset the values after button been pressed
    public void onClickDeleteInput(View v) {
    	editCaloriesTyping=false;
    	editKilojoulesTyping=false;
    	// Both watchers are muted while the fields are cleared so that emptying them starts no
    	// conversion. The typing flags are also false, so doCalculation would do nothing.
    	turnOffEditKilojoulesTyping=true;
    	turnOffEditCaloriesTyping=true;
    	editCalories.setText("");
    	editKilojoules.setText("");
    	editKilojoules.requestFocus();
    	showSoftKeyboard(editKilojoules);
    	turnOffEditKilojoulesTyping=false;
    	turnOffEditCaloriesTyping=false;
	}
    
    // Return a string as a zero, if empty
    public String setBlankToZero (String sStringToChange) {
    	if (sStringToChange.equals("")) {
    		sStringToChange="0";
    	}
    	return sStringToChange;
    }

    public void setGuiFilters() {
    	editCalories.setFilters(new InputFilter[] { 
    		    new InputFilter.LengthFilter(maxCharacters) 
    		});
    	editKilojoules.setFilters(new InputFilter[] { 
    		    new InputFilter.LengthFilter(maxCharacters) 
    		});
    }

    public void setTextWatchers() {
    	editCalories.addTextChangedListener(new TextWatcher(){
		    public void afterTextChanged(Editable s) {
		    	// Will be true, if, setting string and events below are fired (turns it off again)
		    	if (!turnOffEditCaloriesTyping) {
			    	editKilojoulesTyping=false;
			    	editCaloriesTyping=true;
			    	String TempDetails=editCalories.getText().toString();
			    	checkForMaxLength(TempDetails,maxCharacters);
			    	stripPrefixedZeroes(TempDetails,editCalories);
			    	// turn on kilojoules as otherwise it fires this event below (as it sets text when called)
			    	turnOffEditKilojoulesTyping=true;
			    	doCalculation(editCalories);
			    	// turn off kilojoules as it has now fired this event above
			    	turnOffEditKilojoulesTyping=false;
		    	}
		    }
		    public void	beforeTextChanged(CharSequence s, int start, int count,	int after) { }
		    public void	onTextChanged(CharSequence s, int start, int before, int count) { }
		});
    	
    	editKilojoules.addTextChangedListener(new TextWatcher(){
		    public void afterTextChanged(Editable s) {
		    	// Will be true, if, setting string and events below are fired (turns it off again)
		    	if (!turnOffEditKilojoulesTyping) {
		    		editCaloriesTyping=false;
		    		editKilojoulesTyping=true;
		    		String TempDetails=editKilojoules.getText().toString();
			    	checkForMaxLength(TempDetails,maxCharacters);
			    	stripPrefixedZeroes(TempDetails,editKilojoules);
			    	// turn on calorie as otherwise it fires this event below (as it sets text when called)
			    	turnOffEditCaloriesTyping=true;
			    	doCalculation(editKilojoules);
			    	// turn off calorie as it has now fired this event above
			    	turnOffEditCaloriesTyping=false;
		    	}
		    }
		    public void	beforeTextChanged(CharSequence s, int start, int count,	int after) { }
		    public void	onTextChanged(CharSequence s, int start, int before, int count) { }
		});
    }
    
    public void checkForMaxLength(String textToCheck, int maxCharacters) {
    	// The length filter stops input at maxCharacters, so the message shows once the field is
    	// full (9 characters).
    	if (textToCheck.length()>=maxCharacters) {
    		Toast.makeText(getApplicationContext(), "Max allowable numbers reached", Toast.LENGTH_SHORT).show();
    	}
    }

    public void stripPrefixedZeroes(String textToCheck, EditText v) {
    	if (textToCheck.length()>=1) {
    		if (textToCheck.substring(0, 1).equals("0")) {
    			// setText re-runs this field's own watcher, because its mute flag is not set, so
    			// each pass strips one more leading zero. "007" becomes "7", and "0" becomes "",
    			// which is then treated as zero.
    			v.setText(textToCheck.substring(1, textToCheck.length()));
    			moveCursorToEndOfText(v);
    		} 
    	}
    }
    
    public void moveCursorToEndOfText(EditText e) {
    	e.setSelection(e.getText().length());
    }
    
    private void showSoftKeyboard(View editTextName) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editTextName, InputMethodManager.SHOW_IMPLICIT);
    }

    private final SensorEventListener mSensorListener = new SensorEventListener() {

        public void onSensorChanged(SensorEvent se) {
          float x = se.values[0];
          float y = se.values[1];
          float z = se.values[2];
          mAccelLast = mAccelCurrent;
          mAccelCurrent = (float) Math.sqrt(x*x + y*y + z*z);
          float delta = mAccelCurrent - mAccelLast;
          // The filter decays the previous value by 10% and adds the change in magnitude, so a
          // steady reading fades towards 0. A jump from resting gravity (≈9.8) to ≈20 gives delta
          // ≈10.2, which passes shakeForce in one event.
          mAccel = mAccel * 0.9f + delta; // perform low-cut filter
          if (mAccel > shakeForce) {
        	  onClickDeleteInput(editCalories);
        	  setTopAdBar();
          }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
      };

    // Setup listeners on a button level, if a shake device exists
    public void setListenerValues() {
    mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    mSensorManager.registerListener(mSensorListener, mSensorManager
        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
        SensorManager.SENSOR_DELAY_NORMAL);
    mAccel = 0.00f;
    // Both samples start at gravity so the first reading of a device at rest gives a delta near 0,
    // not ≈9.8.
    mAccelCurrent = SensorManager.GRAVITY_EARTH;
    mAccelLast = SensorManager.GRAVITY_EARTH;
	    if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)!=null) {
	    	resetBtn.setText("Press or shake to reset");
	    } else {
	    	resetBtn.setText("Press to reset");
	    }
    }
    
    public void hideIndicatorArrows() {
    	calArrow.setVisibility(ImageView.INVISIBLE);
    	kjArrow.setVisibility(ImageView.INVISIBLE);
    }
    
    public void setTopAdBar() {
    	try {
        	AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
            .addKeyword("shoppping")
            .addKeyword("weight")
            .addKeyword("calories")
            .addKeyword("kilojoules")
            .setGender(AdRequest.GENDER_FEMALE)
            .build();
        	adView.loadAd(adRequest); 
		} catch(Exception e) {
			// Ad loading errors are ignored
		}
    }
    
    // Set up ad listener to say, whether an ad is loaded or not
    public void setAdListener() {
	    adView.setAdListener(new AdListener() {
	    	
	      @Override
	      public void onAdFailedToLoad(int errorCode) {
	    	  MovetopHeading(true);
	      }
	      
	      @Override
	      public void onAdLoaded() {
	    	  MovetopHeading(false);
	      }
	    });
    }
    
    // Move the top heading, depending whether the add is displayed or not
    public void MovetopHeading(boolean MoveUp) {
    	//Get our relative layout parameters:
    	RelativeLayout.LayoutParams headingLayoutParams = (RelativeLayout.LayoutParams) topHeading.getLayoutParams();
    	if (MoveUp) {
    		adView.setVisibility(View.INVISIBLE);	
        	// An anchor of 0 removes the BELOW rule, so the heading moves up into the space of the
        	// hidden ad.
        	headingLayoutParams.addRule(RelativeLayout.BELOW, 0);
    	} else {
    		adView.setVisibility(View.VISIBLE);
        	headingLayoutParams.addRule(RelativeLayout.BELOW, adView.getId());
    	}	

    }
}
