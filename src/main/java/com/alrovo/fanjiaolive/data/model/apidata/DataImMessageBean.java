/*
 * Models a parsed message with a type, a text and a nested Data payload; Data carries an image URL
 * and size, red-packet images and id, and a jump URL, and only its size and red-packet fields have
 * setters, so just those can be overwritten after parsing.
 */
package com.alrovo.fanjiaolive.data.model.apidata;

import com.google.gson.annotations.SerializedName;

public class DataImMessageBean {

    private String type;
    private String text;
    private Data data;

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public Data getData() {
        return data;
    }

    /**
     * Fields absent from the JSON stay null, so callers reading image or red-packet values must
     * handle null.
     */
    public static class Data {

        @SerializedName("imgurl")
        private String imageUrl;

        /**
         * Width and height stay strings as received, so numeric use needs parsing, which fails on
         * null or non-numeric text.
         */
        @SerializedName("imgwidth")
        private String imgWidth;

        @SerializedName("imgheight")
        private String imgHeight;

        @SerializedName("redboximg")
        private String redPacketImage;

        @SerializedName("redbox_openimg")
        private String openRedPacketImage;

        @SerializedName("redid")
        private String redPacketId;

        /**
         * Filled from "jumpurl" despite the field name, and it has no setter.
         */
        @SerializedName("jumpurl")
        private String tagUrl;

        public String getTagUrl() {
            return tagUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getImgWidth() {
            return imgWidth;
        }

        public void setImgWidth(String imgWidth) {
            this.imgWidth = imgWidth;
        }

        public String getImgHeight() {
            return imgHeight;
        }

        public void setImgHeight(String imgHeight) {
            this.imgHeight = imgHeight;
        }

        public String getRedPacketImage() {
            return redPacketImage;
        }

        public void setRedPacketImage(String redPacketImage) {
            this.redPacketImage = redPacketImage;
        }

        public String getOpenRedPacketImage() {
            return openRedPacketImage;
        }

        public void setOpenRedPacketImage(String openRedPacketImage) {
            this.openRedPacketImage = openRedPacketImage;
        }

        public String getRedPacketId() {
            return redPacketId;
        }

        public void setRedPacketId(String redPacketId) {
            this.redPacketId = redPacketId;
        }

    }

}
