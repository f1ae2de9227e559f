package com.alrovo.fanjiaolive.common;

/**
 * <pre>
 *     desc   : 常量类
 * </pre>
 */
public class Constants {
    public static final String STORE_URL = "http://store.example/";//商城的url

    /**
     * The sending and receiving screens should both compare against this constant.
     */
    public static final int RESULTCODE = 9001;
}
