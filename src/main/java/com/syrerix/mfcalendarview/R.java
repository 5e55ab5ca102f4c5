package com.syrerix.mfcalendarview;

public final class R {
    public static final class color {
        public static final int app_green=0x7f070004;
        public static final int app_red=0x7f070005;
        public static final int blue=0x7f070006;
        public static final int calender_number_color=0x7f070003;
    }
    public static final class drawable {
        public static final int calendar_arrow_left=0x7f02009e;
        public static final int calendar_arrow_right=0x7f02009f;
        public static final int calendar_cel_selectl2=0x7f0200a0;
        public static final int calendar_cell=0x7f0200a1;
        public static final int calendar_cell_selected=0x7f0200a2;
        public static final int calendar_cell_white=0x7f0200a3;
        public static final int calendar_top=0x7f0200a4;
        public static final int calendarback=0x7f0200a6;
        public static final int dot_red=0x7f0200c4;
        public static final int dot_white=0x7f0200c5;
        public static final int ic_launcher=0x7f0200d1;
        public static final int list_item_background=0x7f0200dc;
    }
    public static final class id {
        public static final int date=0x7f05009b;
        public static final int date_icon=0x7f05009c;
        public static final int gridview=0x7f0500d1;
        public static final int header=0x7f0500ce;
        public static final int next=0x7f0500d0;
        public static final int previous=0x7f0500cf;
        public static final int scrollView1=0x7f0500cd;
        public static final int title=0x7f050032;
    }
    public static final class layout {
        public static final int calendar_item=0x7f030024;
        public static final int mf_calendarview=0x7f030033;
    }
    public static final class string {
        public static final int app_name=0x7f0a000e;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b0083;
        public static final int AppTheme=0x7f0b0084;
    }
}
