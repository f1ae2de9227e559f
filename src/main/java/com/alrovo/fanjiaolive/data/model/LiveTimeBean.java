/*
 * Gson fills these classes from the live-time reply, and each nested class mirrors one JSON
 * object: "data", then "todayDuration" and "totalDuration" inside it. Today's part carries only
 * hour, min and sec, while the total also has day. Callers go through getData, then each part, and
 * every one of them is null when its key is missing.
 */
package com.alrovo.fanjiaolive.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * The anchor's time live: status "200" when it worked, then today's time and the total time,
 * each split into days, hours, minutes and seconds as text.
 */
public class LiveTimeBean {

    @SerializedName("status")
    private String status;
    @SerializedName("data")
    private DataBean data;

    /**
     * The status is text, so it must be compared with the string "200", not with a number.
     */
    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("todayDuration")
        private TodayDurationBean todayDuration;
        @SerializedName("totalDuration")
        private TotalDurationBean totalDuration;

        public TodayDurationBean getTodayDuration() {
            return todayDuration;
        }

        public TotalDurationBean getTotalDuration() {
            return totalDuration;
        }

        /**
         * There is no day field here, so today's time is read from hour, min and sec only.
         */
        public static class TodayDurationBean {
            @SerializedName("hour")
            private String hour;
            @SerializedName("min")
            private String min;
            @SerializedName("sec")
            private String sec;

            public String getHour() {
                return hour;
            }

            public String getMin() {
                return min;
            }

            public String getSec() {
                return sec;
            }
        }

        /**
         * Unlike today's time, the total adds a day count ahead of hour, min and sec.
         */
        public static class TotalDurationBean {
            @SerializedName("day")
            private String day;
            @SerializedName("hour")
            private String hour;
            @SerializedName("min")
            private String min;
            @SerializedName("sec")
            private String sec;

            public String getDay() {
                return day;
            }

            public String getHour() {
                return hour;
            }

            public String getMin() {
                return min;
            }

            public String getSec() {
                return sec;
            }
        }
    }
}
