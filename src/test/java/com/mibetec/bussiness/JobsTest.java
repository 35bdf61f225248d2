package com.mibetec.bussiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import chitcare.ChitCareService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The jobs of shared/JOBS.md, each driven from the launcher the way a user would. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	@BeforeClass
	public static void startTheService() throws Exception {
		ChitCareService.start();
	}

	/** Resolves the manifest's launcher and starts it, as the home screen does. */
	static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(app, launcher.activityInfo.name);
		return Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent)
				.setup().get();
	}

	@Test
	public void start_launcherOpensTheDomainForm() throws Exception {
		Activity domain = launch();
		assertEquals(DomainActivity.class, domain.getClass());
		assertEquals("", ((EditText) domain.findViewById(R.id.domain)).getText().toString());
		Spinner endings = domain.findViewById(R.id.domdrop);
		assertEquals(3, endings.getCount());
		assertEquals(".com", endings.getSelectedItem());
		assertTrue(((RadioButton) domain.findViewById(R.id.http)).isChecked());
		assertEquals("https", ((RadioButton) domain.findViewById(R.id.https)).getText().toString());
		assertEquals("Continue", ((Button) domain.findViewById(R.id.continuee)).getText().toString());
	}
}
