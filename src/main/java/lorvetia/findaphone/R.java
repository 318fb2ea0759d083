package lorvetia.findaphone;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int off=0x7f020002;
        public static final int on=0x7f020003;
    }
    public static final class id {
        public static final int StartRecording=0x7f090002;
        public static final int adView=0x7f090004;
        public static final int ad_layout=0x7f090003;
        public static final int imageView1=0x7f090005;
        public static final int menu_settings=0x7f090006;
        public static final int seekBar1=0x7f090001;
        public static final int textView1=0x7f090000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int widget=0x7f030001;
    }
    public static final class menu {
        public static final int activity_main=0x7f080000;
    }
    public static final class raw {
        public static final int siren=0x7f050000;
        public static final int siren0=0x7f050001;
        public static final int siren1=0x7f050002;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060001;
        public static final int menu_settings=0x7f060002;
        public static final int start=0x7f060003;
        public static final int stop=0x7f060004;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
    public static final class xml {
        public static final int widget_metadata=0x7f040000;
    }
}
