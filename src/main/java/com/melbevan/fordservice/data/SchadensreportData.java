/*
 * Persists the data of a multi-step damage report form in one private SharedPreferences file
 * through a process-wide singleton. Step 1 and step 5 text fields use the public KEY_ strings with
 * the generic get_/set_ accessors, and each key sits beside a two-int FORM_ array. Step 2 checkbox
 * states are mirrored in two in-memory boolean arrays. Step 3 drawing objects (lines, cars, signs)
 * are stored under a per-kind counter plus index-suffixed keys. A line is recorded in order:
 * setLineStartXY, then setProgressLineXY for each point, then setLineEndXY, which flushes the
 * buffered points.
 */
package com.melbevan.fordservice.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.melbevan.fordservice.R;
import com.melbevan.fordservice.util.Logg;

import java.util.HashMap;

public class SchadensreportData {	
	
	/**
	 * Log tag for Logg calls, taken from the runtime class's simple name.
	 */
	private final String TAG = getClass().getSimpleName().toString();
	
	// progress points of the line being drawn, persisted in setLineEndXY
	private HashMap<String, Integer> bufferX = new HashMap<String, Integer>();
	/**
	 * Both maps are keyed by the full preference key, such as "shape_progress_x_3_2", so
	 * setLineEndXY can rebuild each key to look a value up.
	 */
	private HashMap<String, Integer> bufferY = new HashMap<String, Integer>();
	
	/**
	 * Loaded once by initVariables and then kept in step with the preferences by the step 2
	 * setters, so the getters never read the preferences file.
	 */
	private boolean[] itemsStep2_1_checked;
	private boolean[] itemsStep2_2_checked;
	


	/**
	 * Created lazily by getInstance, which holds sLock so that concurrent first calls build only
	 * one instance.
	 */
	private static SchadensreportData sInstance;
	private static final Object sLock = new Object();
	/**
	 * Name of the SharedPreferences file that holds every value this class reads or writes.
	 */
	private static final String PREFERENCES_MAIN_KEY = "locate_my_car_prefs";
	private Context mContext;
	private SharedPreferences mPreferences;
	/**
	 * Each setter opens a fresh editor and keeps it here; nothing reads it after that setter has
	 * written.
	 */
	private SharedPreferences.Editor mPreferencesEditor;
	
	
	public static final String KEY_STEP1_UHR_H = "uhr_hour";
	public static final String KEY_STEP1_UHR_M = "uhr_minute";
	public static final String KEY_STEP1_VERLETZTE = "verleztte";	
	public static final String KEY_STEP1_SACHSCHADEN = "sachschaden";
	
	/**
	 * Each FORM_ array holds two ints, and this class never reads them.
	 */
	public static final int[] FORM_ELEMENT_DATE 				    = {25, 167};
	public static final int[] FORM_ELEMENT_TIME_L1 				= {191, 167};
	public static final String KEY_STEP1_ORT_L2 		    		= "ort_L2";
	public static final int[] FORM_ELEMENT_ORT_L2	  			    = {281, 167};

	/**
	 * The injured-persons answer has one key (KEY_STEP1_VERLETZTE) but two arrays, one for the no
	 * box and one for the yes box; the damage and full-cover answers follow the same pattern.
	 */
	public static final int[] FORM_ELEMENT_VERLETZTE_NEIN   		= {932, 165};
	public static final int[] FORM_ELEMENT_VERLETZTE_JA 			= {1023, 165};
	
	public static final int[] FORM_ELEMENT_SACHSCHADEN_NEIN	    = 	{30, 250};
	public static final int[] FORM_ELEMENT_SACHSCHADEN_JA 			= {122, 250};
	
	public static final String KEY_STEP1_VORNAME_L5 		    	= "vorname_L5";
	public static final String KEY_STEP1_NAME_L5 		    		= "name_L5";
	public static final int[] FORM_ELEMENT_VORNAME_L5 			    = {25, 342};
	
	public static final String KEY_STEP1_STRASSE_L5 		    	= "strasse_L5";
	public static final int[] FORM_ELEMENT_STRASSE_L5 			    = {25, 378};
	
	public static final String KEY_STEP1_ORT_L5 		    		= "ort_L5";
	public static final int[] FORM_ELEMENT_ORT_L5 					= {25, 415};
	
	public static final String KEY_STEP1_POSTLEITZAHL_L5 		    = "postleitzahl_L5";
	public static final int[] FORM_ELEMENT_POSTLEITZAHL_L5 			= {25, 451};
	
	public static final String KEY_STEP1_FAHRZEUGLENKER_L6 		    = "farzeuglenker_L6";
	
	public static final String KEY_STEP1_VORNAME_L8 		  	    = "vorname_L8";
	public static final int[] FORM_ELEMENT_VORNAME_L8 		   	    = {213, 892};
	
	public static final String KEY_STEP1_NAME_L8 		  	        = "name_L8";
	public static final int[] FORM_ELEMENT_NAME_L8 		   	    	= {25, 892};
	
	public static final String KEY_STEP1_STRASSE_L8 		  	    = "strasse_L8";
	public static final int[] FORM_ELEMENT_STRASSE_L8 		   	    = {25, 934};
	
	public static final String KEY_STEP1_POSTLEITZAHL_L8 		  	= "postleitzahl_L8";
	public static final int[] FORM_ELEMENT_POSTLEITZAHL_L8 		   	= {25, 975};
	
	public static final String KEY_STEP1_ORT_L8 		  	    	= "ort_L8";
	public static final int[] FORM_ELEMENT_ORT_L8 		   	   		= {213, 975};
	
	public static final String KEY_STEP1_FUHRERSCHEINNUMMER_L8 		  = "fuhrerscheinnummer_L8";
	public static final int[] FORM_ELEMENT_FUHRERSCHEINNUMMER_L8 		 = {25, 1020};
	
	public static final String KEY_STEP1_KLASSE_L8 		  	    = "klasse_L8";
	public static final int[] FORM_ELEMENT_KLASSE_L8 		   	   	= {213, 1020};
	
	
	public static final String KEY_STEP1_AUSGESTELLT_L8 		 	= "ausgestellt_L8";
	public static final int[] FORM_ELEMENT_AUSGESTELLT_L8 		   	= {25, 1062};
	
	public static final String KEY_STEP1_GULTIG_L8 		  	    	= "gultig_L8";
	public static final int[] FORM_ELEMENT_GULTIG_L8 		   	   	= {25, 1104};
	
	public static final String KEY_STEP1_VERSICHERUNGSNUMMER_L9 		= "versicherungsnummer_L9";
	public static final int[] FORM_ELEMENT_VERSICHERUNGSNUMMER_L9 		   	= {25, 702};
	
	public static final String KEY_STEP1_VERSICHERUNGSUNTERNEHMEN_L9 	    = "versicherungsunternehmen_L9";
	public static final int[] FORM_ELEMENT_VERSICHERUNGSUNTERNEHMEN_L9 		  = {25, 746};
	
	public static final String KEY_STEP1_GRUNNEKARTENUMMER_L10 	    		= "grunnekartenummer_L10";
	public static final int[] FORM_ELEMENT_GRUNNEKARTENUMMER_L10 		  = {25, 795};

	
	public static final String KEY_STEP1_VOLLKASKO_L11 		  	    	= "vollkasko_L11";
	public static final int[] FORM_ELEMENT_VOLLKASKO_NEIN_L11 		   	= {25, 831};
	public static final int[] FORM_ELEMENT_VOLLKASKO_JA_L11 		  	   					= {218, 831};
	
	
	public static final String KEY_STEP1_VORNAME_L13 		 	= "vorname__L13";
	public static final int[] FORM_ELEMENT_VORNAME_L13 		   	= {625, 342};
	
	public static final String KEY_STEP1_NAME_L13 		  	    	= "name__L13";
	public static final int[] FORM_ELEMENT_STRASSE_L13 		   	   	= {625, 378};
	
	public static final String KEY_STEP1_STRASSE_L13 		  	    	= "strasse_L13";
	public static final int[] FORM_ELEMENT_ORT_L13 		   	   	= {625, 415};
	
	public static final String KEY_STEP1_ORT_L13 		  	    	= "ort_L13";
	public static final int[] FORM_ELEMENT_POSTLEITZAHL_L13 		   	   	= {625, 451};
	
	public static final String KEY_STEP1_POSTLEITZAHL_L13 		  	    	= "postleitzahl_L13";
	
	public static final String KEY_STEP1_FAHRZEUGLENKER_L14 		  	    	= "farzeuglenker_L14";
	public static final int[] FORM_ELEMENT_NAME_L15 		   	   	= {768, 892};
	
	public static final String KEY_STEP1_NAME_L15 		  	    	= "name_L15";
	public static final int[] FORM_ELEMENT_VORNAME_L15 		   	   	= {960, 892};
	
	public static final String KEY_STEP1_VORNAME_L15 		  	    	= "vorname_L15";
	public static final int[] FORM_ELEMENT_STRASSE_L15 		   	   	= {768, 934};
	
	public static final String KEY_STEP1_STRASSE_L15 		     	= "strasse_L15";
	public static final int[] FORM_ELEMENT_POSTLEITZAHL_L15 		   	   	= {768, 975};
	
	public static final String KEY_STEP1_POSTLEITZAHL_L15 		     	= "postleitzahl_L15";
	public static final int[] FORM_ELEMENT_ORT_L15 		   	   	= {960, 975};
	
	public static final String KEY_STEP1_ORT_L15 		     	= "ort_L15";
	public static final int[] FORM_ELEMENT_FUHRERSCHEINNUMMER_L16 		   	   	= {768, 1020};
	
	public static final String KEY_STEP1_FUHRERSCHEINNUMMER_L16 		     	= "fuhrerscheinnummer_L16";
	public static final int[] FORM_ELEMENT_KLASSE_L16 		   	   	= {960, 1020};
	
	public static final String KEY_STEP1_KLASSE_L16 		     	= "klasse_L16";
	public static final int[] FORM_ELEMENT_AUSGESTELLT_L16 		   	   	= {768, 1062};
	
	public static final String KEY_STEP1_AUSGESTELLT_L16 		     	= "ausgestellt_L16";
	public static final int[] FORM_ELEMENT_GULTIG_L16 		   	   	= {768, 1104};
	
	public static final String KEY_STEP1_GULTIG_L16 		     	= "gultig_L16";
	public static final int[] FORM_ELEMENT_VERSICHERUNGSNUMMER_L16 		   	   	= {768, 702};
	
	public static final String KEY_STEP1_VERSICHERUNGSNUMMER_L16 		     	= "versicherungsnummer_L16";

	public static final int[] FORM_ELEMENT_VERSICHERUNGSUNTERNEHMEN_L16 		   	   	= {768, 746};
	
	public static final String KEY_STEP1_VERSICHERUNGSUNTERNEHMEN_L16 		     	= "versicherungsunternehmen_L16";
	public static final int[] FORM_ELEMENT_GRUNNEKARTENUMMER_L16 		   	   	= {768, 795};
	
	public static final String KEY_STEP1_GRUNNEKARTENUMMER_L16 		     	= "grunnekartenummer_L16";
	public static final int[] FORM_ELEMENT_VOLLKASKO2_NEIN_L17 		   	   	= {768, 831};
	
	public static final String KEY_STEP1_VOLLKASKO_L17 		     	= "vollkasko_L17";
	public static final int[] FORM_ELEMENT_VOLLKASKO2_JA_L17 		   	   	= {960, 831};
	
	

	
	
	
	/**
	 * Step 5 has three text blocks of three lines each; every line has its own key and array.
	 */
	public static final int[] FORM_STEP5_TEXT1_L1 			   			= {25, 1395};
	public static final String KEY_STEP5_TEXT1_L1 						= "text1_L1";
	
	public static final int[] FORM_STEP5_TEXT1_L2 			   			= {25, 1437};
	public static final String KEY_STEP5_TEXT1_L2						  = "text1_L2";
	
	public static final int[] FORM_STEP5_TEXT1_L3 			   			= {25, 1479};
	public static final String KEY_STEP5_TEXT1_L3                   = "text1_L3";
	
	public static final int[] FORM_STEP5_TEXT2_L1 			   			= {870, 1395};
	public static final String KEY_STEP5_TEXT2_L1 						= "text2_L1";
	
	public static final int[] FORM_STEP5_TEXT2_L2 			   			= {870, 1437};
	public static final String KEY_STEP5_TEXT2_L2						  = "text2_L2";
	
	public static final int[] FORM_STEP5_TEXT2_L3 			   			= {870, 1479};
	public static final String KEY_STEP5_TEXT2_L3                   = "text2_L3";
	
	
	public static final int[] FORM_STEP5_TEXT3_L1 			   			= {25, 1523};
	public static final String KEY_STEP5_TEXT3_L1 						= "text3_L1";
	
	public static final int[] FORM_STEP5_TEXT3_L2 			   			= {25, 1565};
	public static final String KEY_STEP5_TEXT3_L2						  = "text3_L2";
	
	public static final int[] FORM_STEP5_TEXT3_L3 			   			= {25, 1607};
	public static final String KEY_STEP5_TEXT3_L3                   = "text3_L3";
	

	
	
	
	
	// prefix keys
	private static final String KEY_PREFIX_STEP2_1 = "s21_";
	/**
	 * Step 2 checkbox states are stored as prefix plus item index, for example "s21_4" or "s22_0".
	 */
	private static final String KEY_PREFIX_STEP2_2 = "s22_";
	
	
	
	
	
	/**
	 * These counters hold how many lines, cars and signs the step 3 drawing has; index-suffixed
	 * keys hold each object's data.
	 */
	private static final String KEY_STEP3_LINE_COUNT = "line_count";
	private static final String KEY_STEP3_CAR_COUNT = "car_count";
	private static final String KEY_STEP3_SIGN_COUNT = "sign_count";
	private static final String KEY_STEP3_DRAWING_X = "width_x";
	private static final String KEY_STEP3_DRAWING_Y = "height_y";
	
	private static final String KEY_STEP3_TAG = "object_tag_";

	
	
	
	/**
	 * Opens the preferences file and loads the step 2 arrays right away, so the getters can be
	 * used as soon as the object exists.
	 */
	private SchadensreportData(Context pcontext) {
		mContext = pcontext;
		mPreferences = mContext.getSharedPreferences(PREFERENCES_MAIN_KEY, Context.MODE_PRIVATE);
		initVariables();
	}
	
	/**
	 * Stores the application context instead of the caller's context, so the singleton does not
	 * keep an activity alive; any later call returns the first instance and ignores its argument.
	 */
	public static SchadensreportData getInstance(Context pcontext) {
		synchronized (sLock) {
			if (sInstance == null) {
				sInstance = new SchadensreportData(pcontext.getApplicationContext());
			}
			return sInstance;
		}
	}
		
	/**
	 * Both arrays are sized from the same schaden_step2_items resource. A missing key reads as
	 * false, so on a fresh install every box starts unchecked.
	 */
	private void initVariables() {		
		Logg.v(TAG, "initVariables");
		
		String[] itemsStep2_1 = mContext.getResources().getStringArray(R.array.schaden_step2_items);
		itemsStep2_1_checked = new boolean[itemsStep2_1.length];
		for(int i=0; i<itemsStep2_1.length; i++){
			itemsStep2_1_checked[i] = mPreferences.getBoolean(KEY_PREFIX_STEP2_1+i, false);
		}
		
		String[] itemsStep2_2 = mContext.getResources().getStringArray(R.array.schaden_step2_items);
		itemsStep2_2_checked = new boolean[itemsStep2_2.length];
		for(int i=0; i<itemsStep2_2.length; i++){
			itemsStep2_2_checked[i] = mPreferences.getBoolean(KEY_PREFIX_STEP2_2+i, false);
		}
		

	}
	
	/**
	 * A missing key returns an empty string, not null.
	 */
	public String get_String(String key) {
		return mPreferences.getString(key, "");
	}
	
	public String getStep1_String(String key) {
		return get_String(key);
	}
	
	/**
	 * A missing key returns false.
	 */
	public boolean get_Boolean(String key) {
		return mPreferences.getBoolean(key, false);
	}
	
	public boolean getStep1_Boolean(String key) {
		return get_Boolean(key);
	}
	
	/**
	 * A missing key returns 0, which the step 3 counters treat as "no objects yet".
	 */
	public int get_Integer(String key){
		return mPreferences.getInt(key, 0);
	}
	
	public int getStep1_Integer(String key){
		return get_Integer(key);
	}
	
	public int get_Integer(String key, int defaultValue){
		return mPreferences.getInt(key, defaultValue);
	}
	
	public int getStep1_Integer(String key, int defaultValue){
		return get_Integer(key, defaultValue);
	}
	
	/**
	 * commit writes to disk before returning, so a read right after this call sees the value.
	 */
	public void set_String(String key, String value) {
		mPreferencesEditor = mPreferences.edit();
		mPreferencesEditor.putString(key, value);
		mPreferencesEditor.commit();
	}
	
	public void setStep1_String(String key, String value) {
		set_String(key, value);
	}
	
	public void set_Integer(String key, int value) {
		mPreferencesEditor = mPreferences.edit();
		mPreferencesEditor.putInt(key, value);
		mPreferencesEditor.commit();
	}
	
	/**
	 * With apply set to true the disk write happens in the background; the in-memory preferences
	 * are still updated at once, so later reads in the same process see the value.
	 */
	public void set_Integer(String key, int value, boolean apply) {
		mPreferencesEditor = mPreferences.edit();
		mPreferencesEditor.putInt(key, value);
		if(apply) {
			mPreferencesEditor.apply();
		} else {
			mPreferencesEditor.commit();
		}
	}
	
	public void setStep1_Integer(String key, int value) {
		set_Integer(key, value);
	}
	
	public void set_Boolean(String key, boolean value) {
		mPreferencesEditor = mPreferences.edit();
		mPreferencesEditor.putBoolean(key, value);
		mPreferencesEditor.commit();
	}
	
	public void setStep1_Boolean(String key, boolean value) {
		set_Boolean(key, value);
	}
	
	/**
	 * position must lie between 0 and the item count minus 1, or the array access throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public boolean getStep2_1_checked(int position){
		return itemsStep2_1_checked[position];
	}
	
	/**
	 * Updates the array first and then commits under "s21_" plus position, so memory and disk
	 * agree; the same bounds apply as for the getter.
	 */
	public void setStep2_1_checked(int position, boolean value){
		itemsStep2_1_checked[position] = value;
		mPreferencesEditor = mPreferences.edit();
		mPreferencesEditor.putBoolean(KEY_PREFIX_STEP2_1+position, value);
		mPreferencesEditor.commit();
	}
	
	public boolean getStep2_2_checked(int position){
		return itemsStep2_2_checked[position];
	}
	
	public void setStep2_2_checked(int position, boolean value){
		itemsStep2_2_checked[position] = value;
		mPreferencesEditor = mPreferences.edit();
		mPreferencesEditor.putBoolean(KEY_PREFIX_STEP2_2+position, value);
		mPreferencesEditor.commit();
	}
	
	/**
	 * Returns the new count, which also serves as the new line's number: on an empty file 0
	 * becomes 1, 1 is stored and 1 is returned, so numbering starts at 1.
	 */
	public int incLineNumber(){
		int number = get_Integer(KEY_STEP3_LINE_COUNT);
		number++;
		set_Integer(KEY_STEP3_LINE_COUNT, number);
		return number;
	}
	
	/**
	 * The count never drops below 0; at 0 nothing is written.
	 */
	public void decLineNumber(){
		int number = get_Integer(KEY_STEP3_LINE_COUNT);
		if(number >0){
			number--;
			set_Integer(KEY_STEP3_LINE_COUNT, number);
		}
	}
	
	public int getLineNumber(){
		return get_Integer(KEY_STEP3_LINE_COUNT);
	}
	
	/**
	 * Clearing the buffers here drops any points left over from an earlier line, so only points
	 * added after this call are flushed by setLineEndXY.
	 */
	public void setLineStartXY(int line, int x, int y){
		bufferX.clear();
		bufferY.clear();
		set_Integer("shape_start_x_"+line, x, true);
		set_Integer("shape_start_y_"+line, y, true);
	}
	
	public int getLineStartX(int line){
		return get_Integer("shape_start_x_"+line);
	}
	
	public int getLineStartY(int line){
		return get_Integer("shape_start_y_"+line);
	}
	
	/**
	 * Flushes bufferX.size() points under indexes 0 to size minus 1. Points must therefore have
	 * been added with this same line number and counts 0, 1, 2 and so on; otherwise a lookup
	 * returns null, and unboxing it in putInt throws. The point count itself is not written here
	 * and must be stored through setProgressLineCount.
	 */
	public void setLineEndXY(int line, int x, int y){
		mPreferencesEditor = mPreferences.edit();
		mPreferencesEditor.putInt("shape_end_x_"+line, x);
		mPreferencesEditor.putInt("shape_end_y_"+line, y);
		for(int i=0; i<bufferX.size(); i++){
			String keyX = "shape_progress_x_"+line+"_"+i;
			String keyY = "shape_progress_y_"+line+"_"+i;
			mPreferencesEditor.putInt(keyX, bufferX.get(keyX));
			mPreferencesEditor.putInt(keyY, bufferY.get(keyY));
		}
		mPreferencesEditor.apply();
	}
	
	public int getLineEndX(int line){
		return get_Integer("shape_end_x_"+line);
	}
	
	public int getLineEndY(int line){
		return get_Integer("shape_end_y_"+line);
	}
	
	public void setLineColor(int line, int color) {
		set_Integer("shape_color_"+line, color, true);
	}
	
	public int getLineColor(int line){
		return get_Integer("shape_color_"+line);
	}
	
	/**
	 * Reads the progress count before commit, because commit also removes "shape_progress_count_"
	 * plus number, and each point key is removed by that count. Higher-numbered lines keep their
	 * numbers, so after the decrement the counter may no longer match the highest index in use.
	 */
	public void removeLine(int number) {
		mPreferencesEditor = mPreferences.edit();
		mPreferencesEditor.remove("shape_start_x_"+number);
		mPreferencesEditor.remove("shape_start_y_"+number);
		mPreferencesEditor.remove("shape_end_x_"+number);
		mPreferencesEditor.remove("shape_end_y_"+number);
		mPreferencesEditor.remove("shape_color_"+number);
		int progressCount = getProgressLineCount(number);
		for(int i=0; i<progressCount; i++){
			mPreferencesEditor.remove("shape_progress_x_"+number+"_"+i);
			mPreferencesEditor.remove("shape_progress_y_"+number+"_"+i);
		}
		mPreferencesEditor.remove("shape_progress_count_"+number); 
		mPreferencesEditor.commit();
		decLineNumber();
	}
	
	/**
	 * Works like incLineNumber: the first car gets number 1.
	 */
	public int incCarNumber(){
		Logg.v(TAG, "incCarNumber");
		int number = get_Integer(KEY_STEP3_CAR_COUNT);
		number++;
		set_Integer(KEY_STEP3_CAR_COUNT, number);
		return number;
	}
	
	public void decCarNumber(){
		Logg.v(TAG, "decCarNumber");
		int number = get_Integer(KEY_STEP3_CAR_COUNT);
		if(number>0){
			number--;
			set_Integer(KEY_STEP3_CAR_COUNT, number);
		}
	}
	
	public int getCarNumber(){
		return get_Integer(KEY_STEP3_CAR_COUNT);
	}
	
	public void setCarType(int car, int type) {
		set_Integer("car_type_"+car, type);
	}
	
	public int getCarType(int car){
		return get_Integer("car_type_"+car);
	}
	
	/**
	 * Both coordinates go into one editor, so apply writes them together.
	 */
	public void setCarXY(int car, int x, int y){
		Logg.v(TAG, "carNumber:"+car+" x:"+x+" y:"+y);
		mPreferencesEditor = mPreferences.edit();
		mPreferencesEditor.putInt("car_x_"+car, x);
		mPreferencesEditor.putInt("car_y_"+car, y);
		mPreferencesEditor.apply();
	}
	
	public int getCarX(int car){
		return get_Integer("car_x_"+car);
	}
	
	public int getCarY(int car){
		return get_Integer("car_y_"+car);
	}
	
	public int getCarRotation(int car){
		return get_Integer("car_rotation_"+car);
	}
	
	public void setCarRotation(int car, int rotation) {
		set_Integer("car_rotation_"+car, rotation);
	}
	
	/**
	 * Removes the car's four keys and then decrements the counter; other cars are not renumbered.
	 */
	public void removeCar(int number) {
		mPreferencesEditor = mPreferences.edit();
		mPreferencesEditor.remove("car_x_"+number);
		mPreferencesEditor.remove("car_y_"+number);
		mPreferencesEditor.remove("car_rotation_"+number);
		mPreferencesEditor.remove("car_type_"+number);
		mPreferencesEditor.commit();
		decCarNumber();
	}
	
	public int incSignNumber(){
		int number = get_Integer(KEY_STEP3_SIGN_COUNT);
		number++;
		set_Integer(KEY_STEP3_SIGN_COUNT, number);
		return number;
	}
	
	public void decSignNumber(){
		int number = get_Integer(KEY_STEP3_SIGN_COUNT);
		if(number>0){
			number--;
			set_Integer(KEY_STEP3_SIGN_COUNT, number);
		}
	}
	
	public int getSignNumber(){
		return get_Integer(KEY_STEP3_SIGN_COUNT);
	}
	
	public void setSignType(int number, int type) {
		set_Integer("sign_type_"+number, type);
	}
	
	public int getSignType(int number){
		return get_Integer("sign_type_"+number);
	}
	
	/**
	 * Unlike setCarXY, each coordinate is committed on its own, so two synchronous writes happen.
	 */
	public void setSignXY(int sign, int x, int y){
		set_Integer("sign_x_"+sign, x);
		set_Integer("sign_y_"+sign, y);
	}
	
	public int getSignX(int sign){
		return get_Integer("sign_x_"+sign);
	}
	
	public int getSignY(int sign){
		return get_Integer("sign_y_"+sign);
	}
	
	/**
	 * Removes the sign's three keys and then decrements the sign counter; other signs keep their
	 * numbers.
	 */
	public void removeSign(int number) {
		mPreferencesEditor = mPreferences.edit();
		mPreferencesEditor.remove("sign_x_"+number);
		mPreferencesEditor.remove("sign_y_"+number);
		mPreferencesEditor.remove("sign_type_"+number);
		mPreferencesEditor.commit();
		decSignNumber();
	}
	
	/**
	 * removeLine depends on this stored count to know how many point keys to delete.
	 */
	public void setProgressLineCount(int line, int count) {
		set_Integer("shape_progress_count_"+line, count);
	}
	
	public int getProgressLineCount(int line){
		return get_Integer("shape_progress_count_"+line);
	}
	
	/**
	 * Only buffers the point in memory; it is lost unless setLineEndXY for the same line follows.
	 */
	public void setProgressLineXY(int line, int count, int x, int y){
		bufferX.put("shape_progress_x_"+line+"_"+count, x);
		bufferY.put("shape_progress_y_"+line+"_"+count, y);
	}
	
	public int getProgressLineX(int line, int count){
		return get_Integer("shape_progress_x_"+line+"_"+count);
	}
	
	public int getProgressLineY(int line, int count){
		return get_Integer("shape_progress_y_"+line+"_"+count);
	}
	
	/**
	 * Each coordinate is committed separately under a key built from the tag.
	 */
	public void setSchadeData(String tag, int x, int y){
		Logg.v(TAG, "setSchadeData tag:"+tag+" x:"+x+" y:"+y);
		set_Integer("schadeview_x_prefix_"+tag, x);
		set_Integer("schadeview_y_prefix_"+tag, y);
	}
	
	/**
	 * Defaults to -1 instead of 0, so a caller can tell an unset tag from a stored 0.
	 */
	public int getSchadeX(String tag){
		return get_Integer("schadeview_x_prefix_"+tag, -1);
	}
	
	public int getSchadeY(String tag){
		return get_Integer("schadeview_y_prefix_"+tag, -1);
	}
	
	/**
	 * The key uses the "schadeview_y_image_" prefix; setSchadeImage uses the same one, so reads
	 * and writes match.
	 */
	public String getSchadeImage(String tag){
		return get_String("schadeview_y_image_"+tag);
	}
	
	public void setSchadeImage(String tag, String value){
		set_String("schadeview_y_image_"+tag, value);
	}
	
	/**
	 * Both values are committed separately under fixed keys, so only one drawing size is stored at
	 * a time.
	 */
	public void setStep3DrawingXY(int x, int y){
		set_Integer(KEY_STEP3_DRAWING_X, x);
		set_Integer(KEY_STEP3_DRAWING_Y, y);
	}
	
	public int getStep3DrawingX(){
		return get_Integer(KEY_STEP3_DRAWING_X);
	}
	
	public int getStep3DrawingY(){
		return get_Integer(KEY_STEP3_DRAWING_Y);
	}
	
}
