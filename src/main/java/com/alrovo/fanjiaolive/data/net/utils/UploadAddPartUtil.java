/*
 * Builds the form parts for a signed multipart upload. addCommonParts adds session, app and device
 * fields plus a random request number to the caller's map. It then signs the sorted values with a
 * double MD5 that includes ServiceCreator.mSignKey, and wraps each non-empty value as a text/plain
 * RequestBody keyed by its field name.
 */
package com.alrovo.fanjiaolive.data.net.utils;

import android.text.TextUtils;

import com.bravoto.lib_base.utils.OtherUtil;
import com.alrovo.fanjiaolive.data.net.ServiceCreator;
import com.alrovo.fanjiaolive.utils.MD5Util;
import com.alrovo.fanjiaolive.utils.UserManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UploadAddPartUtil {

    private static RequestBody createRequestBody(String string){
        return RequestBody.create(MediaType.parse("text/plain"), string);
    }

    /**
     * Writes into the passed map, or into a new one when it is null, so the caller's map also
     * holds the added fields and the signature afterwards.
     */
    public static HashMap<String, RequestBody> addCommonParts(HashMap<String, String> hashMap) {
        if (hashMap == null) hashMap = new HashMap<>();

        if (UserManager.getInstance().isLogin()) {
            hashMap.put("token", UserManager.getInstance().getUserBean().getToken());
        }
        hashMap.put("version", "1.0");
        hashMap.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        hashMap.put("device", "android");
        hashMap.put("appversion", OtherUtil.getVersionName());
        hashMap.put("x", "xinxiu");
        hashMap.put("source", OtherUtil.getPackageName());
        hashMap.put("mac", OtherUtil.getMacAddress(null));
        StringBuilder code = new StringBuilder();
        // Makes sixteen random lowercase letters: Math.random()*26 lies in [0,26), so adding 'a'
        // and casting gives 'a' through 'z'.
        for (int i = 0; i < 16; i++) {
            code.append((char) (Math.random() * 26 + 'a'));
        }
        hashMap.put("request_number", code.toString());

        //签名
        List<String> keylist = new ArrayList<String>(hashMap.keySet());
        // Keys are sorted so the signature input has a fixed order; only the values are
        // concatenated, and entries with an empty key or value are left out.
        Collections.sort(keylist);
        StringBuilder params = new StringBuilder();
        for (String key : keylist) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(hashMap.get(key))) {
                try {
                    // Values are URL-decoded before signing; if decoding throws, the raw trimmed
                    // value is used instead.
                    params.append(URLDecoder.decode(hashMap.get(key), "UTF-8").trim());
                } catch (Exception e) {
                    e.printStackTrace();
                    params.append(hashMap.get(key).trim());
                }
            }
        }
        // Double quotes and apostrophes are stripped from the joined values plus sign key, and the
        // result is hashed twice.
        String signature = MD5Util.md5(MD5Util.md5((params.append(ServiceCreator.mSignKey).toString()).replaceAll("\"", "").replaceAll("'", "")));
        hashMap.put("signature", signature);

        HashMap<String, RequestBody> requestHashMap = new HashMap();

        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                // A "service" entry still counts toward the signature but is not sent as a part.
                if (!entry.getKey().equals("service")) {
                    requestHashMap.put(entry.getKey(), createRequestBody(entry.getValue()));
                }
            }
        }
        return requestHashMap;
    }
}
