/*
 * Builds the app's shared services when the process starts, holds the signed-in user, and caches
 * the theme, accent and block-type metadata that the UI reads. Most settings are kept in the
 * default shared preferences, and isLoggedIn only checks whether a "token" string is stored there,
 * so login and signUp write the user fields and token there and logout clears them. onCreate
 * records screen density and device capability flags, creates the Otto bus, RPC helpers and image
 * loader, then calls loadAll. loadAll reads each of five cached JSON files, falls back to a
 * bundled asset, and hands the text to a parser posted on the main looper; reloadCaches does the
 * same but may also fetch from the server. Sync tasks run one at a time on a single-thread
 * executor, and the PIN lock compares SystemClock.elapsedRealtime against a stored "appLastUsed"
 * value.
 */
package com.qualatec;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.EditText;

import com.qualatec.alarms.AnnouncementService;
import com.qualatec.alarms.FacebookManager;
import com.qualatec.alarms.HttpHelper;
import com.qualatec.alarms.ImageLibrary;
import com.qualatec.alarms.LocationTracker;
import com.qualatec.alarms.NotificationCounter;
import com.qualatec.alarms.ReminderScheduler;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.async.SyncListener;
import com.qualatec.async.SyncTask;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.DataStore;
import com.qualatec.daos.WidgetLayout;
import com.qualatec.models.BlockMetadataModel;
import com.qualatec.models.BlockRef;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.models.block.NotebookBlock;
import com.qualatec.receivers.SyncReceiver;
import com.qualatec.rpc.QualatecRpc2;
import com.qualatec.rpc.SbrRpc;
import com.qualatec.util.ImageCache;
import com.qualatec.util.ImageLoader;
import com.qualatec.util.IoUtils;
import com.qualatec.util.DeviceUtils;
import com.qualatec.util.ExceptionHandler;
import com.qualatec.util.StreamSource;
import com.qualatec.util.ViewAction;
import com.qualatec.util.VersionUpdater;
import com.qualatec.util.collect.AnalyticsEvent;
import com.qualatec.util.events.EventBus;
import com.qualatec.values.Placeholder;
import com.squareup.otto.Bus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every static accessor below reads the instance field, and onCreate is the only place that sets
 * it, so these accessors return or use null before onCreate runs.
 */
public class QualatecApplication extends Application {
	/**
	 * Legacy accessor for the application instance.
	 */
	@Deprecated
	public static QualatecApplication getInstanceLegacy() {
		return instance;
	}

	/**
	 * appResources and getAppDeviceId dereference this field without a null check, so calling them
	 * before onCreate throws a NullPointerException.
	 */
	private static QualatecApplication instance;
	/**
	 * File URI of captureFile, set by setupPicturesDirectory only when the Pictures directory
	 * exists or can be created; otherwise it stays null.
	 */
	public Uri captureUri;
	private File captureFile;

	public LocationTracker appConfig;

	/**
	 * Wall-clock milliseconds at which startSync or startSyncForActivity last queued a SyncTask;
	 * it does not change when a sync is skipped for lack of network or login.
	 */
	public long lastSyncTime;
	private Bus bus;

	private AnnouncementService announcements;
	public Map attributes;

	public QualatecRpc2 dataManager;

	public SbrRpc dataCache;

	public ImageLibrary taskQueue;

	private FacebookManager backgroundTasks;

	private String versionName;

	/**
	 * Maps a font file name to the Typeface that getTypeface loaded from assets; the concurrent
	 * map lets several threads read and fill it without locking.
	 */
	private ConcurrentHashMap typefaceCache;

	/**
	 * Stays null until setCurrentNotebookId is called; getCurrentNotebook looks up the block with
	 * this uuid.
	 */
	private String currentNotebookId;

	/**
	 * getCurrentUser builds this lazily from preferences, login and signUp set it directly, and
	 * logout sets it to null so the next read rebuilds it.
	 */
	private BlockRef currentUser;

	/**
	 * Created with no looper argument, so it is bound to the looper of the thread that constructs
	 * the application; beginSyncBatch and postSyncRefresh post their runnables to it.
	 */
	private final Handler mainHandler;

	/**
	 * Changed only through setSyncInProgress; this class reads it but never sets it to true
	 * itself.
	 */
	private boolean syncInProgress;

	/**
	 * With a single thread, queued SyncTasks run one after another in submission order; logout
	 * shuts this executor down and replaces it.
	 */
	private ExecutorService backgroundExecutor;

	private ScheduledExecutorService scheduler;

	private ReminderScheduler sessionManager;

	/**
	 * parseThemes sets this to true only after both the themes and the accents arrays have been
	 * processed without an exception escaping; nothing here sets it back to false.
	 */
	AtomicBoolean themesLoaded;

	private ImageLoader imageLoader;

	public static QualatecApplication getInstance() {
		return instance;
	}

	public static boolean isAppLoggedIn() {
		// The null check makes this return false before onCreate has set the instance.
		return (instance != null) && instance.isLoggedIn();
	}

	// Device capabilities
	public static final boolean isNook = Build.PRODUCT.toLowerCase().contains(
			"nook");
	/**
	 * The static block sets all seven capability flags to true, and onCreate then replaces them
	 * from the package manager or with the fixed Nook set, so any code that reads them before
	 * onCreate sees true.
	 */
	public static boolean hasCamera = false;
	public static boolean hasMicrophone = false;
	public static boolean hasLocation = false;
	public static boolean hasTelephony = false;
	public static boolean hasEmailApp = false;
	public static boolean hasMapsApp = false;
	public static boolean hasLiveWallpaper = false;

	/**
	 * Display scale factor recorded in onCreate; it converts pixel sizes to dp for the fallback
	 * smallest-width estimate.
	 */
	public static float density;
	public static int smallestScreenWidthDp;
	public static int sessionCounter;

	static {
		hasCamera = true;
		hasMicrophone = true;
		hasTelephony = true;
		hasLiveWallpaper = true;
		hasEmailApp = true;
		hasMapsApp = true;
		hasLocation = true;
	}

	/**
	 * Every collection and executor is created here, before onCreate, so the theme and metadata
	 * getters return empty collections instead of null even when no JSON has been parsed yet.
	 */
	public QualatecApplication() {
		super();

		// Initialize empty metadata
		attributes = new HashMap();

		themeKeys = new ArrayList();
		themeTitles = new HashMap();
		themeBackgroundColors = new HashMap();
		themeForegroundColors = new HashMap();
		themeBackgroundPatterns = new HashMap();
		themeAsideBackgroundColors = new HashMap();
		themeAsideForegroundColors = new HashMap();

		accentKeys = new ArrayList();
		accentBackgroundColors = new HashMap();
		accentForegroundColors = new HashMap();

		defaultThemeKey = null;
		defaultAccentKey = null;

		blockMetadataByType = new HashMap();
		syncRegistry = new WidgetLayout();

		typefaceCache = new ConcurrentHashMap();

		currentNotebookId = null;
		pendingIds = new HashSet();
		activeCount = 0;
		startTime = 0;

		mainHandler = new Handler();

		syncInProgress = false;

		// The sync executor gets a SyncThreadFactory that is given the application; the
		// replacement executor created in logout uses the default factory instead.
		backgroundExecutor = Executors
				.newSingleThreadExecutor(new SyncThreadFactory(this));

		scheduler = Executors.newScheduledThreadPool(1);

		themesLoaded = new AtomicBoolean(false);
	}

	// Replaces any pending alarm for the intent with one at the given time; while the auto-sync
	// setting is off the alarm is only cancelled.
	public final void scheduleAlarm(PendingIntent intent, long triggerAtMillis) {
		// Cancelling first means at most one alarm stays pending for this intent. RTC uses
		// wall-clock time and does not wake a sleeping device.
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(intent);
		if (getBooleanFlag("autoSync")) {
			alarmManager.set(AlarmManager.RTC, triggerAtMillis, intent);
		}
	}

	// Fills the theme and accent maps from the notebook themes JSON.
	void parseThemes(JSONObject object) {
		// All ten collections are emptied first so that entries missing from the new JSON
		// disappear. If the "themes" or "accents" array is missing or malformed, the outer catch
		// leaves the collections partly filled and leaves themesLoaded unchanged. defaultThemeKey
		// and defaultAccentKey are not reset, so an earlier default survives when the new JSON
		// marks none.
		try {
			themeKeys.clear();
			themeTitles.clear();
			themeBackgroundPatterns.clear();
			themeBackgroundColors.clear();
			themeForegroundColors.clear();
			themeAsideBackgroundColors.clear();
			themeAsideForegroundColors.clear();
			accentKeys.clear();
			accentBackgroundColors.clear();
			accentForegroundColors.clear();
			JSONArray themes = (JSONArray) object.get("themes");
			for (int index = 0; index < themes.length(); index++) {
				JSONObject theme = (JSONObject) themes.get(index);
				String key = (String) theme.get("key");
				// Only a JSON boolean true hides an entry; a missing field, false, or the string
				// "true" keeps it.
				if (!theme.has("hidden") || !Boolean.TRUE.equals(theme.get("hidden"))) {
					if (theme.has("default") && theme.getBoolean("default")) {
						defaultThemeKey = key;
					}
					if (theme.has("title")) {
						themeTitles.put(key, theme.getString("title"));
					}
					if (theme.has("backgroundColor")) {
						try {
							// Replacing "#" with "#FF" turns a six-digit "#RRGGBB" into the opaque
							// ARGB form that Color.parseColor accepts, for example "#336699"
							// becomes "#FF336699"; any value that does not parse is caught and
							// logged below.
							String color = ((String) theme.get("backgroundColor")).replace("#", "#FF");
							themeBackgroundColors.put(key, Color.parseColor(color));
							// The key is listed only after its background color parses and before
							// the foreground color is read, so a theme with a bad foreground is
							// still listed but has no foreground entry. A theme without
							// backgroundColor is never listed, even if it has a title.
							themeKeys.add(key);
							String textColor = ((String) theme.get("foregroundColor")).replace("#", "#FF");
							themeForegroundColors.put(key, Color.parseColor(textColor));
						} catch (Exception e) {
							Log.w("QualatecApplication", "Error setting color for backgroundColor " + key);
						}
					}
					if (theme.has("backgroundPattern") && !theme.isNull("backgroundPattern")) {
						try {
							String pattern = (String) theme.get("backgroundPattern");
							themeBackgroundPatterns.put(key,
									"http://" + getString(R.string.app_host) + pattern);
						} catch (Exception e) {
							Log.w("QualatecApplication", "Error setting color for backgroundPattern " + key);
						}
					}
					if (theme.has("asideBackgroundColor") && !theme.isNull("asideBackgroundColor")) {
						try {
							// The "#AA" prefix gives the aside colors alpha 0xAA, which is 170 of
							// 255 or about 67% opacity, instead of the opaque 0xFF used for theme
							// colors.
							String color = ((String) theme.get("asideBackgroundColor")).replace("#", "#AA");
							themeAsideBackgroundColors.put(key, Color.parseColor(color));
						} catch (Exception e) {
							Log.e("QualatecApplication", "Error setting color for asideBackgroundColor " + key);
						}
					}
					if (theme.has("asideForegroundColor") && !theme.isNull("asideForegroundColor")) {
						try {
							String color = ((String) theme.get("asideForegroundColor")).replace("#", "#AA");
							themeAsideForegroundColors.put(key, Color.parseColor(color));
						} catch (Exception e) {
							Log.e("QualatecApplication", "Error setting color for asideForegroundColor " + key);
						}
					}
				}
			}
			JSONArray accents = (JSONArray) object.get("accents");
			for (int index = 0; index < accents.length(); index++) {
				JSONObject accent = (JSONObject) accents.get(index);
				String key = (String) accent.get("key");
				if (!accent.has("hidden") || !Boolean.TRUE.equals(accent.get("hidden"))) {
					if (accent.has("default") && accent.getBoolean("default")) {
						defaultAccentKey = key;
					}
					if (accent.has("backgroundColor")) {
						try {
							String color = ((String) accent.get("backgroundColor")).replace("#", "#FF");
							accentBackgroundColors.put(key, Color.parseColor(color));
							// An accent is listed only when its background color parses; its
							// foreground color is parsed on its own and can be missing.
							accentKeys.add(key);
						} catch (Exception e) {
							Log.e("QualatecApplication", "Error setting accent backgroundColor for " + key);
						}
					}
					if (accent.has("foregroundColor")) {
						try {
							String color = ((String) accent.get("foregroundColor")).replace("#", "#FF");
							accentForegroundColors.put(key, Color.parseColor(color));
						} catch (Exception e) {
							Log.e("QualatecApplication", "Error setting accent foregroundColor for " + key);
						}
					}
				}
			}
			themesLoaded.set(true);
		} catch (Exception e) {
			Log.e("QualatecApplication", "Error reading theme object", e);
		}
	}

	public final PendingIntent createSyncPendingIntent() {
		Intent intent = new Intent(getApplicationContext(), SyncReceiver.class);
		intent.setData(Uri.withAppendedPath(Block.CONTENT_URI, "a39842aa-dc51-477c-a18e-9b4acc891093"));
		// Request code 0 together with FLAG_ONE_SHOT makes this broadcast intent usable for one
		// send; the data URI identifies the intent to the system when PendingIntents are matched.
		return PendingIntent.getBroadcast(getApplicationContext(), 0, intent,
				PendingIntent.FLAG_ONE_SHOT);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is assigned first so that the services created below, and anything they
		// call during setup, can already reach getInstance.
		instance = this;

		density = getResources().getDisplayMetrics().density;

		imageLoader = new ImageLoader(this);
		imageLoader.setImageCache(new ImageCache(getApplicationContext(), "imageFetcher"));

		// The fallback takes the shorter screen side in pixels and divides by density; for
		// example, 480x800 px at density 1.5 gives 320 dp.
		if (DeviceUtils.supportsSmallestScreenWidth()) {
			smallestScreenWidthDp = getResources().getConfiguration().smallestScreenWidthDp;
		} else {
			// Approximate smallest screen width on devices that do not have
			// smallestScreenWidthDp property
			smallestScreenWidthDp = (int) (Math.min(getResources()
					.getDisplayMetrics().widthPixels, getResources()
					.getDisplayMetrics().heightPixels) / density);
		}
        // A Nook is detected when Build.PRODUCT contains "nook" in any case. These devices skip
        // the feature queries, and email is the only capability left on.
        if (isNook) {
            // NOOK devices get a fixed capability set
            hasCamera = false;
            hasMicrophone = false;
            hasTelephony = false;
            hasLiveWallpaper = false;
            hasEmailApp = true;
            hasMapsApp = false;
            hasLocation = false;
        } else {
            hasCamera = DeviceUtils.hasFeature(this, PackageManager.FEATURE_CAMERA);
            hasMicrophone = DeviceUtils.hasFeature(this,
                    PackageManager.FEATURE_MICROPHONE);
            hasTelephony = DeviceUtils
                    .hasFeature(this, PackageManager.FEATURE_TELEPHONY);
            hasLiveWallpaper = DeviceUtils.hasFeature(this,
                    PackageManager.FEATURE_LIVE_WALLPAPER);
        }

        if (!isNook) {
            // An app counts as present when at least one activity resolves the mailto view intent
            // with MATCH_DEFAULT_ONLY.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mailto:feedback@mail.example"));
            hasEmailApp = getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY).size() > 0;

            // The same resolve check with a geo URI decides whether a maps app is installed.
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("geo:0,0?q=100+Example+Street"));
            hasMapsApp = getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY).size() > 0;

            hasLocation = DeviceUtils
                    .hasFeature(this, PackageManager.FEATURE_LOCATION);
        }

		try {
			// If the package lookup fails, versionName stays null and getVersionName returns null.
			versionName = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.w("QualatecApplication", "Error fetching package info", e);
		}

		HttpHelper.configure();
		sessionManager = new ReminderScheduler();

		// The exception handler is registered before the RPC and data services are created, so
		// failures during their setup reach it as well.
		ExceptionHandler.register(this);

		// ThreadEnforcer.ANY lets events be posted from any thread, which beginSyncBatch depends
		// on when it is called off the main thread.
		this.bus = new Bus(com.squareup.otto.ThreadEnforcer.ANY);
		this.backgroundTasks = new FacebookManager();
		this.dataManager = new QualatecRpc2(this);
		this.dataCache = new SbrRpc(this);
		this.taskQueue = new ImageLibrary(this);
		this.announcements = new AnnouncementService(this);

		// Update version preferences
		VersionUpdater.initVersionPreference(this);

		DeviceUtils.logDisplayInfo(this);
		
		// Initialize MixPanel tracker
		MixpanelHelper.initTracker(this);

		// Load the cached JSON content without fetching from the server.
		loadAll();

		// Ensure that temporary photo storage directory is initialized
		setupPicturesDirectory();
	}

	/**
	 * reset, reloadCaches and loadAll are synchronized on the application, so only one cache load
	 * runs at a time. This one reads the cached files and goes to the server only for a file whose
	 * cache is empty, then picks the capture file again.
	 */
	public final synchronized void reset() {
		reloadCaches(false);

		setupPicturesDirectory();
	}

	public final Bus getBus() {
		return bus;
	}

	public final QualatecRpc2 getDataManager() {
		return dataManager;
	}

	public final SbrRpc getDataCache() {
		return dataCache;
	}

	public final String getCurrentNotebookId() {
		return currentNotebookId;
	}

	public final void setCurrentNotebookId(String uuid) {
		this.currentNotebookId = uuid;

	}

	public final NotebookBlock getCurrentNotebook() {
		Block block = DataProvider.getDbHelper().findByUuid(
				currentNotebookId);
		// Returns null both when no block has the stored uuid and when the block found is not a
		// notebook.
		if (block instanceof NotebookBlock) {
			return (NotebookBlock) block;
		} else {
			return null;
		}

	}

	public final ImageLibrary getTaskQueue() {
		return this.taskQueue;
	}

	public static Resources appResources() {
		return instance.getResources();
	}

	public final BlockRef getCurrentUser() {
		// The user is built from preferences only once, while currentUser is null, so later
		// preference edits are not seen until login, signUp or logout replaces it. The BlockRef
		// fields are reused: title holds the user uuid, subtitle the username, authorName the
		// email, category the pending email, thumbnailUrl the user-data block uuid and blockUuid
		// the system-data block uuid. saveUser writes the same mapping back.
		if (currentUser == null && isLoggedIn()) {
			String id = getStringPreference("userUuid");
			String name = getStringPreference("username");
			String email = getStringPreference("email");
			String pendingEmail = getStringPreference("pendingEmail");

			BlockRef user = new BlockRef();
			user.authorName = email;
			user.category = pendingEmail;
			user.title = id;
			user.subtitle = name;
			user.thumbnailUrl = getStringPreference("userData");
			user.blockUuid = getStringPreference("systemData");

			this.currentUser = user;
		}

		return currentUser;
	}

	public final String getUsername() {
		final BlockRef user = getCurrentUser();
		// Returns an empty string rather than null when nobody is logged in or the stored name is
		// empty.
		return ((user != null && !TextUtils.isEmpty(user.subtitle)) ? user.subtitle
				: "");
	}

	public final String getUserUuid() {
		final BlockRef user = getCurrentUser();
		return ((user != null && !TextUtils.isEmpty(user.title)) ? user.title
				: "");
	}

	public final Block getUserBlock() {
		return getCurrentUser() != null ? getCurrentUser().getBlock() : null;
	}

	public final String getUserData() {
		// Returns "" only when there is no user; for a logged-in user it returns the stored
		// user-data uuid, which can be null.
		return getCurrentUser() != null ? getCurrentUser().thumbnailUrl : "";
	}

	public final Block getUserDataModel() {
		if (getCurrentUser() != null) {
			BlockRef user = getCurrentUser();

			// The block is looked up once and cached on the BlockRef; if the lookup finds nothing,
			// the field stays null and the next call tries again.
			if (user.block == null) {
				// Load it from the database on first use.

				String userDataUuid = user.thumbnailUrl;

				if (userDataUuid != null) {
					DataStore db = DataProvider.getDbHelper();
					if (db != null) {
						user.block = db.findByUuid(userDataUuid);
					}
				}
			}

			return user.block;
		} else {
			return null;
		}
	}

	/**
	 * Checks whether the user block was updated less than an hour ago.
	 */
	public final boolean isSessionFresh() {
		// The limit is 1*60*60*1000 = 3,600,000 ms. For example, a timestamp of 5,000,000 with a
		// current time of 8,000,000 gives 3,000,000, which counts as fresh. A timestamp in the
		// future gives a negative difference and also counts as fresh.
		return (getUserBlock() != null && System.currentTimeMillis()
				- getUserBlock().timestamp <= 1 * 60 * 60 * 1000);
	}

	/**
	 * Registers the user, then fetches the token and saves the user.
	 * 
	 * @param email
	 * @param password
	 * @return the BlockRef properly populated
	 */
	public final BlockRef login(String email, String password) {
		// The username returned by register, kept in subtitle, is passed to signUp with the same
		// password to fetch a token. signUp saves the user itself, so saveUser runs once inside
		// signUp and once more here.
		this.currentUser = dataManager.register(email, password);
		this.currentUser = signUp(currentUser.subtitle, password);

		saveUser(this.currentUser);

		return this.currentUser;
	}

	public final BlockRef signUp(String email, String password) {
		// currentUser has to be set before saveUser runs, because saveUser reads the token from
		// currentUser.summary rather than from its argument.
		this.currentUser = dataManager.fetchAuthToken(email, password);

		saveUser(this.currentUser);

		return this.currentUser;
	}

	/**
	 * Saves the user to the default preferences and stores the user's data
	 * blocks. On failure the preferences are wiped.
	 */
	private void saveUser(BlockRef userInstance) {
		// Any failure leaves success false: an IOException rethrown as QualatecException, missing
		// user blocks, or any runtime exception. The finally block then clears every default
		// preference, the token included, so isLoggedIn becomes false.
		boolean success = false;
		try {
			MixpanelHelper.setUp();
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = prefs.edit();

			editor.putString("userUuid", userInstance.title);
			editor.putString("email", userInstance.authorName);
			editor.putString("pendingEmail", userInstance.category);
			editor.putString("username", userInstance.subtitle);
			editor.putString("userData", userInstance.thumbnailUrl);
			editor.putString("systemData", userInstance.blockUuid);
			editor.putString("token", currentUser.summary);

			// commit writes synchronously, so the stored user fields are on disk before the
			// widgets are asked to refresh.
			editor.commit();

			updateWidgets(-1);

			String userDataUuid = getUserData();
			String systemDataUuid = getCurrentUser() != null ? getCurrentUser().blockUuid : "";

			// Sync user data and system data now.
			Block userDataModel = dataManager
					.getOwnedBlockByUuid2(userDataUuid);
			Block systemDataModel = dataManager
					.getOwnedBlockByUuid2(systemDataUuid);

			// Both blocks must be fetched; they are then saved together in one database
			// transaction, so neither is stored on its own.
			if (userDataModel != null && systemDataModel != null) {
				DataProvider.getDbHelper().runInTransaction(
						new DualModelSaveTransaction(this, userDataModel,
								systemDataModel));
			} else {
				throw new QualatecException("Missing user block");
			}

			success = true;
		} catch (IOException e) {
			throw new QualatecException("Could not fetch the user blocks", e);
		} finally {
			// If we failed to save the user, wipe the preferences.
			if (!success) {
				PreferenceManager.getDefaultSharedPreferences(
						getApplicationContext()).edit().clear().commit();
			}
		}
	}

	/**
	 * Starts a background sync when connected and logged in.
	 */
	public final void startSyncForActivity(final Activity callerActivity,
			final SyncListener callback2) {
		// A SyncTask is queued only when a network is connected and a token is stored. The refresh
		// runnable and the widget update happen in either case.
		if (isNetworkConnected() && isLoggedIn()) {
			backgroundExecutor.execute(new SyncTask(callerActivity, callback2));
			this.lastSyncTime = System.currentTimeMillis();
		}
		postSyncRefresh();
		updateWidgets(-1);
	}

	public final void startSync(final SyncListener callback2) {
		if (isNetworkConnected() && isLoggedIn()) {
			// Passes the application instance as the task's context, where startSyncForActivity
			// passes an activity.
			backgroundExecutor.execute(new SyncTask(instance, callback2));
			this.lastSyncTime = System.currentTimeMillis();
		}
		postSyncRefresh();
	}

	/**
	 * Announces the start of a sync batch on the event bus.
	 */
	public final void beginSyncBatch() {
		// Publishes a "startBatch" status event, posts a Placeholder on the Otto bus, and then,
		// unless paused, posts AutoSyncScheduler to the main handler.
		final Placeholder batchStartEvent = new Placeholder();
		EventBus.publish("syncStatus", new AnalyticsEvent("status", "startBatch"));
		this.bus.post(batchStartEvent);

		if (!paused) {
			mainHandler.post(new AutoSyncScheduler(this));
		}
	}

    /**
     * When true, beginSyncBatch and postSyncRefresh skip posting their runnables; setPaused is the
     * only place that changes it.
     */
    boolean paused;

    public final void setPaused(boolean b) {
        paused = b;
    }

    private void postSyncRefresh() {
		if (!paused) {
			mainHandler.post(new AutoSyncStarter(this));
		}
	}

	public final boolean isLoggedIn() {
		// Any stored token counts, even an empty string.
		return this.getStringPreference("token") != null;
	}

	public final boolean isSyncInProgress() {
		return this.syncInProgress;
	}

	public final void setSyncInProgress(boolean val) {
		this.syncInProgress = val;
	}

	/**
	 * Requests a C2DM registration if the stored device id doesn't match the
	 * current user's.
	 */
    public final void registerC2dmDevice() {
        // A registration is requested only for a user who has a user block and when the stored
        // device id, with a missing id treated as "", differs from the user's channel destination.
        // The REGISTER intent goes to the Google services package through startService, and an
        // empty broadcast PendingIntent is attached to identify the app.
        if (getUserBlock() != null) {
            String deviceId = getStringPreference("c2dmDeviceId");
            if (deviceId == null)
                deviceId = "";

            if (!deviceId
                    .equals(ReminderScheduler.getChannelDestination(getCurrentUser()))) {
                Log.d("C2DM", "No deviceId found, requesting a device id");

                String senderEmail = "push-sender@mail.example";

                Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
                intent.setPackage("com.google.android.gsf");
                intent.putExtra("app", PendingIntent.getBroadcast(
                        QualatecApplication.getInstance().getBaseContext(), 0,
                        new Intent(), 0));
                intent.putExtra("sender", senderEmail);

                this.startService(intent);
            }
        }
    }


	/**
	 * 1. Removes token for reloading on login call 2. Removes preferences 3.
	 * Removes all cached data
	 */
	public final void logout(final Runnable onCompleteRunnable) {
		// Clear the local authentication token.
		this.currentUser = null;

		// The token is removed first, so isLoggedIn turns false before the rest of the cleanup
		// runs; the clear below would remove it as well.
		this.removePreference("token");

		if (this.dataManager != null && this.dataManager.getCache() != null) {
			this.dataManager.flushCache();
		}

		// welcomeShown is read before the clear and written back afterwards, so it is the one
		// default preference that survives logout.
		boolean welcomeShown = this.getBooleanPreference("welcomeShown");

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.putBoolean("welcomeShown", welcomeShown);
		editor.commit();

		// Clear UI preferences
		SharedPreferences pInfo = this.getSharedPreferences("location",
				Context.MODE_PRIVATE);
		// Each of the four named preference files is opened and cleared in turn.
		SharedPreferences.Editor editor2 = pInfo.edit();
		editor2.clear();
		editor2.commit();

		pInfo = this.getSharedPreferences("display",
				Context.MODE_PRIVATE);
		editor2 = pInfo.edit();
		editor2.clear();
		editor2.commit();

		pInfo = this.getSharedPreferences("sort",
				Context.MODE_PRIVATE);
		editor2 = pInfo.edit();
		editor2.clear();
		editor2.commit();

		pInfo = this.getSharedPreferences("hideCompleted",
				Context.MODE_PRIVATE);
		editor2 = pInfo.edit();
		editor2.clear();
		editor2.commit();

        VersionUpdater.clearUpdatePreferences(this);
        // Resets the announcement state so that announcements are fetched and shown again for the
        // next user.
        this.announcements.announcements = null;
        this.announcements.saveLastAnnounceTime((Long) null);
        this.announcements.app.removePreference("announcedAtPreference");

		// shutdown lets already queued sync tasks finish but rejects new ones. The fresh executor
		// then runs ImageLibraryReset, which is handed onCompleteRunnable.
		backgroundExecutor.shutdown();
		backgroundExecutor = Executors.newSingleThreadExecutor();
		backgroundExecutor.execute(new ImageLibraryReset(this, onCompleteRunnable));

		MixpanelHelper.setUp();

		updateWidgets(-1);
	}

	/** @return the preferences for this application */
	public final SharedPreferences getPreferences() {
		return PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
	}

	/** Returns a string saved to the default preferences */
	public final String getStringPreference(final String key) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Returns null for a missing key; isLoggedIn and getAppDeviceId rely on that.
		String val = prefs.getString(key, null);
		return val;
	}

	public final long getLongPreference(final String key) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Returns -1 for a missing key; recordAppLastUsed compares only with 0, so a missing
		// "appLastUsed" counts as set.
		long val = prefs.getLong(key, -1);
		return val;
	}

	public final long getLongPreferenceOrZero(final String key) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Same lookup as getLongPreference, but a missing key reads as 0.
		long val = prefs.getLong(key, 0);
		return val;
	}

	public final void putLongPreference(final String key, final long val) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, val);
		// commit writes synchronously, so a read made right after this call sees the new value.
		editor.commit();
	}

	/** Returns an integer saved to the default preferences */
	public final int getIntPreference(final String key) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Returns -1 for a missing key; getIntPreferenceWithDefault lets the caller choose the
		// fallback.
		int val = prefs.getInt(key, -1);
		return val;
	}

	public final int getIntPreferenceWithDefault(final String key,
			final int defaultValue) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		int val = prefs.getInt(key, defaultValue);
		return val;
	}

	public final void putIntPreference(final String key, final int val) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, val);
		editor.commit();
	}

	/** Modifies some setting in the default preferences */
	public final void putStringPreference(final String key, final String val) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, val);
		editor.commit();
	}

	/** Modifies some setting in the default preferences */
	public final void putBooleanPreference(final String key, final boolean val) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, val);
		editor.commit();
	}

	/** Deletes some setting from the default preferences */
	public final void removePreference(final String key) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		editor.commit();
	}

	/** Reads a boolean from the default preferences */
	public final boolean getBooleanFlag(final String key) {
		return getBooleanPreference(key);
	}

	/** Reads a boolean from the default preferences */
	public final boolean getBooleanPreference(final String key) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// A missing key reads as false, so for example auto-sync alarms stay off until "autoSync"
		// is stored as true.
		boolean val = prefs.getBoolean(key, false);
		return val;
	}

	/** Checks whether the default preferences contain a setting */
	public final boolean hasPreference(final String key) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		return prefs.contains(key);
	}

	public final boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// Returns false when there is no connectivity service or no active network, and otherwise
		// the active network's connected state.
		return connectivityManager != null
				&& connectivityManager.getActiveNetworkInfo() != null ? connectivityManager
				.getActiveNetworkInfo().isConnected() : false;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Frees the database helper's in-memory cache when the system is low on memory.
		DataProvider.getDbHelper().clearCache();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		// Turns off notification counting, unregisters background sync, stops both executors
		// without waiting for running tasks, then shuts down the database executor and the HTTP
		// and RPC connections.
		NotificationCounter.setEnabled(false);

		backgroundTasks.unregisterSync();

		backgroundExecutor.shutdownNow();

		scheduler.shutdownNow();

		DataProvider.getDbHelper().shutdownExecutor();

		if (this.taskQueue != null) {
			this.taskQueue.connManager.shutdown();
		}

		if (dataManager != null) {
			dataManager.shutdown();
		}
	}

	/**
	 * Returns human readable version name from AndroidManifest.
	 */
	public final String getVersionName() {
		return versionName;
	}

	public final String getNoneCategoryTitle() {
		String title = getResources().getString(R.string.notebook_category_none);
		// Falls back to an empty string so callers never get null for the "none" category title.
		return title == null ? "" : title;
	}

	// Looks up a string resource by its name and formats it.
	public final String getStringByName(final String name, final Object... formatArgs) {
		// The lookup is done in the fixed "com.qualatec" package. A name that does not exist gives
		// identifier 0, and getString then throws Resources.NotFoundException.
		int identifier = getResources().getIdentifier(name, "string", "com.qualatec");
		return getResources().getString(identifier, formatArgs);
	}

	public final ScheduledFuture scheduleDelayed(final Runnable command,
			final int millis) {
		// Runs the command once on the single scheduler thread after the given delay; the returned
		// future can cancel it.
		return scheduler.schedule(command, millis, TimeUnit.MILLISECONDS);
	}

	public final String getToken() {
		return getStringPreference("token");
	}

	public final void refreshWidgets() {
		updateWidgets(-1);
	}

	public final void updateWidgets(final int appWidgetId) {
		try {
			// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
			// the widget id sent is the latest one. Failures, such as a cancelled PendingIntent,
			// are logged rather than thrown.
			Intent updateIntent = new Intent(
					"com.springpartners.qualatec.SYNC_WIDGET");
			updateIntent.putExtra("appWidgetId", appWidgetId);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
					updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			pendingIntent.send();
		} catch (Exception ex) {
			Log.e("QualatecApplication", "error updating widgets", ex);
		}
	}

	/**
	 * Picks the file used for captured pictures in the "Pictures" folder,
	 * creating the folder if needed.
	 */
	private void setupPicturesDirectory() {
		File mediaStorageDir = DeviceUtils
				.getPublicDirectory("Pictures");

		// Create the storage directory if it does not exist
		if (mediaStorageDir.exists()
				|| mediaStorageDir.mkdirs()) {

			// Tries at most 20 names: qualatec-capture.jpg, then qualatec-capture-1.jpg up to
			// qualatec-capture-19.jpg. The loop stops at the first name that does not exist, or at
			// the first existing file it can read and write, which it deletes for reuse. If all 20
			// exist and none is usable, captureFile is left on the -19 name.
			final int maxAttempts = 20;
			for (int ind = 0; ind < maxAttempts; ++ind) {
				String suffix = (ind == 0) ? "" : "-" + Integer.toString(ind);
				captureFile = new File(mediaStorageDir, "qualatec-capture"
						+ suffix + ".jpg");

				if (!captureFile.exists()) {
					break;
				} else if (captureFile.canRead() && captureFile.canWrite()) {
					// Reuse this capture file if we can read and write to it.
					captureFile.delete();
					break;
				}
			}

			// Set only on this branch; when the directory cannot be made, captureUri and
			// captureFile keep their earlier values.
			captureUri = Uri.fromFile(captureFile);
		} else {
			Log.d("setupTemporaryPicturesDirectory",
					"Could not make folder");
		}
	}

	public final File getCaptureFile() {
		// Picks the file lazily; it can still be null when the Pictures directory cannot be
		// created.
		if (captureFile == null) {
			setupPicturesDirectory();
		}

		return captureFile;
	}


	List themeKeys; // theme keys in display order

	public final List getThemeKeys() {
		return themeKeys;
	}

	Map themeTitles; // mapping from theme key to Title

	public final String getThemeTitle(final String key) {
		return ((String) themeTitles.get(key));
	}

	Map themeBackgroundColors; // mapping from theme key to Background Color

	public final Map getThemeBackgroundColors() {
		return themeBackgroundColors;
	}

	Map themeForegroundColors; // mapping from theme key to Text Color

	public final Map getThemeForegroundColors() {
		return themeForegroundColors;
	}

	Map themeBackgroundPatterns; // mapping from theme key to Background

	public final Map getThemeBackgroundPatterns() {
		return themeBackgroundPatterns;
	}

	List accentKeys; // accent keys in display order

	public final List getAccentKeys() {
		return accentKeys;
	}

	Map accentBackgroundColors; // mapping from accent key to Background Color

	public final Map getAccentBackgroundColors() {
		return accentBackgroundColors;
	}

	Map accentForegroundColors; // mapping from accent key to Text Color

	public final Map getAccentForegroundColors() {
		return accentForegroundColors;
	}

	Map themeAsideBackgroundColors; // mapping from theme key to

	// Aside Background Color
	public final Map getThemeAsideBackgroundColors() {
		return themeAsideBackgroundColors;
	}

	Map themeAsideForegroundColors; // mapping from theme key to Aside

	// Text Color
	public final Map getThemeAsideForegroundColors() {
		return themeAsideForegroundColors;
	}

	String defaultThemeKey; // key of the default theme

	public final String getDefaultThemeKey() {
		// Returns an empty string rather than null when the theme JSON marked no default.
		return defaultThemeKey != null ? defaultThemeKey : "";
	}

	String defaultAccentKey; // key of the default accent color

	public final String getDefaultAccentKey() {
		return defaultAccentKey != null ? defaultAccentKey : "";
	}

	public final AnnouncementService getAnnouncements() {
		return announcements;
	}

	/**
	 * Metadata keyed by ContentType simple name, with an optional "default" entry that
	 * getBlockMetadata uses as its last fallback.
	 */
	Map blockMetadataByType;

	WidgetLayout syncRegistry;

	public final BlockMetadataModel getBlockMetadata(final ContentType type) {
		// Lookup order: a null type gives a new empty model; otherwise an exact simple-name match;
		// then the first map key whose type the given type is a subtype of, in HashMap iteration
		// order, which is unspecified; then the "default" entry; and finally a new empty model.
		if (type == null) {
			Log.e("QualatecApplication",
					"getBlockMetadataByTypeName() null type");
			return new BlockMetadataModel();
		} else if (blockMetadataByType.containsKey(type.simpleName)) {
			return (BlockMetadataModel) blockMetadataByType.get(type.simpleName);
		} else {
			Iterator functionNames = blockMetadataByType.keySet().iterator();
			while (functionNames.hasNext()) {
				String simpleName = (String) functionNames.next();
				ContentType ofType = ContentType.fromName(simpleName);
				if (type.isSubtypeOf(ofType)) {
					return (BlockMetadataModel) blockMetadataByType
							.get(simpleName);
				}
			}

			Log.e("QualatecApplication",
					"getBlockMetadataByTypeName() missing block metadata: "
							+ type.simpleName);

			return (blockMetadataByType.containsKey("default")) ? ((BlockMetadataModel) blockMetadataByType
					.get("default")) : (new BlockMetadataModel());
		}
	}

	public final WidgetLayout getSyncRegistry() {
		return syncRegistry;
	}

	private static final String DEVICE_ID = "deviceId";

	public static String getAppDeviceId() {
		// The id is generated once as a random UUID with its hyphens removed, giving 32 hex
		// characters, and then stored. It lasts until the default preferences are cleared, for
		// example by logout, after which a new id is generated.
		String id = instance
				.getStringPreference(DEVICE_ID);
		if (id == null) {
			id = UUID.randomUUID().toString().replaceAll("-", "");
			instance.putStringPreference(
					DEVICE_ID, id);
		}

		return id;
	}

    /*
     * Sync progress indicator information
     */

	public final boolean isInitialSyncComplete() {
		return this.getBooleanPreference("initialSyncComplete");
	}

	private static final String TOTAL_SYNC_ITEMS = "totalSyncItems";

	public final void setTotalSyncItems(final int value) {
		this.putIntPreference(TOTAL_SYNC_ITEMS, value);
	}

	public final int getTotalSyncItems() {
		// Reads 0 when no total has been stored.
		return this.getIntPreferenceWithDefault(TOTAL_SYNC_ITEMS, 0);
	}

	// Activity counters
	public HashSet pendingIds;

	public int activeCount = 0;
	public long startTime;

	public final void onActivityStarted() {
		// Counts started screens. The last-used time is refreshed only when more than one screen
		// has started, which keeps a previous value from being refreshed before checkPinLock has
		// looked at it.
		activeCount++;

		if (activeCount > 1) {
			recordAppLastUsed(false);
		}
	}

	/**
	 * Whether a person's session is open: a user is signed in. It holds between two screens and
	 * while the first screen is created, and ends with logout.
	 */
	public final boolean isSessionActive() {
		return isLoggedIn();
	}

	public final void onActivityStopped() {
		// The count never goes below zero, even if stops outnumber starts.
		if (activeCount > 0) {
			--activeCount;
		}

		recordAppLastUsed(false);
	}

	final void recordAppLastUsed(final boolean force) {
		// The time is written only when forced or when the stored value is not 0. Once
		// clearAppLastUsed stores 0, the value stays 0 until a forced write, so the lock stays
		// armed. A missing key reads as -1 and so counts as set.
		if (force || getLongPreference("appLastUsed") != 0) {
			// elapsedRealtime counts from boot, keeps counting during deep sleep and ignores
			// wall-clock changes; after a reboot the stored value can be larger than the current
			// time.
			putLongPreference("appLastUsed", SystemClock.elapsedRealtime());
		}
	}

	public final void clearAppLastUsed() {
		putLongPreference("appLastUsed", 0);
		Log.d("QualatecApplication", "Cleared app last used.");
	}

	/**
	 * Returns true when the PIN prompt should be shown. For example, with a passcode set, lastUsed
	 * 1,000,000, now 1,200,000 and a 5-minute resource value, the threshold is 300,000; the
	 * elapsed 200,000 is below it, so the time is refreshed and false is returned. An elapsed
	 * 400,000 clears the time and returns true. When logged out, or with no passcode, it returns
	 * false.
	 */
	public final boolean checkPinLock(final boolean forceCountdown) {
		if (isLoggedIn()) {
			if (forceCountdown) {
				clearAppLastUsed();
				return true;
			} else {
				final String passcode = getStringPreference("passcode");
				if (!TextUtils.isEmpty(passcode)) {
					final long lastUsed = getLongPreference("appLastUsed");
					if (lastUsed == 0) {
						Log.e("QualatecApplication", "PIN lock: No last used time.");
						return true;
					}

					final long now = SystemClock.elapsedRealtime();
					final String defaultIdleMinutes = getString(R.string.pin_lock_default_idle_minutes);
					// The idle limit comes from a string resource, and parseInt throws
					// NumberFormatException if that string is not an integer.
					final Integer minutes = Integer.valueOf(Integer.parseInt(defaultIdleMinutes));
					// The 1000L literal makes the multiplication long, so a large minute count
					// cannot overflow int.
					final long thresholdMillis = minutes.intValue() * 60 * 1000L;
					Log.i("QualatecApplication", "PIN check: since last used "
							+ (now - lastUsed) + " threshold " + thresholdMillis);
					// A current time below lastUsed, as after a reboot, fails this check and locks
					// the app.
					if (now >= lastUsed && (now - lastUsed) < thresholdMillis) {
						recordAppLastUsed(true);
					} else {
						clearAppLastUsed();
						return true;
					}
				} else {
					recordAppLastUsed(true);
				}
			}
		}

		return false;
	}

	public final AlertDialog createPinDialog(final Activity activity,
			final ConfirmationCallback callback) {
		// The stored passcode is read when the dialog is built and passed to the unlock handler
		// along with the input field.
		final String passcode = getStringPreference("passcode");
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setTitle("Qualatec is locked");

		final LayoutInflater layoutInflater = activity.getLayoutInflater();
		final EditText input = (EditText) layoutInflater.inflate(
				R.layout.dialog_pin_prompt, null);

		alert.setView(input);
		alert.setPositiveButton("Unlock", new LogoutPasswordConfirm(this, input, passcode, activity, callback));
		alert.setNegativeButton("Logout", new LogoutConfirmDialog(this, activity, callback));
		alert.setCancelable(true);
		alert.setOnCancelListener(new HomeRedirectOnCancel(this, activity));
		alert.setOnKeyListener(new SearchKeyListener(this));
		final AlertDialog alertDialog = alert.create();
		// Touches outside the dialog do not dismiss it, but because it is cancelable the back key
		// cancels it and HomeRedirectOnCancel runs.
		alertDialog.setCanceledOnTouchOutside(false);
		input.setOnFocusChangeListener(new DialogFocusListener(this, alertDialog));

		return alertDialog;
	}

    public final LocationTracker getAppConfig() {
        // Created lazily on first use and reused after that.
        if (appConfig == null) {
            appConfig = new LocationTracker(this);
        }

        return appConfig;
    }

	public final synchronized void reloadCaches(final boolean forceServerLoad) {
		// Runs on the calling thread. With forceServerLoad, or when a file's cache is empty, each
		// load can block on a server fetch, so this should not be called from the main thread.
		loadIntentSections(forceServerLoad, false);

		loadNotebookThemes(forceServerLoad, false);

		loadPromotedSections(forceServerLoad, false);

		loadTypes(forceServerLoad, false);

		loadUiLayouts(forceServerLoad, false);
	}

	private synchronized void loadAll() {
		// Passing true as stringsOnly keeps every load to the cached file or the bundled asset, so
		// onCreate never goes to the server.
		final boolean contentOnly = true;

		loadIntentSections(false, contentOnly);

		loadNotebookThemes(false, contentOnly);

		loadPromotedSections(false, contentOnly);

		loadTypes(false, contentOnly);

		loadUiLayouts(false, contentOnly);

	}

	public final ImageLoader getImageLoader() {
		return imageLoader;
	}

	public final Typeface getTypeface(final String name) {
		// A failed load is not cached, so later calls for the same name try the asset again and
		// return null again.
		Typeface typeface = (Typeface) typefaceCache.get(name);

		if (typeface == null) {
			try {
				typeface = Typeface.createFromAsset(getAssets(), "fonts/" + name);
				typefaceCache.put(name, typeface);
			} catch (Exception e) {
				Log.e("QualatecApplication", "Could not load typeface: '" + name + "'.", e);
				typeface = null;
			}
		}

		return typeface;
	}

	private static String readStream(final InputStream inputStream) {
		// Returns null if reading fails. The reader is closed in the finally block, and closing it
		// also closes the underlying stream.
		String json = null;
		StringWriter out = new StringWriter();
		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(inputStream);
			IoUtils.copyChars(reader, out);
			json = out.toString();
		} catch (IOException e) {
			Log.w("QualatecApplication", "Could not read JSON input", e);
		} finally {
			IoUtils.closeQuietly(reader);
			IoUtils.closeQuietly(out);
		}

		return json;
	}

	/**
	 * Order of sources: the cached private file, then the server when that is allowed and the
	 * cache is empty or a reload is forced, then the bundled asset under json/. On a first launch
	 * through loadAll, no file exists and stringsOnly skips the server, so the asset is used.
	 */
	private void loadJson(final String fileName,
			final StreamSource streamSource, final ViewAction jsonConsumer,
            final boolean forceServerLoad, final boolean stringsOnly) {
		String json = null;

		try {
			json = readStream(openFileInput(fileName));
		} catch (FileNotFoundException e) {
			Log.i("QualatecApplication",
					"JSON content is not yet cached: " + fileName);
			json = null;
		}

		// Only a non-empty server response overwrites the cached file; an empty response leaves
		// the old cache on disk.
		if (!stringsOnly && (TextUtils.isEmpty(json) || forceServerLoad)) {
			json = (String) streamSource.get();

			if (!TextUtils.isEmpty(json)) {
				OutputStreamWriter out = null;
				try {
					out = new OutputStreamWriter(openFileOutput(fileName, Context.MODE_PRIVATE));
					out.write(json);
				} catch (Exception ioe) {
					Log.e("QualatecApplication", "Error writing to file " + fileName, ioe);
				} finally {
					IoUtils.closeQuietly(out);
				}
			}
		}

		// The asset fallback also covers a server fetch that returned nothing.
		if (TextUtils.isEmpty(json)) {
			try {
				InputStream stream = getAssets().open("json" + File.separatorChar + fileName);
				json = readStream(stream);
			} catch (IOException e) {
				Log.i("QualatecApplication", "Could not load JSON asset file: " + fileName, e);
			}
		}

		// Posting to the main looper runs the parser on the UI thread after this method returns,
		// whatever thread called it; json can be null when every source failed.
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new CallbackRunner(this, jsonConsumer, json));
	}

	private void loadIntentSections(final boolean forceServerLoad, final boolean stringsOnly) {
		// Each loader pairs a cache file name with the supplier that fetches it from the server
		// and the parser that applies it.
		loadJson("intent_sections.json", new IntentSectionsSupplier(this),
				new IntentSectionsParser(this), forceServerLoad, stringsOnly);

	}

	private void loadNotebookThemes(final boolean forceServerLoad, final boolean stringsOnly) {
		loadJson("notebook_themes.json", new NotebookThemesSupplier(this),
				new NotebookThemesParser(this), forceServerLoad, stringsOnly);

	}

	private void loadPromotedSections(final boolean forceServerLoad, final boolean stringsOnly) {
		loadJson("promoted_sections.json", new PromotedSectionsSupplier(this),
				new PromotedSectionsParser(this), forceServerLoad, stringsOnly);

	}

	private void loadTypes(final boolean forceServerLoad, final boolean stringsOnly) {
		loadJson("types.json", new BlockTypesSupplier(this),
				new BlockTypesParser(this), forceServerLoad, stringsOnly);

	}

	private void loadUiLayouts(final boolean forceServerLoad, final boolean stringsOnly) {
		loadJson("ui_layouts.json", new UiLayoutsSupplier(this),
				new UiLayoutsParser(this), forceServerLoad, stringsOnly);

	}
}
