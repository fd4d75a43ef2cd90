package android.support.a;

public final class R
{
    public static final class id
    {
        public static final int action_container = 2131230749;
        public static final int action_divider = 2131230751;
        public static final int action_image = 2131230752;
        public static final int action_text = 2131230762;
        public static final int actions = 2131230763;
        public static final int async = 2131230769;
        public static final int blocking = 2131230773;
        public static final int chronometer = 2131230783;
        public static final int forever = 2131230817;
        public static final int icon = 2131230822;
        public static final int icon_group = 2131230823;
        public static final int info = 2131230828;
        public static final int italic = 2131230830;
        public static final int line1 = 2131230834;
        public static final int line3 = 2131230835;
        public static final int normal = 2131230850;
        public static final int notification_background = 2131230851;
        public static final int notification_main_column = 2131230852;
        public static final int notification_main_column_container = 2131230853;
        public static final int right_icon = 2131230865;
        public static final int right_side = 2131230866;
        public static final int tag_transition_group = 2131230924;
        public static final int text = 2131230925;
        public static final int text2 = 2131230926;
        public static final int time = 2131230938;
        public static final int title = 2131230939;

        public id()
        {

        }
    }

    public static final class styleable
    {
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int[] FontFamilyFont;

        static {
            FontFamily = (new int[] {
                2130903194, 2130903195, 2130903196, 2130903197, 2130903198, 2130903199
            });
            FontFamilyFont = (new int[] {
                0x1010532, 0x1010533, 0x101053f, 2130903192, 2130903200, 2130903201
            });
        }

        public styleable()
        {
        }
    }


    public R()
    {
    }
}
