package com.alritra.gamesdk.unionpay;

public final class R {
    private R() {}

    public static final class style {
        public static final int Widget_Compat_NotificationActionContainer = 2131558762;
        public static final int Widget_Compat_NotificationActionText = 2131558763;
        public static final int TextAppearance_Compat_Notification_Info = 2131558646;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558648;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131558652;
        public static final int TextAppearance_Compat_Notification_Time = 2131558651;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131558654;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131558647;
        public static final int TextAppearance_Compat_Notification_Title = 2131558653;
        public static final int TextAppearance_Compat_Notification = 2131558645;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131558649;
        public static final int TextAppearance_Compat_Notification_Media = 2131558650;

        private style() {}
    }

    public static final class string {
        public static final int app_name = 2131492913;
        public static final int alritra_pay_properties = 2131493031;
        public static final int ty_gameId = 2131493037;
        public static final int platform = 2131492984;
        public static final int ty_server_url = 2131493041;
        public static final int ty_appKey = 2131493034;
        public static final int pkgName = 2131492983;
        public static final int hall_version = 2131492956;
        public static final int versionCode = 2131493072;
        public static final int buildType = 2131492951;
        public static final int ty_sdk_version = 2131493040;
        public static final int ty_clientId = 2131493035;
        public static final int ty_cloudId = 2131493036;
        public static final int ty_appId = 2131493033;
        public static final int alritra_third_properties = 2131493032;
        public static final int defaultSDKs = 2131492954;
        public static final int buildNumber = 2131492950;
        public static final int subGameName = 2131492993;
        public static final int sub_channel_default = 2131492994;
        public static final int status_bar_notification_info_overflow = 2131492992;
        public static final int special_default = 2131492991;
        public static final int PaySDKs = 2131492868;
        public static final int paychannel_default = 2131492982;
        public static final int main_channel_default = 2131492981;
        public static final int LoginSDK = 2131492867;
        public static final int WXAPPID = 2131492869;
        public static final int WXAPPKEY = 2131492870;
        public static final int client_default = 2131492953;
        public static final int versionName = 2131493073;
        public static final int allSdks = 2131492912;

        private string() {}
    }

    public static final class color {
        public static final int secondary_text_default_material_dark = 2130968674;
        public static final int notification_action_color_filter = 2130968660;
        public static final int primary_text_default_material_dark = 2130968668;
        public static final int notification_icon_bg_color = 2130968661;
        public static final int notification_material_background_media_default_color = 2130968662;
        public static final int secondary_text_default_material_light = 2130968675;
        public static final int ripple_material_light = 2130968673;

        private color() {}
    }

    public static final class drawable {
        public static final int notification_template_icon_low_bg = 2131099753;
        public static final int notify_panel_notification_icon_bg = 2131099755;
        public static final int notification_icon_background = 2131099751;
        public static final int notification_action_background = 2131099744;
        public static final int notification_bg = 2131099745;
        public static final int notification_bg_low_pressed = 2131099748;
        public static final int notification_tile_bg = 2131099754;
        public static final int notification_bg_low = 2131099746;
        public static final int notification_template_icon_bg = 2131099752;
        public static final int notification_bg_low_normal = 2131099747;
        public static final int notification_bg_normal_pressed = 2131099750;
        public static final int notification_bg_normal = 2131099749;

        private drawable() {}
    }

    public static final class id {
        public static final int action0 = 2131165191;
        public static final int chronometer = 2131165241;
        public static final int forever = 2131165264;
        public static final int action_divider = 2131165201;
        public static final int italic = 2131165276;
        public static final int blocking = 2131165231;
        public static final int action_container = 2131165199;
        public static final int time = 2131165417;
        public static final int right_icon = 2131165371;
        public static final int info = 2131165275;
        public static final int cancel_action = 2131165234;
        public static final int text2 = 2131165411;
        public static final int text = 2131165410;
        public static final int right_side = 2131165372;
        public static final int line1 = 2131165329;
        public static final int normal = 2131165343;
        public static final int async = 2131165228;
        public static final int notification_main_column = 2131165348;
        public static final int icon = 2131165271;
        public static final int actions = 2131165209;
        public static final int action_text = 2131165208;
        public static final int action_image = 2131165202;
        public static final int line3 = 2131165330;
        public static final int title = 2131165418;
        public static final int end_padder = 2131165258;
        public static final int media_actions = 2131165335;
        public static final int notification_background = 2131165344;
        public static final int status_bar_latest_event_content = 2131165403;
        public static final int notification_main_column_container = 2131165349;
        public static final int icon_group = 2131165272;
        public static final int tag_transition_group = 2131165407;

        private id() {}
    }

    public static final class layout {
        public static final int notification_media_cancel_action = 2131296300;
        public static final int notification_template_icon_group = 2131296306;
        public static final int notification_action = 2131296297;
        public static final int notification_template_lines_media = 2131296307;
        public static final int notification_template_part_chronometer = 2131296310;
        public static final int notification_media_action = 2131296299;
        public static final int notification_template_part_time = 2131296311;
        public static final int notification_template_custom_big = 2131296305;
        public static final int notification_template_big_media_narrow_custom = 2131296304;
        public static final int notification_template_big_media_narrow = 2131296303;
        public static final int notification_template_big_media_custom = 2131296302;
        public static final int notification_template_big_media = 2131296301;
        public static final int notification_action_tombstone = 2131296298;
        public static final int notification_template_media_custom = 2131296309;
        public static final int notification_template_media = 2131296308;

        private layout() {}
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131230724;
        public static final int cancel_button_image_alpha = 2131230722;

        private integer() {}
    }

    public static final class dimen {
        public static final int notification_small_icon_background_padding = 2131034218;
        public static final int notification_media_narrow_margin = 2131034215;
        public static final int notification_large_icon_width = 2131034213;
        public static final int notification_right_side_padding_top = 2131034217;
        public static final int notification_main_column_padding_top = 2131034214;
        public static final int notification_right_icon_size = 2131034216;
        public static final int notification_small_icon_size_as_large = 2131034219;
        public static final int notification_action_text_size = 2131034209;
        public static final int notification_top_pad = 2131034221;
        public static final int notification_content_margin_start = 2131034211;
        public static final int notification_big_circle_margin = 2131034210;
        public static final int notification_large_icon_height = 2131034212;
        public static final int compat_control_corner_material = 2131034191;
        public static final int compat_button_inset_vertical_material = 2131034188;
        public static final int notification_action_icon_size = 2131034208;
        public static final int compat_button_inset_horizontal_material = 2131034187;
        public static final int notification_top_pad_large_text = 2131034222;
        public static final int compat_button_padding_horizontal_material = 2131034189;
        public static final int compat_button_padding_vertical_material = 2131034190;
        public static final int notification_subtext_size = 2131034220;

        private dimen() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130903040;

        private bool() {}
    }

    public static final class styleable {
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130837619, 2130837627, 2130837628, 2130837629, 2130837767};
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int[] FontFamily = new int[]{2130837621, 2130837622, 2130837623, 2130837624, 2130837625, 2130837626};
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamilyFont_android_font = 0;

        private styleable() {}
    }

    public static final class attr {
        public static final int fontWeight = 2130837629;
        public static final int font = 2130837619;
        public static final int fontProviderAuthority = 2130837621;
        public static final int fontStyle = 2130837627;
        public static final int fontProviderCerts = 2130837622;
        public static final int fontProviderQuery = 2130837626;
        public static final int fontProviderPackage = 2130837625;
        public static final int fontProviderFetchTimeout = 2130837624;
        public static final int fontProviderFetchStrategy = 2130837623;

        private attr() {}
    }
}
