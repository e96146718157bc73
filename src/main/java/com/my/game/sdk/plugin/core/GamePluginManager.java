package com.my.game.sdk.plugin.core;

import android.content.Intent;
import android.text.TextUtils;

import com.my.game.sdk.browser.GameInterface;
import com.my.game.sdk.browser.base.GameWebView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Initializes and manages the plugins.
 * <p>
 * Plugins are registered as entries and plugin classes are instantiated
 * the first time they are used.
 * <p>
 * Lifecycle methods are passed on to all loaded plugins, which must
 * extend GamePlugin.
 */
public class GamePluginManager {
    /*
     * list of plugins to load.
     */
    private final HashMap<String, GamePluginEntry> entryMap = new HashMap<String, GamePluginEntry>();
    
    /*
     * Map of service name to instantiated plugin object.
     * Plugins are instantiated when first requested.
     */
    private final HashMap<String, GamePlugin> pluginMap = new HashMap<String, GamePlugin>();
    
    private static String TAG = "GamePluginManager";
    
    private GameWebView mWebView;
    
    private GameInterface mActivityInterface;

    /**
     * Constructor.
     *
     * @param webView   A webview object that is passed to every plugin
     */
    public GamePluginManager(GameWebView webView, GameInterface hGameInterface,
                             List<GamePluginEntry> pluginEntries) {
        this.mWebView = webView;
        this.mActivityInterface = hGameInterface;
        // pluginMap is still empty at this point, so the pause and destroy calls inside
        // setPluginEntries reach no plugin.
        setPluginEntries(pluginEntries);
    }

    /**
     * To init all plugins when application starts.
     */
    public void init() {
        // Pauses and destroys the plugins loaded so far, drops them, then re-creates only the
        // entries marked onLoad. The registered entries are kept.
        onPause(false);
        onDestroy();
        pluginMap.clear();
        startupPlugins();
    }

    /**
     * Registers the given plugin entries.
     */
    public void setPluginEntries(List<GamePluginEntry> pluginEntries) {
        // Loaded plugins are torn down first. entryMap is not cleared, so entries from earlier
        // calls stay, and a repeated service name replaces the older entry.
        onPause(false);
        onDestroy();
        pluginMap.clear();
        for (GamePluginEntry entry : pluginEntries) {
            addService(entry);
        }
    }

    /**
     * Add a class that implements a service.
     */
    public void addService(String service, String className) {
        GamePluginEntry entry = new GamePluginEntry(service, className, true);
        addService(entry);
    }

    /**
     * Add a plugin class that implements a service.
     */
    public void addService(GamePluginEntry entry) {
        // Pre-built plugins are initialized and cached at once. Class-name entries wait until
        // getPlugin first asks for them.
        this.entryMap.put(entry.service, entry);
        if (entry.plugin != null) {
            entry.plugin.privateInitialize(mWebView, this.mActivityInterface);
            pluginMap.put(entry.service, entry.plugin);
        }
    }

    /**
     * Get the plugin object that implements the service.
     * If the plugin object doesn't exit, try to create it.
     * If the plugin doesn't exist, or failed to create, it will return null.
     *
     * @param service The name of the service.
     * @return Plugin object associated with service or null if unable to find service.
     */
    public GamePlugin getPlugin(String service) {
        // Cached plugins are returned as-is, so privateInitialize runs once per service until
        // pluginMap is cleared. A failed creation is not cached, so every call retries it.
        GamePlugin ret = pluginMap.get(service);
        if (ret == null) {
            GamePluginEntry pe = entryMap.get(service);
            if (pe == null) {
                return null;
            }
            if (pe.plugin != null) {
                ret = pe.plugin;
            } else {
                ret = instantiatePlugin(pe.pluginClass);
            }
            if (ret != null) {
                ret.privateInitialize(mWebView, this.mActivityInterface);
                pluginMap.put(service, ret);
            }
        }
        return ret;
    }

    /**
     * Called when application start only for those plugins have "load on app start" tag.
     */
    public void startupPlugins() {
        // Goes through getPlugin, so startup creates and caches each onLoad plugin exactly like a
        // first JS call would.
        for (GamePluginEntry entry : entryMap.values()) {
            if (entry.onLoad) {
                getPlugin(entry.service);
            }
        }
    }

    /**
     * Passes a JS call to the plugin found by the given service name and executes it.
     * An invalid action or malformed arguments send an error result back to JS.
     *
     * @param service       The name of the service to use
     * @param action        The name of the action to use
     * @param callbackName  The callback id of the call
     * @param argsJson     The JSON array arguments passed to the action
     */
    
    public void exec(final String service, final String action, final String callbackName, final String argsJson) {
        // callbackName becomes the callback id of a fresh context for each call. A false return
        // sends INVALID_ACTION, malformed argsJson sends JSON_EXCEPTION and any other exception is
        // logged and sends ERROR.
        GamePlugin plugin = getPlugin(service);
        GamePluginResult pluginResult;
        if (plugin == null) {
            pluginResult = new GamePluginResult(GamePluginResult.Status.CLASS_NOT_FOUND_EXCEPTION);
        }
        
        GamePluginCallbackContext callbackContext = new GamePluginCallbackContext(callbackName, mWebView);
        try {
            boolean wasValidAction = plugin.execute(action, argsJson, callbackContext);

            if (!wasValidAction) {
                pluginResult = new GamePluginResult(GamePluginResult.Status.INVALID_ACTION);
                callbackContext.sendPluginResult(pluginResult);
            }
        }catch(JSONException e){
            pluginResult = new GamePluginResult(GamePluginResult.Status.JSON_EXCEPTION);
            callbackContext.sendPluginResult(pluginResult);
        }catch (Exception e) {
            e.printStackTrace();
            pluginResult = new GamePluginResult(GamePluginResult.Status.ERROR);
            callbackContext.sendPluginResult(pluginResult);
        }
    }
    
    public String execSync(final String service, final String action,final String callbackName, final String argsJson) {
        String result=null;
        // Returns "" for an unknown service and null for malformed argsJson. The plugin gets a
        // null callback context. Other exceptions, such as a non-String result failing the cast,
        // reach the caller.
        GamePlugin plugin = getPlugin(service);
        GamePluginResult pluginResult;
        if (plugin == null) {
            pluginResult = new GamePluginResult(GamePluginResult.Status.CLASS_NOT_FOUND_EXCEPTION);
            return "";
        }
        
        try {
            result = (String) plugin.syncExecute(action, argsJson, null);
        }catch (JSONException e){
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Resume all plugins.
     *
     * @param multitasking      Flag indicating if app supports multitasking or not.
     */
    public void onResume(boolean multitasking) {
        for (GamePlugin plugin : this.pluginMap.values()) {
            plugin.onResume(multitasking);
        }
    }
    
    /**
     * Pause all plugins.
     *
     * @param multitasking      Flag indicating if app supports multitasking or not.
     */
    public void onPause(boolean multitasking) {
        for (GamePlugin plugin : this.pluginMap.values()) {
            plugin.onPause(multitasking);
        }
    }
    
    /**
     * Destroy all plugins.
     */
    public void onDestroy() {
        for (GamePlugin plugin : this.pluginMap.values()) {
            plugin.onDestroy();
        }
    }
    
    /**
     * Send a message to all plugins.
     *
     * @param id            The message id
     * @param data          The message data
     * @return              Result of sending the message. Return null by default.
     */
    public Object postMessage(String id, Object data) {
        // first pass to the activity interface
        Object ret = mActivityInterface.onMessage(id, data);
        // The activity interface is asked first. Among plugins, the first non-null reply wins, in
        // HashMap iteration order rather than registration order.
        if (ret != null) {
            return ret;
        }
        for (GamePlugin plugin : this.pluginMap.values()) {
            ret = plugin.onMessage(id, data);
            if (ret != null) {
                return ret;
            }
        }
        return null;
    }
    
    public Object onPostResult(String action, GamePluginResult result) {
        // First non-null reply wins, in HashMap iteration order.
        for (GamePlugin plugin : this.pluginMap.values()) {
            Object ret = plugin.onPostResult(action, result);
            if (ret != null) {
                return ret;
            }
        }
        return null;
    }
    
    public void onNewIntent(Intent intent) {
        for (GamePlugin plugin : this.pluginMap.values()) {
            plugin.onNewIntent(intent);
        }
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        for (GamePlugin plugin : this.pluginMap.values()) {
            plugin.onActivityResult(requestCode, resultCode, intent);
        }
    }
    
    public void onReset() {
        for (GamePlugin plugin : this.pluginMap.values()) {
            plugin.onReset();
        }
    }
    
    /**
     * Create a plugin based on class name.
     */
    private GamePlugin instantiatePlugin(String pluginClass) {
        // Returns null for an empty name, an unknown class, or a class that does not extend
        // GamePlugin. newInstance needs an accessible no-argument constructor. Failures are
        // logged, not thrown.
        GamePlugin ret = null;
        try {
            Class<?> c = null;
            if (!TextUtils.isEmpty(pluginClass)) {
                c = Class.forName(pluginClass);
            }
            if (c != null && GamePlugin.class.isAssignableFrom(c)) {
                ret = (GamePlugin) c.newInstance();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
