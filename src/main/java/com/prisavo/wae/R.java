package com.prisavo.wae;

public final class R {
    public static final class anim {
        public static final int frame=0x7f040000;
        public static final int webview_start=0x7f040005;
    }
    public static final class drawable {
        public static final int aimation_list=0x7f020000;
        public static final int android_default_icon=0x7f020003;
        public static final int app=0x7f020004;
        public static final int app_default=0x7f020005;
        public static final int bg=0x7f020006;
        public static final int frame01=0x7f02000a;
        public static final int frame02=0x7f02000b;
        public static final int frame03=0x7f02000c;
        public static final int frame04=0x7f02000d;
        public static final int frame05=0x7f02000e;
        public static final int frame06=0x7f02000f;
        public static final int frame07=0x7f020010;
        public static final int frame08=0x7f020011;
        public static final int frame09=0x7f020012;
        public static final int frame10=0x7f020013;
        public static final int frame11=0x7f020014;
        public static final int frame12=0x7f020015;
        public static final int frame13=0x7f020016;
        public static final int frame14=0x7f020017;
        public static final int frame15=0x7f020018;
        public static final int frame16=0x7f020019;
        public static final int frame17=0x7f02001a;
        public static final int frame18=0x7f02001b;
        public static final int frame19=0x7f02001c;
        public static final int frame20=0x7f02001d;
        public static final int frame21=0x7f02001e;
        public static final int frame22=0x7f02001f;
        public static final int frame23=0x7f020020;
        public static final int frame24=0x7f020021;
        public static final int ic_launcher=0x7f020028;
        public static final int logo=0x7f020048;
        public static final int shadow_bottom_center=0x7f020057;
        public static final int top=0x7f02005d;
    }
    public static final class id {
        public static final int animationIV=0x7f090000;
    }
    public static final class layout {
        public static final int anima=0x7f030001;
    }
}
