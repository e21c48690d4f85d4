/*
 * Runs process start-up in two stages. create prepares AppStorage and MMKV at every start, and
 * startProcess runs startUp only when the stored "agree_privacy_policy" value is 1. startUp sets
 * up the shared singletons with the application context, then registers a PowerReceiver for screen
 * and power broadcasts; that receiver's listener is a new AppManager. The listener opens
 * full-screen activities: the charging screen on power connect, the screen saver on screen off,
 * and a clean window on unlock, each allowed by FunctionConfig.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miravia.SCApplication;
import com.miravia.charging.ChargingActivity;
import com.miravia.funcation_window.MemoryCleanWindow;
import com.miravia.screensaver.ScreenSaverActivity;

import app.clean.CleanTypeSelector;
import app.clean.model.GarbageManager;
import app.config.FunctionConfig;
import app.manager.LiteManager;
import app.manager.MainManager;
import app.manager.PlainManager;
import app.root.ContextHolder;
import base.common.util.PermissionUtil;
import com.tencent.mmkv.MMKV;
import monitor.PowerReceiver;
import notification.NotificationReceiverRegistry;

/**
 * Process owner: readies the consent store at every start and, once the user agreed to the privacy
 * policy, runs the app's start-up.
 */
public class AppManager implements PowerReceiver.PowerListener {
    /**
     * The application context that startUp last ran with; when the same context comes in again,
     * startUp returns early, so the singletons and the receiver are set up once per process
     * context.
     */
    private static Context startedContext;

    public Application application;
    public String tag = "AppManager";
    public final Context context;

    public AppManager(Context context) {
        // Keeps only the application context, so an activity passed in is not held, and any
        // activity started from here needs FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
    }

    public static AppManager create(SCApplication app, Context ctx) {
        AppStorage.init(ctx);
        // the privacy dialog's legal links read remote config before consent
        MMKV.initialize(ctx);
        return new AppManager(ctx);
    }

    public void startProcess() {
        // Only the value 1 means consent was given; a missing key reads as 0 and skips start-up,
        // which AppInitializer.init can still trigger later.
        if (AppStorage.holder.preferences.getInt("agree_privacy_policy", 0) == 1) {
            startUp(context);
        }
    }

    /** The consent-gated start-up, once per process. */
    static void startUp(Context ctx) {
        Context appContext = ctx.getApplicationContext();
        if (startedContext == appContext) {
            return;
        }
        startedContext = appContext;
        // PermissionUtil and ContextHolder get the context first, since their static stores cannot
        // be read before it is set.
        PermissionUtil.init(appContext);
        MMKV.initialize(appContext);
        ContextHolder.context = appContext;
        MainManager.getInstance().init(appContext);
        LiteManager.getInstance().init(appContext);
        PlainManager.getInstance().init(appContext);
        GarbageManager.getInstance().init(appContext);
        NotificationReceiverRegistry.getInstance().register(appContext);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        appContext.registerReceiver(new PowerReceiver(new AppManager(appContext)), filter);
    }

    private void open(Class<?> screen, int windowType) {
        Intent intent = new Intent(context, screen);
        // The context is not an activity, so a new task is required; a windowType of -1 means no
        // window-type extra is added.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (windowType != -1) {
            intent.putExtra("function_window_type", windowType);
        }
        context.startActivity(intent);
    }

    @Override
    public void onPowerConnected() {
        // Skipped when the charging screen is already in front, so repeated connect broadcasts do
        // not open more copies.
        if (FunctionConfig.isChargingEnabled() && !ChargingActivity.isForeground) {
            open(ChargingActivity.class, -1);
        }
    }

    @Override
    public void onPowerDisconnected() {
    }

    @Override
    public void onScreenOff() {
        if (FunctionConfig.isScreenSaverEnabled()) {
            open(ScreenSaverActivity.class, -1);
        }
    }

    @Override
    public void onScreenOn() {
    }

    @Override
    public void onUserPresent() {
        // A type of -1 means no clean type is due; any other type must pass FunctionConfig and is
        // then passed to the window as its extra.
        int type = CleanTypeSelector.nextCleanType();
        if (type != -1 && FunctionConfig.isCleanWindowAllowed(type)) {
            open(MemoryCleanWindow.class, type);
        }
    }
}
