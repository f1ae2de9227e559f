/*
 * Extends BannerBean with five extra string fields read from the picSrcThum, y, x, uimgh and
 * img_w_scale keys and exposed through getters only, so only parsed JSON fills them.
 */
package com.alrovo.fanjiaolive.data.model.roomdata;

import com.alrovo.fanjiaolive.data.model.BannerBean;
import com.google.gson.annotations.SerializedName;

public class RoomAdBean extends BannerBean {
    @SerializedName("picSrcThum")
    private String  imgThumPath;
    @SerializedName("y")
    private String  y;
    @SerializedName("x")
    private String  x;
    @SerializedName("uimgh")
    private String  uImgH;
    @SerializedName("img_w_scale")
    private String  imgWScale;

    public String getuImgH() {
        return uImgH;
    }

    public String getImgWScale() {
        return imgWScale;
    }

    public String getImgThumPath() {
        return imgThumPath;
    }

    public String getY() {
        return y;
    }

    public String getX() {
        return x;
    }

    @Override
    public String toString() {
        // Prints only the five fields declared here; nothing inherited from BannerBean appears in
        // the output.
        return "RoomAdBean{" +
                "imgThumPath='" + imgThumPath + '\'' +
                ", y='" + y + '\'' +
                ", x='" + x + '\'' +
                ", uImgH='" + uImgH + '\'' +
                ", imgWScale='" + imgWScale + '\'' +
                '}';
    }
}
