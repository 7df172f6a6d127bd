/*
 * Drives the damage report through Robolectric the way a user would: the menu of five steps, then
 * the inputs of each step, checking both the widgets and the values held by the SchadensreportData
 * singleton. Most tests then build a fresh instance of the step activity to see that the stored
 * values are shown again. Helpers open the menu from the main screen, open one step by its row,
 * send synthetic touch gestures, click views by id and read text. Because the data object lives
 * for the whole process, the @Before method clears its static instance by reflection so that no
 * values leak from one test into the next. Helpers run UserFlow.idle after acting, so posted work
 * on the main looper is done before anything is asserted.
 */
package com.melbevan.fordservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbevan.fordservice.activity.NotdienstActivity;
import com.melbevan.fordservice.activity.MainActivity;
import com.melbevan.fordservice.activity.SchadensreportActivity;
import com.melbevan.fordservice.activity.SchadensreportStep1Activity;
import com.melbevan.fordservice.activity.SchadensreportStep2Activity;
import com.melbevan.fordservice.activity.SchadensreportStep3Activity;
import com.melbevan.fordservice.activity.SchadensreportStep3IntroActivity;
import com.melbevan.fordservice.activity.SchadensreportStep4Activity;
import com.melbevan.fordservice.activity.SchadensreportStep5Activity;
import com.melbevan.fordservice.data.SchadensreportData;
import com.melbevan.fordservice.view.SchadeView;
import com.melbevan.fordservice.view.draw.CarView;
import com.melbevan.fordservice.view.draw.DrawingView;
import com.melbevan.fordservice.view.draw.SignView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Schadensreport: the menu, the five steps as the user fills them in, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class SchadensreportTest {

	/**
	 * Holds the same instance the screen under test writes to, so assertions read what the UI
	 * stored. openStep sets it, or a test sets it directly when it skips the menu; before that it
	 * is null.
	 */
	private SchadensreportData sd;

	@Before
	public void freshReport() throws Exception {
		// the report data is a process-wide singleton; each test starts with a new app
		java.lang.reflect.Field f = SchadensreportData.class.getDeclaredField("sInstance");
		f.setAccessible(true);
		// Nulling the static field makes the next getInstance build a new object. If the field is
		// ever renamed, getDeclaredField throws NoSuchFieldException and every test fails in
		// setup.
		f.set(null, null);
	}

	/** Main menu -> Notdienst -> Schadensreport. */
	private SchadensreportActivity openMenu(String market) {
		MainActivity main = UserFlow.acceptedStart(market);
		main.findViewById(R.id.main_menu_item1).performClick();
		NotdienstActivity notdienst = UserFlow.next(main, NotdienstActivity.class);
		((ListView) notdienst.findViewById(R.id.main_list)).performItemClick(null, 5, 5);
		return UserFlow.next(notdienst, SchadensreportActivity.class);
	}

	/**
	 * Opens the DE menu, clicks row 0 to 4 and returns the started step after idling, so the
	 * screen's setup has run before the test touches it.
	 */
	private <T extends Activity> T openStep(int row, Class<T> step) {
		SchadensreportActivity menu = openMenu("DE");
		((ListView) menu.findViewById(R.id.main_list)).performItemClick(null, row, row);
		T activity = UserFlow.next(menu, step);
		UserFlow.idle();
		sd = SchadensreportData.getInstance(activity);
		return activity;
	}

	private static <T extends Activity> T reopen(Class<T> step) {
		// Built directly, not through the menu. It shares the singleton, so it shows whatever the
		// earlier instance stored; this is how the tests check that values persist.
		T activity = Robolectric.buildActivity(step).setup().get();
		UserFlow.idle();
		return activity;
	}

	/** Sends a gesture through the points x0,y0,x1,y1,...: down at the first, moves, up at the last. */
	private static void gesture(View v, int... xy) {
		long t = SystemClock.uptimeMillis();
		// Values are read as x,y pairs. For example, 6 values give 3 points: DOWN at the first,
		// MOVE at the second, UP at the third. Four values give DOWN then UP with no move. A
		// trailing odd value is ignored, and a single point sends only DOWN.
		int n = xy.length / 2;
		for (int i = 0; i < n; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == n - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// All events share the down time, and each event time is one millisecond later than
			// the one before, so the view gets an ordered stream; the coordinates are relative to
			// v.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[2 * i], xy[2 * i + 1], 0));
		}
		UserFlow.idle();
	}

	private static void tap(View area, View object) {
		// The object must be placed in a RelativeLayout by its margins. The tap point is its
		// centre: margins 100 and 40 with a size of 60 by 30 give the point (130, 55). Passing the
		// same point twice sends DOWN and then UP.
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) object.getLayoutParams();
		int x = p.leftMargin + object.getWidth() / 2, y = p.topMargin + object.getHeight() / 2;
		gesture(area, x, y, x, y);
	}

	/**
	 * Clicks in the given order and idles only once at the end. This works for a button followed
	 * by an entry of the popup it opens, because the popup views are already found by id without
	 * idling.
	 */
	private static void click(Activity a, int... ids) {
		for (int id : ids) {
			a.findViewById(id).performClick();
		}
		UserFlow.idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void menuOpensTheFiveStepsAndFranceGetsItsNotice() {
		SchadensreportActivity menu = openMenu("DE");
		ListView list = (ListView) menu.findViewById(R.id.main_list);
		assertEquals(5, list.getCount());
		Class<?>[] steps = {SchadensreportStep1Activity.class, SchadensreportStep2Activity.class,
				SchadensreportStep3Activity.class, SchadensreportStep4Activity.class, SchadensreportStep5Activity.class};
		for (int i = 0; i < steps.length; i++) {
			// Each click starts one step, and getNextStartedActivity removes that intent, so the
			// next loop round sees only the next step's intent.
			list.performItemClick(null, i, i);
			assertEquals(steps[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}

		// in France the menu shows its notice (before the FordPass check's wait dialog)
		openMenu("FR");
		String notice = menu.getString(R.string.damage_report_alert_title_and_message);
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
				&& notice.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
	}

	@Test
	public void step1KeepsTimeAddressAnswersAndFields() {
		SchadensreportStep1Activity a = openStep(0, SchadensreportStep1Activity.class);

		click(a, R.id.schade_step1_line1_button);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 5);
		time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		UserFlow.idle();
		// The hour is not zero-padded but the minutes are: 9 and 5 become 9:05.
		assertEquals("9:05 Uhr", text(a, R.id.schade_step1_line1_value));

		click(a, R.id.schade_step1_line2_button);
		AlertDialog address = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(address).getView()).setText("Hauptstraße 12, 50667 Köln, vor dem Parkhaus Nord");
		address.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		UserFlow.idle();
		assertEquals("Hauptstraße 12, 50667 Köln, vor dem Park", sd.getStep1_String("ort_L2"));

		// the button reading "Ja" stores yes in each of the six groups
		int[] groups = {R.id.schade_step1_line3_radiogroup, R.id.schade_step1_line4_radiogroup, R.id.schade_step1_line6_radiogroup,
				R.id.schade_step1_line11_radiogroup, R.id.schade_step1_line14_radiogroup, R.id.schade_step1_line17_radiogroup};
		// Index i pairs each group with its data key, so the two arrays must stay in the same
		// order.
		String[] keys = {"verleztte", "sachschaden", "farzeuglenker_L6", "vollkasko_L11", "farzeuglenker_L14", "vollkasko_L17"};
		assertEquals(View.GONE, a.findViewById(R.id.schade_step1_line8).getVisibility());
		for (int i = 0; i < groups.length; i++) {
			RadioGroup g = (RadioGroup) a.findViewById(groups[i]);
			RadioButton ja = (RadioButton) g.getChildAt(0);
			assertEquals("Ja", ja.getText().toString());
			ja.performClick();
			assertTrue(keys[i], sd.getStep1_Boolean(keys[i]));
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.schade_step1_line8).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.schade_step1_line15_hide).getVisibility());
		((RadioButton) ((RadioGroup) a.findViewById(groups[4])).getChildAt(1)).performClick();
		assertFalse(sd.getStep1_Boolean("farzeuglenker_L14"));
		assertEquals(View.GONE, a.findViewById(R.id.schade_step1_line15_hide).getVisibility());

		((EditText) a.findViewById(R.id.schade_step1_line8_editbox_klasse)).setText("B");
		((EditText) a.findViewById(R.id.schade_step1_line16_editbox_grunen_karte_nummer)).setText("D/123/456");
		// The value is in the data right after setText, with no idling in between.
		assertEquals("B", sd.getStep1_String("klasse_L8"));

		click(a, R.id.buttonPlus1);
		assertEquals(SchadensreportStep2Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		SchadensreportStep1Activity again = reopen(SchadensreportStep1Activity.class);
		assertEquals("9:05 Uhr", text(again, R.id.schade_step1_line1_value));
		assertEquals("Hauptstraße 12, 50667 Köln, vor dem Park", text(again, R.id.schade_step1_line2_value));
		assertEquals("B", text(again, R.id.schade_step1_line8_editbox_klasse));
		assertEquals("D/123/456", text(again, R.id.schade_step1_line16_editbox_grunen_karte_nummer));
		assertTrue(((RadioButton) ((RadioGroup) again.findViewById(groups[0])).getChildAt(0)).isChecked());
		assertEquals(View.VISIBLE, again.findViewById(R.id.schade_step1_line8).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.schade_step1_line15_hide).getVisibility());
	}

	@Test
	public void step2TicksTwoBoxesARowAndKeepsThem() {
		SchadensreportStep2Activity a = openStep(1, SchadensreportStep2Activity.class);
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.checkbox_root);
		// header, ten rows, footer
		assertEquals(12, rows.getChildCount());
		// The left container ticks column 1 (getStep2_1) and the right box ticks column 2
		// (getStep2_2); ticking one column leaves the other column of the same row alone.
		rows.getChildAt(3).findViewById(R.id.schade_checkbox_left_container).performClick();
		rows.getChildAt(1).findViewById(R.id.schade_checkbox_right).performClick();
		assertTrue(sd.getStep2_1_checked(2));
		assertTrue(sd.getStep2_2_checked(0));
		assertFalse(sd.getStep2_2_checked(2));

		ViewGroup again = (ViewGroup) reopen(SchadensreportStep2Activity.class).findViewById(R.id.checkbox_root);
		assertTrue(((CheckBox) again.getChildAt(3).findViewById(R.id.schade_checkbox_left)).isChecked());
		assertTrue(((CheckBox) again.getChildAt(1).findViewById(R.id.schade_checkbox_right)).isChecked());
		assertFalse(((CheckBox) again.getChildAt(3).findViewById(R.id.schade_checkbox_right)).isChecked());
		// buttonPlus1 is clicked on the first instance, not on the reopened one.
		click(a, R.id.buttonPlus1);
		assertEquals(SchadensreportStep3Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void step3SketchDrawsLinesPlacesCarsAndSignsAndIsRestored() {
		SchadensreportStep3Activity a = openStep(2, SchadensreportStep3Activity.class);
		// Step 3 first starts an intro screen; a click on its content finishes it.
		SchadensreportStep3IntroActivity intro = UserFlow.next(a, SchadensreportStep3IntroActivity.class);
		intro.findViewById(R.id.intro_dialog_content).performClick();
		assertTrue(intro.isFinishing());

		ViewGroup area = (ViewGroup) a.findViewById(R.id.step3_drawing_area_root);
		// button1 opens the colour popup, and popup_color_1 selects line_blue.
		click(a, R.id.step3_button1, R.id.popup_color_1);
		// Down at (20,30), move at (40,50), up at (60,55). The line stores start x 20, one
		// progress point whose y is 50 (the move) and end x 60: each move between down and up
		// becomes one progress point.
		gesture(area, 20, 30, 40, 50, 60, 55);
		assertEquals(1, sd.getLineNumber());
		// Child 0 of the area exists before any drawing; lines, cars and signs are added after it
		// in the order they are made.
		assertTrue(area.getChildAt(1) instanceof DrawingView);
		assertEquals(a.getResources().getColor(R.color.line_blue), sd.getLineColor(1));
		assertEquals(20, sd.getLineStartX(1));
		assertEquals(1, sd.getProgressLineCount(1));
		assertEquals(50, sd.getProgressLineY(1, 0));
		assertEquals(60, sd.getLineEndX(1));

		click(a, R.id.step3_button2, R.id.popup_car_2);
		click(a, R.id.step3_button4);
		((GridView) a.findViewById(R.id.popup_gridview)).performItemClick(null, 5, 5);
		UserFlow.idle();
		CarView car = (CarView) area.getChildAt(2);
		SignView sign = (SignView) area.getChildAt(3);
		assertEquals(2, sd.getCarType(1));
		assertEquals(5, sd.getSignType(1));
		// added in the centre of the area
		assertEquals(area.getWidth() / 2 - car.getWidth() / 2, sd.getCarX(1));
		assertEquals(area.getHeight() / 2 - sign.getHeight() / 2, sd.getSignY(1));

		// the sign lies on top of the car, so move the car away by dragging it, then tap both
		int x = sd.getCarX(1) + 2, y = sd.getCarY(1) + 2;
		gesture(area, x, y, x - 60, y - 30, x - 100, y - 50);
		assertEquals(x - 102, sd.getCarX(1));
		assertEquals(y - 52, sd.getCarY(1));
		tap(area, car);
		assertTrue(car.isPressed());
		// Only one object is pressed at a time: pressing the sign releases the car.
		tap(area, sign);
		assertTrue(sign.isPressed());
		assertFalse(car.isPressed());

		// Each popup_rotate_2 adds 15 degrees, so two clicks give 30. The car turns even though
		// the sign was tapped last, because rotation only ever targets a car.
		click(a, R.id.step3_button3, R.id.popup_rotate_2, R.id.popup_rotate_2);
		assertEquals(30, sd.getCarRotation(1));
		assertEquals(30f, car.getRotation(), 0f);

		click(a, R.id.buttonPlus1);
		assertEquals(SchadensreportStep4Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		ViewGroup again = (ViewGroup) reopen(SchadensreportStep3Activity.class).findViewById(R.id.step3_drawing_area_root);
		// Restored in the same order as made: the base child, the line, the car, then the sign.
		assertEquals(4, again.getChildCount());
		assertTrue(again.getChildAt(1) instanceof DrawingView);
		CarView restored = (CarView) again.getChildAt(2);
		assertEquals(30f, restored.getRotation(), 0f);
		// The restored car's left margin is its stored x, so the drag survives a restart.
		assertEquals(x - 102, ((RelativeLayout.LayoutParams) restored.getLayoutParams()).leftMargin);
		assertTrue(again.getChildAt(3) instanceof SignView);
	}

	@Test
	public void step3AllowsThreeCarsThreeSignsTenLinesAndUndoesTheTopmost() {
		UserFlow.acceptedStart("DE");
		// Built directly after the start screen, with no menu or intro.
		SchadensreportStep3Activity a = reopen(SchadensreportStep3Activity.class);
		sd = SchadensreportData.getInstance(a);
		ViewGroup area = (ViewGroup) a.findViewById(R.id.step3_drawing_area_root);
		for (int i = 0; i < 11; i++) {
			// Drag i goes from (10, 10+20i) through (30, 12+20i) to (50, 14+20i). The tenth drag
			// (i = 9) ends at y 194; the eleventh would end at 214 and is refused, so at most 10
			// lines exist.
			gesture(area, 10, 10 + 20 * i, 30, 12 + 20 * i, 50, 14 + 20 * i);
		}
		// the eleventh drag neither adds a line nor changes the tenth
		assertEquals(10, sd.getLineNumber());
		assertEquals(194, sd.getLineEndY(10));
		assertEquals(1, sd.getProgressLineCount(10));
		GridView signs = (GridView) a.findViewById(R.id.popup_gridview);
		// Four rounds, each adding one sign and one car of type 1; the fourth sign and the fourth
		// car are refused, leaving three of each.
		for (int i = 0; i < 4; i++) {
			signs.performItemClick(null, i, i);
			click(a, R.id.step3_button2, R.id.popup_car_1);
		}
		assertEquals(3, sd.getSignNumber());
		assertEquals(3, sd.getCarNumber());
		// One base child, 10 lines, 3 signs and 3 cars, 17 in all.
		assertEquals(1 + 10 + 3 + 3, area.getChildCount());

		// a touch that hits no car (an eleventh line) keeps the newest car as the one to turn
		gesture(area, 10, 5, 30, 6, 50, 7);
		click(a, R.id.step3_button3, R.id.popup_rotate_1);
		// popup_rotate_1 turns the newest car 15 degrees the other way, and 0 minus 15 wraps to
		// 345.
		assertEquals(345, sd.getCarRotation(3));

		// undo takes the last car with its data; rotating then turns the car left on top
		click(a, R.id.step3_button5);
		assertEquals(2, sd.getCarNumber());
		assertEquals(0, sd.getCarRotation(3));
		assertEquals(16, area.getChildCount());
		click(a, R.id.popup_rotate_2);
		assertEquals(15, sd.getCarRotation(2));

		for (int i = 0; i < 5; i++) {
			click(a, R.id.step3_button5);
		}
		assertEquals(0, sd.getCarNumber());
		assertEquals(0, sd.getSignNumber());
		assertEquals(10, sd.getLineNumber());
		click(a, R.id.step3_button5);
		assertEquals(9, sd.getLineNumber());
		assertEquals(0, sd.getLineEndY(10));
		assertEquals(10, area.getChildCount());
	}

	@Test
	public void step4StoresReturnedPhotosAndTheMarkerPosition() throws Exception {
		// Registers the test media provider under the media authority before the camera is used.
		Robolectric.setupContentProvider(Services.MediaProvider.class, MediaStore.AUTHORITY);
		SchadensreportStep4Activity a = openStep(3, SchadensreportStep4Activity.class);
		SchadeView own = (SchadeView) a.findViewById(R.id.step4_schadeview1);
		SchadeView other = (SchadeView) a.findViewById(R.id.step4_schadeview2);

		own.getButton1().performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The camera's output file Uri must point into the app's external files directory.
		assertTrue(photo.getPath().startsWith(a.getExternalFilesDir(null).getPath()));
		// A JPEG is written at the requested path before RESULT_OK is delivered, as a camera would
		// do.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		// The first view stores its image under schade1, the second under schade2.
		assertEquals(photo.getPath(), sd.getSchadeImage("schade1"));
		assertEquals(View.VISIBLE, own.findViewById(R.id.schade_view_preview).getVisibility());

		other.getButton2().performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		File picked = new File(a.getCacheDir(), "picked.jpg");
		ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "jpg", picked);
		// A picked file Uri is stored as that file's path.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(picked.getPath(), sd.getSchadeImage("schade2"));
		// a cancelled camera keeps the photo of the other vehicle
		other.getButton1().performClick();
		// RESULT_CANCELED must leave the earlier schade2 image in place.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(picked.getPath(), sd.getSchadeImage("schade2"));
		// a picked item that the media provider has no row for falls back to the Uri's path
		other.getButton2().performClick();
		Uri unknown = Uri.parse("content://media/external/images/media/7");
		// The test provider's query returns an empty cursor, so there is no row and the stored
		// value is uri.getPath().
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(unknown));
		assertEquals(unknown.getPath(), sd.getSchadeImage("schade2"));

		View wrapper = own.findViewById(R.id.schade_view_wrapper);
		View marker = own.findViewById(R.id.schade_view_indicator);
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) marker.getLayoutParams();
		// Starts 1 px inside the marker's top-left corner so the down hits the marker.
		int x = p.leftMargin + 1, y = p.topMargin + 1;
		// The marker moves by the finger's offset, so its margins become half the width and a
		// quarter of the height. They are stored as percentages of the wrapper: 50 and 25.
		gesture(own, x, y, wrapper.getWidth() / 2 + 1, wrapper.getHeight() / 4 + 1);
		assertEquals(50, sd.getSchadeX("schade1"));
		assertEquals(25, sd.getSchadeY("schade1"));
		// let go beyond the bottom right edge: the marker stays inside the picture
		gesture(own, wrapper.getWidth() / 2 + 1, wrapper.getHeight() / 4 + 1, wrapper.getWidth() * 2, wrapper.getHeight() * 2);
		assertEquals(Math.round(100f * (wrapper.getWidth() - marker.getWidth()) / wrapper.getWidth()), sd.getSchadeX("schade1"));
		assertEquals(Math.round(100f * (wrapper.getHeight() - marker.getHeight()) / wrapper.getHeight()), sd.getSchadeY("schade1"));

		click(a, R.id.buttonPlus1);
		assertEquals(SchadensreportStep5Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// no usable storage for the photo: an error instead of the camera
		File storage = a.getExternalFilesDir(null);
		// Replaces the external files directory with a plain file of the same name, so no photo
		// file can be created there; the old directory is kept under a .old name.
		assertTrue(storage.renameTo(new File(storage.getPath() + ".old")) && storage.createNewFile());
		// Cleared so that the null check below sees only what the next click starts.
		shadowOf(a).clearNextStartedActivities();
		own.getButton1().performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(a.getString(R.string.error), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	/** Taps "Bericht erstellen" and waits for the viewer intent of the written report. */
	private static File produceReport(SchadensreportStep5Activity a) throws InterruptedException {
		click(a, R.id.buttonPlus1);
		// The report is written off the main thread, so this polls up to 500 times at 20 ms, about
		// 10 s, running the looper each time.
		for (int i = 0; i < 500; i++) {
			Intent view = shadowOf(a).getNextStartedActivity();
			if (view != null) {
				assertEquals(Intent.ACTION_VIEW, view.getAction());
				assertEquals("image/png", view.getType());
				// The viewer intent's data is a file Uri; its path is the PNG that was written.
				return new File(view.getData().getPath());
			}
			Thread.sleep(20);
			UserFlow.idle();
		}
		throw new AssertionError("no report opened");
	}

	@Test
	public void step5KeepsRemarksAndOpensTheWrittenReport() throws Exception {
		SchadensreportStep5Activity a = openStep(4, SchadensreportStep5Activity.class);
		((EditText) a.findViewById(R.id.step5_subheader2_text)).setText("Stoßstange vorn eingedrückt");
		// The remark is stored under text2_L1 right after setText.
		assertEquals("Stoßstange vorn eingedrückt", sd.get_String("text2_L1"));
		assertEquals("Stoßstange vorn eingedrückt", text(reopen(SchadensreportStep5Activity.class), R.id.step5_subheader2_text));

		File report = produceReport(a);
		assertTrue(report.length() > 0);
		// The report must be written to the app's external Pictures directory.
		assertTrue(report.getPath().startsWith(a.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).getPath()));
	}

	@Test
	public void reportImageGrowsByHalfAFormPerPhoto() throws Exception {
		UserFlow.acceptedStart("DE");
		// The report is empty because @Before reset the singleton, so the first image has no
		// photos.
		SchadensreportStep5Activity a = reopen(SchadensreportStep5Activity.class);
		sd = SchadensreportData.getInstance(a);
		File p1 = new File(a.getCacheDir(), "p1.jpg");
		File p2 = new File(a.getCacheDir(), "p2.jpg");
		ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", p1);
		ImageIO.write(new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB), "jpg", p2);

		// With no photo the image is 1700 high; each photo adds 850, half of that height, whatever
		// the photo's orientation. So one photo gives 2550 and two give 3400, while the width
		// stays 1200.
		assertEquals(1700, ImageIO.read(produceReport(a)).getHeight());
		sd.setSchadeImage("schade2", p2.getPath());
		BufferedImage one = ImageIO.read(produceReport(a));
		assertEquals(1200, one.getWidth());
		assertEquals(2550, one.getHeight());
		sd.setSchadeImage("schade1", p1.getPath());
		assertEquals(3400, ImageIO.read(produceReport(a)).getHeight());
	}
}
