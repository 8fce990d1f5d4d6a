/*
 * Collects the constants the app shares: intent action names, activity request codes, keys for
 * intent extras, settings and model fields, repeat and reminder values, and SQL ORDER BY fragments
 * for sorting lists. Every member is a static final string, int or fixed-size list, and the class
 * holds no other state.
 */
package com.qualatec;

import java.util.Arrays;
import java.util.List;

public class Constants {
  public static final String AUTHORITY = "com.springpartners.provider.Qualatec";
  //intent related
  public static final String ANDROID = "android";
  public static final String COMBO = "com.springpartners.qualatec.COMBO";
  public static final String PREFERENCES = "com.springpartners.qualatec.PREFERENCES";
  public static final String MULTISELECT = "com.springpartners.qualatec.MULTISELECT";
  public static final String EDIT_TAGS = "com.springpartners.qualatec.TAGS";
  public static final String SHOW_HOME = "com.springpartners.qualatec.SHOW_HOME";
  public static final String ADD_TASK = "com.springpartners.qualatec.ADD_TASK";
  public static final String SHOW_MYSTUFF = "com.springpartners.qualatec.SHOW_MYSTUFF";
  public static final String ALL_FRIENDS = "com.springpartners.qualatec.ALL_FRIENDS";
  /**
   * The four NEW_BY_* actions use a different namespace from the actions around them, so receivers
   * must match each full string rather than a shared prefix.
   */
  public static final String NEW_BY_TYPE = "com.qualatec.intent.action.NEW_BY_TYPE";
  public static final String NEW_BY_NEARBY = "com.qualatec.intent.action.NEW_BY_NEARBY";
  public static final String NEW_BY_BARCODE = "com.qualatec.intent.action.NEW_BY_BARCODE";
  public static final String NEW_BY_MEDIA = "com.qualatec.intent.action.NEW_BY_MEDIA";
  public static final String SEARCH_OR_CREATE = "com.springpartners.qualatec.SEARCH_OR_CREATE";
  public static final String SEARCH_NEARBY = "com.springpartners.qualatec.SEARCH_NEARBY";
  public static final String LOOKUP = "com.springpartners.qualatec.LOOKUP";
  public static final String ADD_NOTE = "com.springpartners.qualatec.ADD_NOTE";
  public static final String EDIT_NOTE = "com.springpartners.qualatec.EDIT_NOTE";
  public static final String CREATE_FROM_IMAGE = "com.springpartners.qualatec.CREATE_FROM_IMAGE";
  public static final String LOGIN_ACTION = "com.springpartners.qualatec.LOGIN";
  public static final String REGISTER_ACTION = "com.springpartners.qualatec.REGISTER";
  public static final String LOGIN_OR_REGISTER_ACTION = "com.springpartners.qualatec.LOGIN_OR_REGISTER";
  public static final String OPEN_ID = "com.springpartners.qualatec.OPEN_ID";
  public static final String NAVIGATE_TO_TYPE = "com.springpartners.qualatec.NAVIGATE_TO_TYPE";
  public static final String SHOW_BLOCK_PREVIEW = "com.springpartners.qualatec.SHOW_BLOCK_PREVIEW";
  public static final String SHOW_ATTACHMENTS_GALLERY = "com.springpartners.qualatec.SHOW_ATTACHMENTS_GALLERY";
  public static final String RECORD_AUDIO = "com.springpartners.qualatec.RECORD_AUDIO";
  public static final int PROGRESS_NOTIFICATION = 0;
  /**
   * The request codes in this class (3, 4, 6 and 9 to 22) are all distinct, so a result handler
   * can switch on them without ambiguity. A new code should avoid them and RESULT_USER_CANCEL's
   * 100.
   */
  public static final int BARCODE_SCAN_REQUEST = 9;
  public static final int SHOW_ATTACHMENTS_GALLERY_REQUEST = 10;
  public static final int NEW_AUDIO_CAPTURE_REQUEST = 11;
  public static final int SET_DESCRIPTION_REQUEST = 12;
  public static final int EDIT_NOTE_REQUEST = 13;
  public static final int PREFERENCES_REQUEST = 14;
  public static final int SPEECH_RECOGNITION_REQUEST = 15;
  public static final int OPEN_ID_REQUEST = 16;
  public static final int LOOKUP_REQUEST = 17;
  public static final int ATTACH_IMAGE_CAPTURE_REQUEST = 18;
  public static final int ATTACH_IMAGE_PICK_REQUEST = 19;
  public static final int ATTACH_NOTE_REQUEST = 20;
  public static final int ATTACH_AUDIO_CAPTURE_REQUEST = 21;
  public static final int ALL_FRIENDS_REQUEST = 22;
  public static final int RESULT_USER_CANCEL = 100;
  public static final String LOCAL_IMAGE = "droidLocalImage";
  public static final String LOCAL_THUMBNAIL = "droidLocalThumbnail";
  public static final String LOCAL_FILE = "droidLocalFile";
  /**
   * Lies far above every other request code here, so it and nearby values cannot collide with 3 to
   * 22 or 100.
   */
  public static final int BINDING_REQUEST_START = 34903;
  public static final int NEW_IMAGE_CAPTURE_REQUEST = 3;
  public static final int NEW_IMAGE_PICK_REQUEST = 4;
  public static final int NEW_NOTE_REQUEST = 6;
  public static final int SEARCH_OR_CREATE_REQUEST = 7;
  public static final int SHOW_BLOCK_PREVIEW_REQUEST = 8;


  /* Settings */
  public static final String USER_DATA = "userData";
  /**
   * Same string as the platform's AppWidgetManager.EXTRA_APPWIDGET_ID key.
   */
  public static final String WIDGET_ID = "appWidgetId";
  public static final String FROM_WIDGET = "fromWidget";

  /* Intent Action Constants */
  public static final String DISPLAY = "display";
  public static final String USER_ACTION = "userAction";
  public static final String INDEX = "index";
  public static final String START = "start";
  public static final String DATA = "data";
  public static final String PROPERTY = "property";
  /* Models constants */
  public static final String ID = "id";
  public static final String USER_UUID = "userUuid";
  public static final String UUID = "uuid";
  public static final String NAME = "name";
  public static final String SUBTITLE = "subtitle";
  public static final String TAGS = "tags";
  public static final String CATEGORY = "category";
  public static final String PERSONAL_RATING = "personalRating";
  public static final String TEXT = "text";
  public static final String COMPLETE = "complete";
  public static final String DATE = "date";
  public static final String TYPE = "type";
  public static final String PHOTO = "photo";
  public static final String EMAIL = "email";
  public static final String CREATED = "created";
  public static final String MODIFIED = "modified";
  public static final String LAST_SYNC = "lastSync";
  public static final String THUMBNAIL = "thumbnail";
  public static final String IMAGE = "image";
  public static final String FLAGGED = "flagged";
  public static final String AUTO_SYNC = "autoSync";
  public static final String WELCOME_SHOWN = "welcomeShown";
  /**
   * The field name differs from its value; SORT_BY_POPULAR sorts on the same originalTimesSprung
   * column.
   */
  public static final String SPRINGCOUNT = "originalTimesSprung";
  public static final String WORKBOOK = "workbook";
  public static final String WORKBOOKS = "workbooks";
  public static final String ATTACHMENTS = "attachments";
  public static final String LIST = "list";
  public static final String OWNER = "owner";
  public static final String ITEMS = "items";
  /**
   * Same value as LIST, so a comparison against either one matches the same string.
   */
  public static final String DISPLAY_LIST = "list";
  public static final String DISPLAY_GALLERY = "gallery";
  public static final String PENDING_EMAIL = "pendingEmail";
  public static final String ENABLED = "enabled";
  public static final String FREQUENCY = "frequency";
  public static final String REMINDERS = "reminders";
  public static final String REPEAT = "repeat";
  public static final String REPEAT_EVERY = "repeatEvery";
  public static final String REPEAT_DAY_OF_WEEK = "repeatDayOfWeek";
  public static final String REPEAT_DAY_OF_MONTH = "repeatDayOfMonth";
  public static final String PERIOD_BEFORE = "periodBefore";
  public static final String TIME_BEFORE = "timeBefore";
  public static final String NEXT_FIRE_TIME = "nextFireTime";
  public static final String SYSTEM_DATA = "systemData";
  public static final String TITLE = "title";
  public static final String FORMAT = "format";
  public static final String THEME = "theme";
  public static final String URL = "url";
  public static final String DEVICE_ID = "deviceId";
  public static final String CHANNELS = "channels";
  public static final String THUMB_KEY = "thumbKey";
  public static final String BETAS = "betas";
  /**
   * Repeat values are capitalized words compared as exact strings, unlike the camelCase keys
   * above.
   */
  public static final String MONTHLY = "Monthly";
  public static final String WEEKLY = "Weekly";
  public static final String WEEKDAYS = "Weekdays";
  public static final String DAILY = "Daily";
  public static final String YEARLY = "Yearly";
  public static final String NEVER = "Never";
  public static final String ALL_DAY = "allDay";
  public static final String HAS_DUE_DATE = "hasDueDate";

  public static final String LAST_WORKBOOK = "lastWorkbook";
  public static final String TOKEN = "token";
  public static final String USERNAME = "username";
  public static final String SERVICES = "services";
  public static final String PASSWORD = "password";
  public static final String BARCODE = "barcode";
  /**
   * These values contain spaces, so they are phrase values rather than field keys.
   */
  public static final String DAYS_BEFORE = "days before";
  public static final String MINUTES_BEFORE = "minutes before";
  public static final String HOURS_BEFORE = "hours before";
  public static final String TASKS = "tasks";
  public static final String SBR_ID = "sbr_id";


  /* Sort Constants */
  public static final String SORT = "sort";
  /**
   * Except SORT_BY_RECENT, each value is an ORDER BY fragment naming columns and the asc/desc
   * direction.
   */
  public static final String SORT_BY_CREATED = "created desc";
  public static final String SORT_BY_MODIFIED = "modified desc";
  public static final String SORT_BY_NAME = "name asc";
  /**
   * Puts rows with a date first, then overdue ones, then those today or later. The two CASE terms
   * yield NULL outside their own group, so they tie there and only order within it. Overdue rows
   * go oldest first, and past rows that are not overdue go newest first. fireDate breaks remaining
   * ties. Null dates become Long.MAX_VALUE (9223372036854775807), so in ascending order they land
   * after every real date.
   */
  public static final String SORT_BY_DUE_DATE = "hasDate desc, overdue desc, happensTodayOrLater desc, " +
      "CASE WHEN overdue=1 THEN ifnull(date1, " + Long.MAX_VALUE + ") ELSE NULL END asc, " +
      "CASE WHEN happensTodayOrLater=0 THEN ifnull(date1, " + Long.MAX_VALUE + ") ELSE NULL END desc, " +
      "IFNULL(fireDate, " + Long.MAX_VALUE + ") asc";
  /**
   * Not a SQL fragment like its neighbours, and not part of ALL_TOP_LEVEL_SORTS.
   */
  public static final String SORT_BY_RECENT = "recent";
  public static final String SORT_BY_POPULAR = "originalTimesSprung desc";
  /**
   * A null category sorts as the word Uncategorized, so it falls alphabetically among real
   * categories rather than at one end.
   */
  public static final String SORT_BY_CATEGORY = "ifnull(category, 'Uncategorized') asc";
  public static final String SORT_BY_BLOCK_TYPE = "typecount desc";
  /**
   * A null tag sorts as '~Untagged'. Under case-insensitive NOCASE comparison, '~' comes after all
   * ASCII letters and digits, so untagged rows go after tags starting with those characters.
   */
  public static final String SORT_BY_TAG = "ifnull( value, '~Untagged') COLLATE NOCASE asc";

  /**
   * Holds seven of the sort values; SORT_BY_RECENT and SORT_BY_CATEGORY are left out.
   * Arrays.asList gives a fixed-size list, so add or remove throws UnsupportedOperationException.
   */
  public static final List<String> ALL_TOP_LEVEL_SORTS = Arrays.asList(
      SORT_BY_CREATED, SORT_BY_MODIFIED, SORT_BY_NAME, SORT_BY_DUE_DATE, SORT_BY_BLOCK_TYPE,
      SORT_BY_TAG, SORT_BY_POPULAR
  );


  // Sync constants
  public static final String SYNC_STATUS = "syncStatus";
  public static final String SUPPORTS_PUSH = "supportsPush";
  public static final String C2DM_SENDER_ID = "push-sender@mail.example";
  public static final String C2DM_DEVICE_ID = "c2dmDeviceId";
  public static final String FACEBOOK_STATUS = "facebookStatus";
  public static final String FACEBOOK_ONBOARD_MSG_CANCEL = "facebookOnboardMsgCancel";

  public static final String ALERTS_STUFF = "Alerts";
  public static final String FRIENDS_STUFF = "Friends Stuff";
  public static final String INTENT_MYSTUFF_EXTRA_SOURCE = "source";
  public static final String INTENT_MYSTUFF_EXTRA_BLOCK = "blockUuid";
  public static final String INTENT_MYSTUFF_EXTRA_SHOW = "show";
  public static final String INTENT_MYSTUFF_EXTRA_FRIEND_DATA = "friendData";
  public static final String INTENT_MYSTUFF_SHOW_FRIENDSTUFF = "friendsstuff";
  public static final String INTENT_MYSTUFF_SHOW_MYSTUFF = "mystuff";

  public static final String AMAZON_USER_DATA = "http://user-data.example/";

  public static final String CAPTURED_IMAGES_DIRECTORY = "photo-capture";

  /**
   * Private, so the class is never instantiated and its members are read statically.
   */
  private Constants() {
  }

}
