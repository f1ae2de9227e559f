package com.alrovo.fanjiaolive.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the anchor's live history, grouped by month: each month has a header with the
 * month's total time and one entry per live day. Durations are the server's numbers as text.
 */
public class LiveListBean {

    @SerializedName("data")
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /* 月份汇总（id 为空） */
        @SerializedName("month")
        private DetailsBean month;
        /* 当月每天的直播时长 */
        @SerializedName("content")
        private List<DetailsBean> content;

        public DetailsBean getMonth() {
            return month;
        }

        public List<DetailsBean> getContent() {
            return content;
        }

        /**
         * A month header (no id; date names the month, day to sec the month's total) or a day
         * entry (id set; today names the day, hour to sec the time live that day).
         */
        public static class DetailsBean {
            @SerializedName("id")
            private String id;
            @SerializedName("date")
            private String date;
            @SerializedName("today")
            private String today;
            @SerializedName("day")
            private String day;
            @SerializedName("hour")
            private String hour;
            @SerializedName("min")
            private String min;
            @SerializedName("sec")
            private String sec;

            public String getId() {
                return id;
            }

            public String getDate() {
                return date;
            }

            public String getToday() {
                return today;
            }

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
