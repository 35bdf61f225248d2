/*
 * Drives the app under Robolectric from its launcher screen onward, tapping through the screens
 * the way a user would, and checks each one against answers from ChitCareService, which is started
 * once before any test. The helpers build on each other: launch opens the launcher's screen,
 * continueWithDomain fills the domain form, loginScreen and home go on to the login and home
 * screens, and every screen the app starts must then be taken with opened. Replies come on worker
 * threads, so each check on them goes through await, which polls a condition while running what
 * was posted to the main thread and fails after 15 seconds.
 */
package com.mibetec.bussiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.mibetec.bussiness.models.Utilities;

import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import chitcare.ChitCareService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs of shared/JOBS.md, each driven from the launcher the way a user would, against the
 * web service's stand-in over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	/**
	 * Runs once before any test of the class; start returns at once when the service is already
	 * up.
	 */
	@BeforeClass
	public static void startTheService() throws Exception {
		ChitCareService.start();
	}

	/** Resolves the manifest's launcher and starts it, as the home screen does. */
	static Activity launch() throws Exception {
		// The intent is limited to this app's package and resolved through the manifest, so the
		// test follows whichever activity is declared as launcher.
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
		// Making the intent explicit hands the activity the same intent it would get from the home
		// screen; setup() then takes it through create, start, resume and visible.
		intent.setClassName(app, launcher.activityInfo.name);
		return Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent)
				.setup().get();
	}

	/** Starts the next screen that the app asked for, which must be of the expected class. */
	static <T extends Activity> T opened(Class<T> expected) {
		// getNextStartedActivity removes the intent from the queue, so screens must be opened in
		// the order the app started them, each once.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/**
	 * Lets the worker threads finish, running what they post to the main thread; the clock goes
	 * on too, for what waits on it (Picasso's batches).
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Each round checks done, then fails past the deadline, idles the main looper for 20 ms of
		// its clock and sleeps 20 ms of real time so worker threads can run; a condition already
		// true returns without idling.
		for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) {
				fail("Nothing came");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	static void awaitToast(String text) throws InterruptedException {
		// Only the latest toast counts; with no toast shown the text is null, equals gives false,
		// and the wait goes on.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void awaitNextScreen() throws InterruptedException {
		// peek leaves the intent queued, so the following opened call can still take it.
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
	}

	static String text(View parent, int id) {
		// The cast needs a TextView or a subclass such as EditText or RadioButton; trim keeps
		// surrounding spaces out of the comparisons.
		return ((TextView) parent.findViewById(id)).getText().toString().trim();
	}

	static String text(Activity screen, int id) {
		// Searching from the decor view finds ids anywhere in the window.
		return text(screen.getWindow().getDecorView(), id);
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Only the click contacts the service, and its reply comes later, so callers wait for a toast
	 * or the next screen.
	 */
	static void continueWithDomain(Activity domain, String name) {
		type(domain, R.id.domain, name);
		((Spinner) domain.findViewById(R.id.domdrop)).setSelection(0);
		((RadioButton) domain.findViewById(R.id.http)).performClick();
		domain.findViewById(R.id.continuee).performClick();
	}

	static LoginActivity loginScreen() throws Exception {
		// "example" is the domain the service knows; the login screen starts only after its reply,
		// hence the wait.
		continueWithDomain(launch(), "example");
		awaitNextScreen();
		return opened(LoginActivity.class);
	}

	/**
	 * Nothing here waits, because the outcome may be a field error set at once, a toast after the
	 * reply, or a new screen.
	 */
	static void logIn(LoginActivity login, String user, String password) {
		type(login, R.id.emailloginText, user);
		type(login, R.id.passwordloginText, password);
		login.findViewById(R.id.btnSubmit).performClick();
	}

	/**
	 * The tick is set before submitting, because the state at login decides whether the fields
	 * come back prefilled after logout, as logout_returnsToAPrefilledLoginScreen checks.
	 */
	static Company_Name_Activity home(boolean remember) throws Exception {
		LoginActivity login = loginScreen();
		((CheckBox) login.findViewById(R.id.remember_checkk)).setChecked(remember);
		logIn(login, "ravi", "ravi@123");
		awaitNextScreen();
		return opened(Company_Name_Activity.class);
	}

	static <T extends Activity> T openFromHome(int button, Class<T> screen) throws Exception {
		// The home buttons start their screens during the click, so opened follows without
		// waiting.
		home(false).findViewById(button).performClick();
		return opened(screen);
	}

	@Test
	public void start_launcherOpensTheDomainForm() throws Exception {
		Activity domain = launch();
		assertEquals(DomainActivity.class, domain.getClass());
		assertEquals("", text(domain, R.id.domain));
		Spinner endings = domain.findViewById(R.id.domdrop);
		assertEquals(3, endings.getCount());
		assertEquals(".com", endings.getSelectedItem());
		assertTrue(((RadioButton) domain.findViewById(R.id.http)).isChecked());
		assertEquals("https", text(domain, R.id.https));
		assertEquals("Continue", text(domain, R.id.continuee));
	}

	@Test
	public void domain_opensTheCompanysLoginScreen() throws Exception {
		// The empty-name toast is checked at once because no call is made; the unknown domain's
		// toast comes after the reply and must be awaited.
		continueWithDomain(launch(), "");
		assertEquals("Please provide domain name", ShadowToast.getTextOfLatestToast());
		continueWithDomain(launch(), "nosuchcompany");
		awaitToast("Enter Domain Name Correctly");

		LoginActivity login = loginScreen();
		assertEquals("Example Chit Funds Ltd", text(login, R.id.cmpname));
		ImageView logo = login.findViewById(R.id.imglogo);
		// The logo arrives after the screen is up, so the test waits for a drawable instead of
		// checking at once.
		await(() -> logo.getDrawable() != null);
		// the domain is verified now, so the launcher goes straight to the login screen
		launch();
		opened(LoginActivity.class);
	}

	@Test
	public void login_reachesHomeWithTheAgentsName() throws Exception {
		LoginActivity login = loginScreen();
		// The same login screen is reused after the failure, so the second attempt shows it
		// recovers.
		logIn(login, "ravi", "wrong");
		awaitToast("Login failed");

		logIn(login, "ravi", "ravi@123");
		awaitNextScreen();
		assertEquals("Welcome Ravi Kumar", text(opened(Company_Name_Activity.class), R.id.Busi_agent_name));
		// the password stays out of the system log
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WebServices")) {
			// The log message itself is the failure message, so a failure shows which line held
			// the password.
			assertFalse(item.msg, item.msg.contains("ravi@123"));
		}
		// the login is stored now, so the launcher goes straight on to the home screen
		launch();
		// The launcher's screen starts the login screen, and that screen, once built by opened,
		// starts home in turn.
		opened(LoginActivity.class);
		opened(Company_Name_Activity.class);
	}

	@Test
	public void login_refusesToAskWithEmptyOrOverlongFields() throws Exception {
		LoginActivity login = loginScreen();
		logIn(login, "", "ravi@123");
		assertEquals("Please enter email", ((EditText) login.findViewById(R.id.emailloginText)).getError());
		logIn(login, "ravi", "");
		assertEquals("Please enter password", ((EditText) login.findViewById(R.id.passwordloginText)).getError());
		// "seventeen chars!!" has 9 + 1 + 5 + 2 = 17 characters, one over the limit of 16.
		logIn(login, "ravi", "seventeen chars!!");
		assertEquals("Password should be between 3 - 16 characters",
				((EditText) login.findViewById(R.id.passwordloginText)).getError());
	}

	@Test
	public void home_buttonsOpenTheirScreens() throws Exception {
		Company_Name_Activity home = home(false);
		// One home screen serves all three clicks; each click queues one intent, and opened takes
		// them in the same order.
		home.findViewById(R.id.btn_busi_performence).performClick();
		opened(Busi_perfo_infor_Activity.class);
		home.findViewById(R.id.btn_Collection_info).performClick();
		opened(Collection_info_Activity.class);
		home.findViewById(R.id.btn_out_standing).performClick();
		opened(Outsttanding_info_Activity.class);
	}

	@Test
	public void performance_showsTheMonthsBranchAndAmount() throws Exception {
		Busi_perfo_infor_Activity screen = openFromHome(R.id.btn_busi_performence, Busi_perfo_infor_Activity.class);
		View table = screen.findViewById(R.id.Table_busi_perfo);
		// the data's business is all in this month, so last month has none
		awaitToast("There are no subscribers");
		// With no subscribers the table is hidden rather than shown empty.
		assertEquals(View.GONE, table.getVisibility());

		((Spinner) screen.findViewById(R.id.Current_prvious_month_spinner)).setSelection(1);
		await(() -> !text(screen, R.id.busi_Amt).isEmpty());
		assertEquals(View.VISIBLE, table.getVisibility());
		assertEquals("Hyderabad", text(screen, R.id.bch_name));
		assertEquals("12500.75", text(screen, R.id.busi_Amt));
	}

	@Test
	public void collection_showsARowPerBranchWhoseTotalsAddUp() throws Exception {
		Collection_info_Activity screen = openFromHome(R.id.btn_Collection_info, Collection_info_Activity.class);
		TableLayout table = screen.findViewById(R.id.Table_collection_info);
		awaitToast("There is no Data");
		assertEquals(View.GONE, table.getVisibility());

		((Spinner) screen.findViewById(R.id.spinnercurrent_prevous_month)).setSelection(1);
		// Three children are the header row and one row per branch, the two branches of totals
		// below.
		await(() -> table.getChildCount() == 3);
		assertEquals(View.VISIBLE, table.getVisibility());
		int[] totals = { 2190, 2235 };
		for (int i = 0; i < totals.length; i++) {
			View row = table.getChildAt(i + 1);
			assertEquals(String.valueOf(totals[i]), text(row, R.id.totalTotal_txtvew));
			// Each branch's total must equal its subscription amount plus charges: for Hyderabad
			// 2100 + 90 = 2190.
			assertEquals(totals[i], Integer.parseInt(text(row, R.id.totalSubAmt_txtview))
					+ Integer.parseInt(text(row, R.id.totalCharges_txtvew)));
		}
		View hyderabad = table.getChildAt(1);
		assertEquals("1575", text(hyderabad, R.id.cashTotal_txtvew));
		assertEquals("2100", text(hyderabad, R.id.totalSubAmt_txtview));
	}

	@Test
	public void outstanding_showsARowPerDue() throws Exception {
		Company_Name_Activity home = home(false);
		home.findViewById(R.id.btn_out_standing).performClick();
		Outsttanding_info_Activity screen = opened(Outsttanding_info_Activity.class);
		TableLayout table = screen.findViewById(R.id.Table_Outstanding_Info);
		await(() -> table.getChildCount() > 1);
		// Four children are the header row and three dues, so child 2 is the second due.
		assertEquals(4, table.getChildCount());
		View row = table.getChildAt(2);
		assertEquals("HYD-40B", text(row, R.id.ChitReftextview));
		assertEquals("7", text(row, R.id.EnlPosTextView));
		assertEquals("4000", text(row, R.id.NetDueTextView));
		assertEquals("Anil Varma", text(row, R.id.SubNameTextView));
		// a phone in another language still sends the date in English
		Locale before = Locale.getDefault();
		// Telugu month names would not parse, as ChitCareService reads dates as "dd MMM yyyy" with
		// English month names.
		Locale.setDefault(new Locale("te", "IN"));
		try {
			home.findViewById(R.id.btn_out_standing).performClick();
			TableLayout again = opened(Outsttanding_info_Activity.class).findViewById(R.id.Table_Outstanding_Info);
			await(() -> again.getChildCount() > 1);
			assertEquals(4, again.getChildCount());
		} finally {
			// Restoring the default keeps the changed locale out of later tests in the same JVM.
			Locale.setDefault(before);
		}
	}

	@Test
	public void logout_returnsToAPrefilledLoginScreen() throws Exception {
		Company_Name_Activity home = home(true);
		shadowOf(home).clickMenuItem(R.id.main_logout);
		// Logout finishes during the menu click, so the toast and the cleared "Login" preference
		// are checked without waiting.
		assertEquals("Logout successfully", ShadowToast.getTextOfLatestToast());
		assertNull(Utilities.loadPref(home, "Login", null));

		// Logout starts the login screen, which is built here from that queued intent.
		LoginActivity login = opened(LoginActivity.class);
		assertTrue(((CheckBox) login.findViewById(R.id.remember_checkk)).isChecked());
		assertEquals("ravi", text(login, R.id.emailloginText));
		assertEquals("ravi@123", text(login, R.id.passwordloginText));
		// unticking remember me forgets them
		((CheckBox) login.findViewById(R.id.remember_checkk)).setChecked(false);
		assertEquals("", text(login, R.id.passwordloginText));
		// The saved user name becomes an empty string, not a missing preference, so null is not
		// expected here.
		assertEquals("", Utilities.loadPref(login, Utilities.PREF_USERNAME, null));
	}
}
