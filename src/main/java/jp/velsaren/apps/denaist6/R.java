package jp.velsaren.apps.denaist6;

public final class R {
    public static final class anim {
        public static final int fadein=0x7f040000;
        public static final int fadeout=0x7f040001;
        public static final int hold=0x7f040002;
        public static final int zoom_enter=0x7f040003;
        public static final int zoom_exit=0x7f040004;
    }
    public static final class attr {
        public static final int background=0x7f010002;
        public static final int repeatLimit=0x7f010004;
        public static final int text=0x7f010000;
        public static final int textColor=0x7f010001;
        public static final int textMoveSpeed=0x7f010005;
        public static final int textSize=0x7f010003;
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int splash=0x7f020001;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int splash=0x7f030001;
    }
    public static final class raw {
        public static final int botan_b02=0x7f050000;
        public static final int call=0x7f050001;
        public static final int denai01_a0=0x7f050002;
        public static final int denai01_b0=0x7f050003;
        public static final int denai01_b1=0x7f050004;
        public static final int denai01_b2=0x7f050005;
        public static final int denai01_c0=0x7f050006;
        public static final int denai01_c1=0x7f050007;
        public static final int denai01_c2=0x7f050008;
        public static final int denai01_common=0x7f050009;
        public static final int denai02_a=0x7f05000a;
        public static final int denai02_b0=0x7f05000b;
        public static final int denai02_b1=0x7f05000c;
        public static final int denai02_b2=0x7f05000d;
        public static final int denai02_c0=0x7f05000e;
        public static final int denai02_c1=0x7f05000f;
        public static final int denai02_c2=0x7f050010;
        public static final int denai02_common=0x7f050011;
        public static final int denai03_a=0x7f050012;
        public static final int denai03_b0=0x7f050013;
        public static final int denai03_b1=0x7f050014;
        public static final int denai03_b2=0x7f050015;
        public static final int denai03_c0=0x7f050016;
        public static final int denai03_c1=0x7f050017;
        public static final int denai03_c2=0x7f050018;
        public static final int denai03_common=0x7f050019;
        public static final int denai04_a=0x7f05001a;
        public static final int denai04_b0=0x7f05001b;
        public static final int denai04_b1=0x7f05001c;
        public static final int denai04_b2=0x7f05001d;
        public static final int denai04_c0=0x7f05001e;
        public static final int denai04_c1=0x7f05001f;
        public static final int denai04_c2=0x7f050020;
        public static final int denai04_common=0x7f050021;
        public static final int denai05_a=0x7f050022;
        public static final int denai05_b0=0x7f050023;
        public static final int denai05_b1=0x7f050024;
        public static final int denai05_b2=0x7f050025;
        public static final int denai05_c0=0x7f050026;
        public static final int denai05_c1=0x7f050027;
        public static final int denai05_c2=0x7f050028;
        public static final int denai05_common=0x7f050029;
        public static final int denai06_a=0x7f05002a;
        public static final int denai06_b0=0x7f05002b;
        public static final int denai06_b1=0x7f05002c;
        public static final int denai06_b2=0x7f05002d;
        public static final int denai06_c0=0x7f05002e;
        public static final int denai06_c1=0x7f05002f;
        public static final int denai06_c2=0x7f050030;
        public static final int denai06_common=0x7f050031;
        public static final int denai07_a=0x7f050032;
        public static final int denai07_b0=0x7f050033;
        public static final int denai07_b1=0x7f050034;
        public static final int denai07_b2=0x7f050035;
        public static final int denai07_c0=0x7f050036;
        public static final int denai07_c1=0x7f050037;
        public static final int denai07_c2=0x7f050038;
        public static final int denai07_common=0x7f050039;
        public static final int denai08_a=0x7f05003a;
        public static final int denai08_b0=0x7f05003b;
        public static final int denai08_b1=0x7f05003c;
        public static final int denai08_b2=0x7f05003d;
        public static final int denai08_c0=0x7f05003e;
        public static final int denai08_c1=0x7f05003f;
        public static final int denai08_c2=0x7f050040;
        public static final int denai08_common=0x7f050041;
        public static final int denai09_a=0x7f050042;
        public static final int denai09_b0=0x7f050043;
        public static final int denai09_b1=0x7f050044;
        public static final int denai09_b2=0x7f050045;
        public static final int denai09_c0=0x7f050046;
        public static final int denai09_c1=0x7f050047;
        public static final int denai09_c2=0x7f050048;
        public static final int denai09_common=0x7f050049;
        public static final int denai_common=0x7f05004a;
        public static final int denpa03=0x7f05004b;
        public static final int end=0x7f05004c;
        public static final int input=0x7f05004d;
        public static final int se_ok=0x7f05004e;
        public static final int tutorial01=0x7f05004f;
        public static final int tutorial02=0x7f050050;
        public static final int tutorial03=0x7f050051;
        public static final int tutorial04=0x7f050052;
        public static final int tutorial05=0x7f050053;
        public static final int tutorial_a=0x7f050054;
        public static final int tutorial_b=0x7f050055;
        public static final int tutorial_c=0x7f050056;
        public static final int tutorial_no=0x7f050057;
        public static final int tutorial_yes=0x7f050058;
    }
    public static final class string {
        public static final int admonid=0x7f060002;
        public static final int app_name=0x7f060001;
        public static final int build_type=0x7f060004;
        public static final int hello=0x7f060000;
        public static final int project_type=0x7f060003;
        public static final int publickey=0x7f060005;
    }
    public static final class styleable {
        public static final int MarqueeView_background=0x00000002;
        public static final int MarqueeView_repeatLimit=0x00000004;
        public static final int[] MarqueeView=new int[]{
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 
                0x7f010004, 0x7f010005
        };
        public static final int MarqueeView_text=0x00000000;
        public static final int MarqueeView_textColor=0x00000001;
        public static final int MarqueeView_textMoveSpeed=0x00000005;
        public static final int MarqueeView_textSize=0x00000003;
    }
}
