/*
 * Central holder for file names, login flags, result strings, HTTP status codes and many small
 * numbered codes shared across the app. Apart from the two file names and the four FLAG_ values,
 * each field is a non-final public static. Any class can therefore reassign one at runtime, and
 * every reader sees the change.
 */
package com.miroria.customer.util;

public class EwormConstant {

	public static final String APK_FILE_NAME = "Miroria_Android.apk";
	public static final String UPLOAD_FILES_DIR = "upload_files";
	public static long lastCheckTime = 0;
	/**
	 * Release date read by MainActivity from assets/VersionConfig.properties and sent with every
	 * version check; "" until then or when it cannot be read.
	 */
	public static String releaseDate = "";
	/**
	 * Starts as the empty string, not null, and can be reassigned because it is not final.
	 */
	public static String EMPTY_VALUE = "";

	/**
	 * The "flag" extra LoginActivity is started with, telling where to go after login.
	 */
	public static final String FLAG_DUTY_FREE = "1";
	/**
	 * The flag values are strings, and "4" is not among them.
	 */
	public static final String FLAG_CART = "2";
	public static final String FLAG_HOME = "3";
	public static final String FLAG_FLAGSHIP = "5";

	/**
	 * These markers are Strings, so matching a response value against them needs equals rather
	 * than ==.
	 */
	public static String RESULT_OK = "OK";
	public static String RESULT_ERR = "ERR";
	public static String RESULT_NO_LOGIN = "NOLOGIN";
	public static String RESULT_TOKEN_INVALID = "TOKEN_INVALID";

	/**
	 * Standard HTTP status numbers: 200 for success and 404 for not found.
	 */
	public static int HTTP_OK = 200;
	public static int HTTP_NOT_FOUND = 404;
	public static int STATE_NONE = 0;
	public static int STATE_TWO = 2;
	public static int STATE_THREE = 3;

	public static int TYPE_ONE = 1;
	public static int TYPE_TWO = 2;
	public static int TYPE_THREE = 3;

	/**
	 * MODE_ runs from 0 through 10 with one constant per value; what each number means is decided
	 * by the code that reads it.
	 */
	public static int MODE_NONE = 0;
	public static int MODE_ONE = 1;
	public static int MODE_TWO = 2;
	public static int MODE_THREE = 3;
	public static int MODE_FOUR = 4;
	public static int MODE_FIVE = 5;
	public static int MODE_SIX = 6;
	public static int MODE_SEVEN = 7;
	public static int MODE_EIGHT = 8;
	public static int MODE_NINE = 9;
	public static int MODE_TEN = 10;

	public static int KIND_ONE = 1;
	public static int KIND_TWO = 2;
	public static int KIND_THREE = 3;

	public static int LEVEL_ONE = 1;
	public static int LEVEL_TWO = 2;
	public static int LEVEL_THREE = 3;
	public static int LEVEL_FOUR = 4;
	public static int LEVEL_FIVE = 5;

	public static int PAY_ONE = 1;
	public static int PAY_TWO = 2;
	public static int PAY_THREE = 3;
	public static int PAY_FOUR = 4;
	public static int PAY_FIVE = 5;
	public static int PAY_SIX = 6;

	/**
	 * SORT_ and TAB_ hold digit strings rather than ints, so they must be compared with equals.
	 */
	public static String SORT_ONE = "1";
	public static String SORT_TWO = "2";
	public static String SORT_THREE = "3";
	public static String SORT_FOUR = "4";

	public static String TAB_ONE = "1";
	public static String TAB_TWO = "2";
	public static String TAB_THREE = "3";
	public static String TAB_FOUR = "4";

	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 is computed in int arithmetic. That fits below the int
	 * limit of 2,147,483,647 and is then widened to long.
	 */
	public static long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

	/**
	 * Request codes 1 through 9 plus 16, held as non-final statics in a nested class.
	 */
	public static class REQUEST_CODE {
		public static int REQUEST_CODE_ONE = 1;
		public static int REQUEST_CODE_TWO = 2;
		public static int REQUEST_CODE_THREE = 3;
		public static int REQUEST_CODE_FOUR = 4;
		public static int REQUEST_CODE_FIVE = 5;
		public static int REQUEST_CODE_SIX = 6;
		public static int REQUEST_CODE_SEVEN = 7;
		public static int REQUEST_CODE_EIGHT = 8;
		public static int REQUEST_CODE_NINE = 9;
		public static int REQUEST_CODE_SIXTEEN = 16;
	}

}
