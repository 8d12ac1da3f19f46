package com.lorrovik.cwlewis.calstokjconversion;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app with Robolectric as its Android host, types the value given as -Dcalories=N or
 * -Dkilojoules=N, prints what the screen shows and saves it as target/screen.png.
 * Run by name (see README): the test command does not pick it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		// The phone that the app runs on has an accelerometer, so shaking it resets the fields.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		SensorManager sensorManager = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		MainActivity activity = controller.create().start().resume().visible().get();
		EditText calories = activity.findViewById(R.id.caloriesTxt);
		EditText kilojoules = activity.findViewById(R.id.kilojoulesTxt);
		String value = System.getProperty("calories");
		EditText field = calories;
		if (value == null) {
			value = System.getProperty("kilojoules", "");
			field = kilojoules;
		}
		for (char key : value.toCharArray()) {
			field.append(String.valueOf(key));
		}
		System.out.println("Heading:     " + activity.topHeading.getText());
		System.out.println("Calories:    " + calories.getText());
		System.out.println("Kilojoules:  " + kilojoules.getText());
		System.out.println("Reset:       " + ((Button) activity.findViewById(R.id.resetBtn)).getText());
		System.out.println("Latest toast: " + ShadowToast.getTextOfLatestToast());
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved: target/screen.png");
	}
}
