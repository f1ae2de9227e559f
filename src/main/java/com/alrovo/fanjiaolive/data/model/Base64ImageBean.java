/*
 * Wraps the single "img" path the server returns after an image upload.
 */
package com.alrovo.fanjiaolive.data.model;

import com.google.gson.annotations.SerializedName;

/*
上传图片后返回的图片路径
* */
public class Base64ImageBean {
    @SerializedName("img")
    private String img;

    public String getImg() {
        return img;
    }
}
