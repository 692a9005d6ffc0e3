package jp.velsaren.R;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        public static final int background=0x7f010002;
        public static final int repeatLimit=0x7f010004;
        public static final int text=0x7f010000;
        public static final int textColor=0x7f010001;
        public static final int textMoveSpeed=0x7f010005;
        public static final int textSize=0x7f010003;
    };
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int splash=0x7f020001;
    };
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int splash=0x7f030001;
    };
    public static final class raw {
        public static final int botan_b02=0x7f040000;
        public static final int call=0x7f040001;
        public static final int denai01_a0=0x7f040002;
        public static final int denai01_b0=0x7f040003;
        public static final int denai01_b1=0x7f040004;
        public static final int denai01_b2=0x7f040005;
        public static final int denai01_c0=0x7f040006;
        public static final int denai01_c1=0x7f040007;
        public static final int denai01_c2=0x7f040008;
        public static final int denai01_common=0x7f040009;
        public static final int denai02_a=0x7f04000a;
        public static final int denai02_b0=0x7f04000b;
        public static final int denai02_b1=0x7f04000c;
        public static final int denai02_b2=0x7f04000d;
        public static final int denai02_c0=0x7f04000e;
        public static final int denai02_c1=0x7f04000f;
        public static final int denai02_c2=0x7f040010;
        public static final int denai02_common=0x7f040011;
        public static final int denai03_a=0x7f040012;
        public static final int denai03_b0=0x7f040013;
        public static final int denai03_b1=0x7f040014;
        public static final int denai03_b2=0x7f040015;
        public static final int denai03_c0=0x7f040016;
        public static final int denai03_c1=0x7f040017;
        public static final int denai03_c2=0x7f040018;
        public static final int denai03_common=0x7f040019;
        public static final int denai04_a=0x7f04001a;
        public static final int denai04_b0=0x7f04001b;
        public static final int denai04_b1=0x7f04001c;
        public static final int denai04_b2=0x7f04001d;
        public static final int denai04_c0=0x7f04001e;
        public static final int denai04_c1=0x7f04001f;
        public static final int denai04_c2=0x7f040020;
        public static final int denai04_common=0x7f040021;
        public static final int denai05_a=0x7f040022;
        public static final int denai05_b0=0x7f040023;
        public static final int denai05_b1=0x7f040024;
        public static final int denai05_b2=0x7f040025;
        public static final int denai05_c0=0x7f040026;
        public static final int denai05_c1=0x7f040027;
        public static final int denai05_c2=0x7f040028;
        public static final int denai05_common=0x7f040029;
        public static final int denai06_a=0x7f04002a;
        public static final int denai06_b0=0x7f04002b;
        public static final int denai06_b1=0x7f04002c;
        public static final int denai06_b2=0x7f04002d;
        public static final int denai06_c0=0x7f04002e;
        public static final int denai06_c1=0x7f04002f;
        public static final int denai06_c2=0x7f040030;
        public static final int denai06_common=0x7f040031;
        public static final int denai07_a=0x7f040032;
        public static final int denai07_b0=0x7f040033;
        public static final int denai07_b1=0x7f040034;
        public static final int denai07_b2=0x7f040035;
        public static final int denai07_c0=0x7f040036;
        public static final int denai07_c1=0x7f040037;
        public static final int denai07_c2=0x7f040038;
        public static final int denai07_common=0x7f040039;
        public static final int denai08_a=0x7f04003a;
        public static final int denai08_b0=0x7f04003b;
        public static final int denai08_b1=0x7f04003c;
        public static final int denai08_b2=0x7f04003d;
        public static final int denai08_c0=0x7f04003e;
        public static final int denai08_c1=0x7f04003f;
        public static final int denai08_c2=0x7f040040;
        public static final int denai08_common=0x7f040041;
        public static final int denai09_a=0x7f040042;
        public static final int denai09_b0=0x7f040043;
        public static final int denai09_b1=0x7f040044;
        public static final int denai09_b2=0x7f040045;
        public static final int denai09_c0=0x7f040046;
        public static final int denai09_c1=0x7f040047;
        public static final int denai09_c2=0x7f040048;
        public static final int denai09_common=0x7f040049;
        public static final int denai_common=0x7f04004a;
        public static final int denpa03=0x7f04004b;
        public static final int end=0x7f04004c;
        public static final int input=0x7f04004d;
        public static final int se_ok=0x7f04004e;
        public static final int tutorial01=0x7f04004f;
        public static final int tutorial02=0x7f040050;
        public static final int tutorial03=0x7f040051;
        public static final int tutorial04=0x7f040052;
        public static final int tutorial05=0x7f040053;
        public static final int tutorial_a=0x7f040054;
        public static final int tutorial_b=0x7f040055;
        public static final int tutorial_c=0x7f040056;
        public static final int tutorial_no=0x7f040057;
        public static final int tutorial_yes=0x7f040058;
    };
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int admonid=0x7f050002;
        public static final int build_type=0x7f050004;
        public static final int hello=0x7f050000;
        public static final int project_type=0x7f050003;
        public static final int publickey=0x7f050005;
    };
    public static final class anim {
        public static final int fadein=0x7f060000;
        public static final int fadeout=0x7f060001;
        public static final int hold=0x7f060002;
        public static final int zoom_enter=0x7f060003;
        public static final int zoom_exit=0x7f060004;
    };
    public static final class styleable {
        /** Attributes of MarqueeView */
        public static final int[] MarqueeView = {
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005
        };
        /** Offset of {@link R.attr#background} in {@link #MarqueeView}. */
        public static final int MarqueeView_background = 2;
        /** Offset of {@link R.attr#repeatLimit} in {@link #MarqueeView}. */
        public static final int MarqueeView_repeatLimit = 4;
        /** Offset of {@link R.attr#text} in {@link #MarqueeView}. */
        public static final int MarqueeView_text = 0;
        /** Offset of {@link R.attr#textColor} in {@link #MarqueeView}. */
        public static final int MarqueeView_textColor = 1;
        /** Offset of {@link R.attr#textMoveSpeed} in {@link #MarqueeView}. */
        public static final int MarqueeView_textMoveSpeed = 5;
        /** Offset of {@link R.attr#textSize} in {@link #MarqueeView}. */
        public static final int MarqueeView_textSize = 3;
    };
};
