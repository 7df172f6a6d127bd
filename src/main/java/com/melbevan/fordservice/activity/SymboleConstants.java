/*
 * Holds the drawable ids of sign images, one static int array per model constant, plus the key
 * string position. The class declares no methods; although it extends BaseActivity, all its
 * members are static and are read through the class name. Every array starts with sign_67020, and
 * many ids recur across arrays, so one drawable serves several models.
 */
package com.melbevan.fordservice.activity;

import com.melbevan.fordservice.R;

public class SymboleConstants extends BaseActivity {

    /**
     * A key string only; nothing in this class reads it.
     */
    public static final String KEY_POSITION = "position";

    /**
     * Has 11 entries, the shortest array here. final fixes only the array reference; any code can
     * still reassign elements, and every reader would see the change.
     */
    public static final int[] IMAGES_FORD_KA = new int[] {
            R.drawable.sign_67020, R.drawable.sign_67024,
            R.drawable.sign_103308, R.drawable.sign_67022,
            R.drawable.sign_67028, R.drawable.sign_67017,
            R.drawable.sign_67026, R.drawable.sign_71341,
            R.drawable.sign_67019, R.drawable.sign_67021,
            R.drawable.sign_71880 };
    /**
     * Has 24 entries; sign_78229 appears only here and in IMAGES_FORD_B_MAX.
     */
    public static final int[] IMAGES_FORD_FIESTA = new int[] {
            R.drawable.sign_67020, R.drawable.sign_67024,
            R.drawable.sign_71340, R.drawable.sign_67018,
            R.drawable.sign_71338, R.drawable.sign_103308,
            R.drawable.sign_67022, R.drawable.sign_67028,
            R.drawable.sign_67017, R.drawable.sign_67039,
            R.drawable.sign_130457, R.drawable.sign_67026,
            R.drawable.sign_71341, R.drawable.sign_67019,
            R.drawable.sign_67021, R.drawable.sign_75409,
            R.drawable.sign_67025, R.drawable.sign_67040,
            R.drawable.sign_71545, R.drawable.sign_73053,
            R.drawable.sign_71342, R.drawable.sign_78229,
            R.drawable.sign_73848, R.drawable.sign_139232 };
    /**
     * Has the same 24 ids in the same order as IMAGES_FORD_FIESTA, but it is a separate array
     * object, so a change to one does not show in the other.
     */
    public static final int[] IMAGES_FORD_B_MAX = new int[] {
            R.drawable.sign_67020, R.drawable.sign_67024,
            R.drawable.sign_71340, R.drawable.sign_67018,
            R.drawable.sign_71338, R.drawable.sign_103308,
            R.drawable.sign_67022, R.drawable.sign_67028,
            R.drawable.sign_67017, R.drawable.sign_67039,
            R.drawable.sign_130457, R.drawable.sign_67026,
            R.drawable.sign_71341, R.drawable.sign_67019,
            R.drawable.sign_67021, R.drawable.sign_75409,
            R.drawable.sign_67025, R.drawable.sign_67040,
            R.drawable.sign_71545, R.drawable.sign_73053,
            R.drawable.sign_71342, R.drawable.sign_78229,
            R.drawable.sign_73848, R.drawable.sign_139232 };
    /**
     * Has 26 entries; sign_172021 appears only here and in IMAGES_FORD_C_MAX, and sign_71880
     * appears in both of these and in IMAGES_FORD_KA.
     */
    public static final int[] IMAGES_FORD_FOCUS = new int[] {
            R.drawable.sign_67020, R.drawable.sign_67024,
            R.drawable.sign_71340, R.drawable.sign_67018,
            R.drawable.sign_67028, R.drawable.sign_124823,
            R.drawable.sign_67017, R.drawable.sign_67039,
            R.drawable.sign_130457, R.drawable.sign_67026,
            R.drawable.sign_71341, R.drawable.sign_67019,
            R.drawable.sign_67021, R.drawable.sign_67025,
            R.drawable.sign_139232, R.drawable.sign_75409,
            R.drawable.sign_67022, R.drawable.sign_67040,
            R.drawable.sign_71880, R.drawable.sign_172021,
            R.drawable.sign_130458, R.drawable.sign_121377,
            R.drawable.sign_73053, R.drawable.sign_134529,
            R.drawable.sign_131301, R.drawable.sign_146105 };
    /**
     * Has 23 entries; the first 20 match IMAGES_FORD_FOCUS in order, then sign_146105, sign_130458
     * and sign_121377 follow in a different order than in that array.
     */
    public static final int[] IMAGES_FORD_C_MAX = new int[] {
            R.drawable.sign_67020, R.drawable.sign_67024,
            R.drawable.sign_71340, R.drawable.sign_67018,
            R.drawable.sign_67028, R.drawable.sign_124823,
            R.drawable.sign_67017, R.drawable.sign_67039,
            R.drawable.sign_130457, R.drawable.sign_67026,
            R.drawable.sign_71341, R.drawable.sign_67019,
            R.drawable.sign_67021, R.drawable.sign_67025,
            R.drawable.sign_139232, R.drawable.sign_75409,
            R.drawable.sign_67022, R.drawable.sign_67040,
            R.drawable.sign_71880, R.drawable.sign_172021,
            R.drawable.sign_146105, R.drawable.sign_130458,
            R.drawable.sign_121377 };
    /**
     * Has 26 entries; sign_71225 appears here and otherwise only in the Custom, Transit and
     * Connect arrays.
     */
    public static final int[] IMAGES_FORD_KUGA = new int[] {
            R.drawable.sign_67020, R.drawable.sign_67024,
            R.drawable.sign_71340, R.drawable.sign_67018,
            R.drawable.sign_67028, R.drawable.sign_73848,
            R.drawable.sign_67017, R.drawable.sign_67039,
            R.drawable.sign_130457, R.drawable.sign_67026,
            R.drawable.sign_71341, R.drawable.sign_67019,
            R.drawable.sign_67021, R.drawable.sign_67025,
            R.drawable.sign_75409, R.drawable.sign_67022,
            R.drawable.sign_67040, R.drawable.sign_71545,
            R.drawable.sign_73053, R.drawable.sign_71342,
            R.drawable.sign_121377, R.drawable.sign_71225,
            R.drawable.sign_146105, R.drawable.sign_131301,
            R.drawable.sign_124823, R.drawable.sign_139232 };
    /**
     * Has 26 entries, including sign_103308 after the first four ids shared with the Fiesta array.
     */
    public static final int[] IMAGES_FORD_MONDEO = new int[] {
            R.drawable.sign_67020, R.drawable.sign_67024,
            R.drawable.sign_71340, R.drawable.sign_67018,
            R.drawable.sign_103308, R.drawable.sign_67022,
            R.drawable.sign_67028, R.drawable.sign_67017,
            R.drawable.sign_67039, R.drawable.sign_130457,
            R.drawable.sign_67026, R.drawable.sign_71341,
            R.drawable.sign_67019, R.drawable.sign_67021,
            R.drawable.sign_67025, R.drawable.sign_67040,
            R.drawable.sign_71545, R.drawable.sign_73053,
            R.drawable.sign_71342, R.drawable.sign_121377,
            R.drawable.sign_75409, R.drawable.sign_124823,
            R.drawable.sign_131301, R.drawable.sign_134529,
            R.drawable.sign_146105, R.drawable.sign_130458 };
    /**
     * Has 25 entries; unlike the arrays from Fiesta to Mondeo, it has no sign_71340.
     */
    public static final int[] IMAGES_FORD_S_MAX = new int[] {
            R.drawable.sign_67020, R.drawable.sign_67024,
            R.drawable.sign_67018, R.drawable.sign_103308,
            R.drawable.sign_67022, R.drawable.sign_67028,
            R.drawable.sign_67017, R.drawable.sign_67039,
            R.drawable.sign_130457, R.drawable.sign_67026,
            R.drawable.sign_71341, R.drawable.sign_67019,
            R.drawable.sign_67021, R.drawable.sign_67025,
            R.drawable.sign_67040, R.drawable.sign_71545,
            R.drawable.sign_73053, R.drawable.sign_71342,
            R.drawable.sign_121377, R.drawable.sign_131301,
            R.drawable.sign_124823, R.drawable.sign_134529,
            R.drawable.sign_75409, R.drawable.sign_146105,
            R.drawable.sign_130458 };
    /**
     * Has 23 entries, equal in order to the first 23 of IMAGES_FORD_S_MAX; it lacks that array's
     * last two, sign_146105 and sign_130458.
     */
    public static final int[] IMAGES_FORD_GALAXY = new int[] {
            R.drawable.sign_67020, R.drawable.sign_67024,
            R.drawable.sign_67018, R.drawable.sign_103308,
            R.drawable.sign_67022, R.drawable.sign_67028,
            R.drawable.sign_67017, R.drawable.sign_67039,
            R.drawable.sign_130457, R.drawable.sign_67026,
            R.drawable.sign_71341, R.drawable.sign_67019,
            R.drawable.sign_67021, R.drawable.sign_67025,
            R.drawable.sign_67040, R.drawable.sign_71545,
            R.drawable.sign_73053, R.drawable.sign_71342,
            R.drawable.sign_121377, R.drawable.sign_131301,
            R.drawable.sign_124823, R.drawable.sign_134529,
            R.drawable.sign_75409 };
    /**
     * Has 27 entries; the first 21 match IMAGES_FORD_CONNECT in order, and sign_74328 appears in
     * no other array.
     */
    public static final int[] IMAGES_FORD_CUSTOM = new int[] {
            R.drawable.sign_67020, R.drawable.sign_71340,
            R.drawable.sign_67024, R.drawable.sign_67018,
            R.drawable.sign_67028, R.drawable.sign_73848,
            R.drawable.sign_67017, R.drawable.sign_71545,
            R.drawable.sign_67039, R.drawable.sign_130457,
            R.drawable.sign_67026, R.drawable.sign_71341,
            R.drawable.sign_67019, R.drawable.sign_67021,
            R.drawable.sign_67025, R.drawable.sign_67022,
            R.drawable.sign_67040, R.drawable.sign_71342,
            R.drawable.sign_75409, R.drawable.sign_121377,
            R.drawable.sign_71225, R.drawable.sign_139232,
            R.drawable.sign_146105, R.drawable.sign_74328,
            R.drawable.sign_71338, R.drawable.sign_95339,
            R.drawable.sign_73849 };
    /**
     * Has 29 entries, the longest array here; sign_95339 and sign_73849 appear only here and in
     * IMAGES_FORD_CUSTOM.
     */
    public static final int[] IMAGES_FORD_TRANSIT = new int[] {
            R.drawable.sign_67020, R.drawable.sign_67024,
            R.drawable.sign_103308, R.drawable.sign_67018,
            R.drawable.sign_67028, R.drawable.sign_73848,
            R.drawable.sign_67017, R.drawable.sign_71545,
            R.drawable.sign_67039, R.drawable.sign_130457,
            R.drawable.sign_67026, R.drawable.sign_71341,
            R.drawable.sign_67019, R.drawable.sign_67021,
            R.drawable.sign_67025, R.drawable.sign_67022,
            R.drawable.sign_67040, R.drawable.sign_71342,
            R.drawable.sign_75409, R.drawable.sign_121377,
            R.drawable.sign_71225, R.drawable.sign_73053,
            R.drawable.sign_139232, R.drawable.sign_71338,
            R.drawable.sign_146105, R.drawable.sign_134529,
            R.drawable.sign_95339, R.drawable.sign_131301,
            R.drawable.sign_73849 };
    /**
     * Has 22 entries; the first 21 are those of IMAGES_FORD_CUSTOM, and the last is sign_73053
     * where that array has sign_139232.
     */
    public static final int[] IMAGES_FORD_CONNECT = new int[] {
            R.drawable.sign_67020, R.drawable.sign_71340,
            R.drawable.sign_67024, R.drawable.sign_67018,
            R.drawable.sign_67028, R.drawable.sign_73848,
            R.drawable.sign_67017, R.drawable.sign_71545,
            R.drawable.sign_67039, R.drawable.sign_130457,
            R.drawable.sign_67026, R.drawable.sign_71341,
            R.drawable.sign_67019, R.drawable.sign_67021,
            R.drawable.sign_67025, R.drawable.sign_67022,
            R.drawable.sign_67040, R.drawable.sign_71342,
            R.drawable.sign_75409, R.drawable.sign_121377,
            R.drawable.sign_71225, R.drawable.sign_73053 };
}
