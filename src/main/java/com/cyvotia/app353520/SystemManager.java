/*
 * Keeps one process-wide registry of app components and drives their lifecycle. The first
 * getInstance call registers fourteen components, each into a TreeMap under its integer key for
 * lookup and into a list that keeps registration order. start walks that list front to back and
 * starts only components whose isPersistent returns true. It also saves a reversed copy, which
 * stop walks, so components stop in the opposite order to the one they started in. stop then
 * empties the registry and clears the initialized flag, so the next getInstance call registers new
 * component instances. The foreground, background, pause and resume calls go to persistent
 * components in registration order.
 */
package com.cyvotia.app353520;

import android.content.Context;

import com.cyvotia.app353520.component.AdsComponent;
import com.cyvotia.app353520.component.Component;
import com.cyvotia.app353520.component.ConfigComponent;
import com.cyvotia.app353520.component.ConnectionComponent;
import com.cyvotia.app353520.component.DatabaseComponent;
import com.cyvotia.app353520.component.DeviceComponent;
import com.cyvotia.app353520.component.DisplayComponent;
import com.cyvotia.app353520.component.FeedComponent;
import com.cyvotia.app353520.component.FeedDataComponent;
import com.cyvotia.app353520.component.FlurryComponent;
import com.cyvotia.app353520.component.ImageCacheComponent;
import com.cyvotia.app353520.component.LinkComponent;
import com.cyvotia.app353520.component.LogComponent;
import com.cyvotia.app353520.component.SessionComponent;
import com.cyvotia.app353520.component.ViewSwitcherComponent;
import com.cyvotia.app353520.error.ErrorReporter;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class SystemManager implements Component {

    /**
     * Created eagerly in the static block; getInstance fills it with components on demand.
     */
    private static SystemManager INSTANCE;
    /**
     * Key-to-component lookup used by get; the sorted key order plays no part in lifecycle calls.
     */
    private Map modules;
    /**
     * Registration order, followed by start and by the foreground, background, pause and resume
     * callbacks.
     */
    private List moduleList;
    /**
     * Reversed snapshot of moduleList that each start rebuilds and stop iterates.
     */
    private List reverseModuleList;
    /**
     * False until getInstance has registered every component, and set false again by stop so the
     * next getInstance rebuilds the registry.
     */
    private boolean initialized;
    /**
     * The key values only need to differ from each other; each named getter reads its component
     * back with the same key used to register it.
     */
    public static int loggerKey;
    private static int displayKey;
    private static int configKey;
    private static int deviceKey;
    private static int imageCacheKey;
    private static int feedKey;
    private static int linkKey;
    private static int adsKey;
    private static int flurryKey;
    private static int viewSwitcherKey;
    private static int sessionKey;
    private static int connectionKey;
    private static int databaseKey;
    private static int feedDataKey;

    static {
        // The instance exists before the keys are assigned, which causes no problem because the
        // constructor does not read them.
        INSTANCE = new SystemManager();
        loggerKey = 10;
        displayKey = 20;
        configKey = 30;
        deviceKey = 40;
        imageCacheKey = 50;
        feedKey = 60;
        linkKey = 70;
        adsKey = 80;
        flurryKey = 90;
        viewSwitcherKey = 100;
        sessionKey = 110;
        connectionKey = 120;
        databaseKey = 130;
        feedDataKey = 140;
    }

    private SystemManager() {
        // The map is a plain TreeMap, while both lists are wrapped with
        // Collections.synchronizedList.
        modules = new TreeMap();
        moduleList = Collections.synchronizedList(new LinkedList());
        reverseModuleList = Collections.synchronizedList(new LinkedList());
        initialized = false;
    }

    public static SystemManager getInstance() {
        // Registers only while initialized is false: on first use, and again after stop has
        // cleared the registry. Later calls return the same filled instance.
        if (!INSTANCE.initialized) {
            INSTANCE.register(loggerKey, new LogComponent());
            INSTANCE.register(displayKey, new DisplayComponent());
            INSTANCE.register(configKey, new ConfigComponent());
            INSTANCE.register(deviceKey, new DeviceComponent());
            INSTANCE.register(imageCacheKey, new ImageCacheComponent());
            // This is registered sixth, before feedKey. Start order follows this sequence, not
            // the numeric key values.
            INSTANCE.register(databaseKey, new DatabaseComponent());
            INSTANCE.register(feedKey, new FeedComponent());
            INSTANCE.register(linkKey, new LinkComponent());
            INSTANCE.register(adsKey, new AdsComponent());
            INSTANCE.register(flurryKey, new FlurryComponent());
            INSTANCE.register(viewSwitcherKey, new ViewSwitcherComponent());
            INSTANCE.register(sessionKey, new SessionComponent());
            INSTANCE.register(connectionKey, new ConnectionComponent());
            INSTANCE.register(feedDataKey, new FeedDataComponent());
            INSTANCE.initialized = true;
        }
        return INSTANCE;
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    /**
     * Each getter casts the lookup result; after stop the map is empty, so get returns null and
     * the cast passes null through.
     */
    public LogComponent getLogger() {
        return (LogComponent) get(loggerKey);
    }

    public DisplayComponent getDisplay() {
        return (DisplayComponent) get(displayKey);
    }

    public ConfigComponent getConfig() {
        return (ConfigComponent) get(configKey);
    }

    public DeviceComponent getDevice() {
        return (DeviceComponent) get(deviceKey);
    }

    public ImageCacheComponent getImageCache() {
        return (ImageCacheComponent) get(imageCacheKey);
    }

    public FeedComponent getFeed() {
        return (FeedComponent) get(feedKey);
    }

    public LinkComponent getLinks() {
        return (LinkComponent) get(linkKey);
    }

    public AdsComponent getAds() {
        return (AdsComponent) get(adsKey);
    }

    public FlurryComponent getFlurry() {
        return (FlurryComponent) get(flurryKey);
    }

    public ViewSwitcherComponent getViewSwitcher() {
        return (ViewSwitcherComponent) get(viewSwitcherKey);
    }

    public ConnectionComponent getConnection() {
        return (ConnectionComponent) get(connectionKey);
    }

    public DatabaseComponent getDatabase() {
        return (DatabaseComponent) get(databaseKey);
    }

    public FeedDataComponent getFeedData() {
        return (FeedDataComponent) get(feedDataKey);
    }

    /**
     * Adds to both the map and the list. A repeated key would replace the map entry but still
     * append to the list, so both instances would receive lifecycle calls.
     */
    private void register(int key, Component component) {
        modules.put(Integer.valueOf(key), component);
        moduleList.add(component);
    }

    /**
     * Looks up by boxed key; an unregistered key, or any key after stop has emptied the map,
     * yields null.
     */
    public Component get(int key) {
        return (Component) modules.get(Integer.valueOf(key));
    }

    @Override
    public synchronized void start(Context context) {
        // Rebuilds the reversed copy from the current list before starting anything, so stop
        // mirrors this start: with the registration order above, the log component starts first
        // and stops last.
        List list = moduleList;
        reverseModuleList.clear();
        reverseModuleList.addAll(list);
        Collections.reverse(reverseModuleList);
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            Component component = (Component) iterator.next();
            try {
                // Non-persistent components are skipped without a log line.
                if (!component.isPersistent()) {
                    continue;
                }
                LogComponent.getLogger().info( (new StringBuilder("Creating "))
                        .append(component.getClass().getSimpleName()).toString());
                component.start(context);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }

        LogComponent.getLogger().info("System Manager Created");
    }

    @Override
    public synchronized void stop(Context context) {
        // Walks the reversed snapshot; if start never ran it is empty and no component is stopped,
        // though the registry is still cleared below.
        List list = reverseModuleList;
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            Component component = (Component) iterator.next();
            try {
                if (!component.isPersistent()) {
                    continue;
                }
                LogComponent.getLogger().info( (new StringBuilder("Destroying "))
                        .append(component.getClass().getSimpleName()).toString());
                component.stop(context);
            } catch (Exception e1) {
                ErrorReporter.report(e1);
            }
        }

        // Clearing after the loop leaves the instance empty until the next getInstance call
        // registers new components; the getters return null until then.
        modules.clear();
        moduleList.clear();
        initialized = false;
        LogComponent.getLogger().info("System Manager Destroyed");
    }

    @Override
    public synchronized void onForeground(Context context) {
        // Forwards to persistent components in registration order, not reversed, and reports each
        // component's exception without stopping the loop.
        for (Iterator iterator = moduleList.iterator(); iterator.hasNext(); ) {
            Component component = (Component) iterator.next();
            try {
                if (component.isPersistent()) {
                    component.onForeground(context);
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }

    }

    @Override
    public synchronized void onBackground(Context context) {
        // Uses registration order as well, even though this is the counterpart of onForeground.
        for (Iterator iterator = moduleList.iterator(); iterator.hasNext(); ) {
            Component component = (Component) iterator.next();
            try {
                if (component.isPersistent()) {
                    component.onBackground(context);
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }

    }

    @Override
    public synchronized void onPause(Context context) {
        for (Iterator iterator = moduleList.iterator(); iterator.hasNext(); ) {
            Component component = (Component) iterator.next();
            try {
                if (component.isPersistent()) {
                    component.onPause(context);
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }

    }

    @Override
    public synchronized void onResume(Context context) {
        for (Iterator iterator = moduleList.iterator(); iterator.hasNext(); ) {
            Component component = (Component) iterator.next();
            try {
                if (component.isPersistent()) {
                    component.onResume(context);
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }

    }

}
