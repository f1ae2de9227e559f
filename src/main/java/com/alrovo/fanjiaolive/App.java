package com.alrovo.fanjiaolive;

import com.bravoto.lib_base.BaseApp;
import com.alrovo.fanjiaolive.utils.ResourceVersionSignature;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.squareup.leakcanary.RefWatcher;

/**
 * The app's Application. App.Context is the Context field of BaseApp, set by BaseApp.onCreate
 * before the start-up work below runs.
 */
public class App extends BaseApp {

    /**
     * Watches destroyed fragments (BaseFragment.onDestroy). Never null: leak watching is off unless
     * a watcher is installed here.
     */
    public static RefWatcher mRefWatcher = RefWatcher.DISABLED;

    @Override
    public void onCreate() {
        super.onCreate();
        // Restores the saved user and token, so a launch with a stored login goes to the home
        // screen, and logs the messaging in for that user.
        UserManager.getInstance().loadUserMsg();
        // Glide signatures of the level, guard, fans, nobility, admin and medal images follow the
        // versions of the resource packs downloaded before.
        ResourceVersionSignature.init();
    }
}
