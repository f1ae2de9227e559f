package com.alrovo.fanjiaolive.utils;

import android.text.TextUtils;

/**
 * Display names the server can rename in its config (App.Resources.Config): the user number, the
 * charm value and the coin. CommonRepository stores the server's names in the config preferences
 * under Constant.SP_KEY_*_NAME; names never sent keep their defaults.
 */
public class GlobalConfig {
    private static final String DEFAULT_USERNUMBER_NAME = "ID";
    private static final String DEFAULT_CHARM_VALUE_NAME = "魅力值";
    private static final String DEFAULT_COIN_VALUE_NAME = "金币";

    public static String USERNUMBER_NAME = DEFAULT_USERNUMBER_NAME;
    public static String CHARM_VALUE_NAME = DEFAULT_CHARM_VALUE_NAME;
    public static String COIN_VALUE_NAME = DEFAULT_COIN_VALUE_NAME;

    static {
        setConfig();
    }

    /**
     * Reloads the three names from the config preferences.
     */
    public static void setConfig() {
        USERNUMBER_NAME = read(Constant.SP_KEY_USER_NUMBER_NAME, DEFAULT_USERNUMBER_NAME);
        CHARM_VALUE_NAME = read(Constant.SP_KEY_CHARM_VALUE_NAME, DEFAULT_CHARM_VALUE_NAME);
        COIN_VALUE_NAME = read(Constant.SP_KEY_COIN_VALUE_NAME, DEFAULT_COIN_VALUE_NAME);
    }

    private static String read(String key, String defaultName) {
        String name = SpUtil.getConfigString(key);
        return TextUtils.isEmpty(name) ? defaultName : name;
    }
}
