/*
 * Drives the converter activity through Robolectric and checks what its two fields, arrows, reset
 * button, toasts and ad bar show. Each test gets a freshly built activity from the setup method,
 * typing key by key or setting whole text, and faking accelerometer readings through the shadow
 * sensor manager. Expected pairs come from the tests themselves: 100 calories show as 418
 * kilojoules and back.
 */
package com.lorrovik.cwlewis.calstokjconversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private EditText calories, kilojoules;

	@Before
	public void startActivity() {
		// The accelerometer is added before setup, since the reset label checked later depends on
		// whether one exists when the activity is created.
		controller = Robolectric.buildActivity(MainActivity.class);
		activity = controller.get();
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensorManager).addSensor(accelerometer);
		controller.setup();
		calories = activity.findViewById(R.id.caloriesTxt);
		kilojoules = activity.findViewById(R.id.kilojoulesTxt);
	}

	/**
	 * Appends one character at a time so each keystroke reaches the field's watchers separately,
	 * as real typing would.
	 */
	private static void type(EditText field, String keys) {
		for (char key : keys.toCharArray()) {
			field.append(String.valueOf(key));
		}
	}

	/**
	 * Only the z axis is set; the shake tests find that 12 leaves the fields alone while 20 and 30
	 * clear them.
	 */
	private void accelerate(float z) {
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 0, 0, z }).build());
	}

	private void assertFields(String expectedCalories, String expectedKilojoules) {
		assertEquals(expectedCalories, calories.getText().toString());
		assertEquals(expectedKilojoules, kilojoules.getText().toString());
	}

	@Test
	public void startsWithResetLabelAndArrowsHidden() {
		assertEquals("Press or shake to reset", ((Button) activity.findViewById(R.id.resetBtn)).getText().toString());
		// Removing the sensor before building a second activity shows the label without the shake
		// wording.
		shadowOf(sensorManager).removeSensor(accelerometer);
		MainActivity withoutAccelerometer = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Press to reset", ((Button) withoutAccelerometer.findViewById(R.id.resetBtn)).getText().toString());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.calArrow).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.kjArrow).getVisibility());
	}

	@Test
	public void caloriesConvertAsTyped() {
		type(calories, "100");
		assertFields("100", "418");
		assertNotNull(activity.findViewById(R.id.calArrow).getAnimation());
		assertNull(activity.findViewById(R.id.kjArrow).getAnimation());
		// Setting zero clears both fields rather than showing a zero conversion.
		calories.setText("0");
		assertFields("", "");
	}

	@Test
	public void kilojoulesConvertAsTyped() {
		type(kilojoules, "418");
		assertFields("100", "418");
		assertNotNull(activity.findViewById(R.id.kjArrow).getAnimation());
		// Two kilojoules leaves calories blank while keeping the typed value.
		kilojoules.setText("2");
		assertFields("", "2");
	}

	@Test
	public void leadingZeroesAreStripped() {
		calories.setText("007");
		assertFields("7", "29");
		// After "007" becomes "7" the cursor sits at 1, the end of the shorter text.
		assertEquals(1, calories.getSelectionStart());
	}

	@Test
	public void nineDigitsAreTheCap() {
		// Eight digits pass quietly, the ninth brings the toast, and a tenth key is dropped.
		type(calories, "12345678");
		assertNull(ShadowToast.getTextOfLatestToast());
		type(calories, "9");
		assertEquals("Max allowable numbers reached", ShadowToast.getTextOfLatestToast());
		type(calories, "0");
		assertEquals("123456789", calories.getText().toString());
	}

	@Test
	public void resetButtonClearsWithoutConverting() {
		type(calories, "100");
		// Clearing the animation that typing started lets the checks below show that reset starts
		// none.
		activity.findViewById(R.id.calArrow).clearAnimation();
		activity.findViewById(R.id.resetBtn).performClick();
		assertFields("", "");
		assertNull(activity.findViewById(R.id.calArrow).getAnimation());
		assertNull(activity.findViewById(R.id.kjArrow).getAnimation());
		// Typing after a reset converts again.
		type(kilojoules, "418");
		assertFields("100", "418");
	}

	@Test
	public void shakeClearsButSmallMovementDoesNot() {
		type(calories, "100");
		accelerate(12);
		assertFields("100", "418");
		accelerate(30);
		assertFields("", "");
	}

	@Test
	public void shakeCountsOnlyWhileResumed() {
		type(calories, "100");
		// While paused, a shake strong enough to clear when resumed leaves both fields unchanged.
		controller.pause();
		accelerate(20);
		assertFields("100", "418");
		controller.resume();
		accelerate(20);
		assertFields("", "");
	}

	@Test
	public void adBarHidesUnlessAnAdLoads() {
		View adView = activity.findViewById(R.id.adView);
		RelativeLayout.LayoutParams heading = (RelativeLayout.LayoutParams) activity.findViewById(R.id.topHeading).getLayoutParams();
		assertEquals(View.INVISIBLE, adView.getVisibility());
		assertEquals(0, heading.getRule(RelativeLayout.BELOW));
		// Passing false shows the ad bar and anchors the heading below it, where a rule of 0 meant
		// no anchor.
		activity.MovetopHeading(false);
		assertEquals(View.VISIBLE, adView.getVisibility());
		assertEquals(R.id.adView, heading.getRule(RelativeLayout.BELOW));
	}
}
