/*
 * Stand-in for the JPush Android client: the push service itself is not rebuilt. This keeps only
 * the names of the broadcasts http.MyReceiver handles (the actions its manifest entry listens for)
 * and of the extras it reads from them, so the receiver handles such broadcasts as they come.
 */
package cn.jpush.android.api;

public class JPushInterface {

    /** The device was registered; its id is in EXTRA_REGISTRATION_ID. */
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    /** A custom message arrived; its text is in EXTRA_MESSAGE. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** A notification was shown; its id is in EXTRA_NOTIFICATION_ID. */
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    /** The user opened a notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** A rich push page called back; its data is in EXTRA_EXTRA. */
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.RICHPUSH_CALLBACK";
    /** The push connection went up or down, as EXTRA_CONNECTION_CHANGE says. */
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION_CHANGE";

    /** String: the registration id. */
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    /** String: a custom message's text. */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    /** int: a notification's id. */
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    /** String: extra fields as a JSON object. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    /** boolean: whether the push connection is up. */
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
}
