package com.alritra.mahjong.zyy.resources;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int app_icon = 2131099732;
        public static final int app_icon_new = 2131099733;
        public static final int app_icon_round = 2131099734;
        public static final int stat_sys_third_app_notify = 2131099756;
        public static final int umeng_push_notification_default_large_icon = 2131099845;
        public static final int umeng_push_notification_default_small_icon = 2131099846;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static final int app_icon = 2131361792;
        public static final int app_icon_114 = 2131361793;
        public static final int app_icon_round = 2131361794;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int DMP_AppSecretKey = 2131492864;
        public static final int DMP_Source_Id = 2131492865;
        // 微信关联相关配置
        public static final int WXAPPID = 2131492869;

        public static final int WXAPPKEY = 2131492870;
        public static final int adtrace_aid = 2131492910;
        public static final int adtrace_namespace = 2131492911;

        public static final int allSdks = 2131492912;
        public static final int app_name = 2131492913;
        public static final int buildType = 2131492951;
        // start-- 渠道名称相关配置
        public static final int channelName = 2131492952;
        public static final int game_view_content_description = 2131492955;

        public static final int ty_appId = 2131493033;

        // start-- zeus配置
        public static final int ty_clientId = 2131493035;
        public static final int ty_cloudId = 2131493036;
        public static final int ty_gameId = 2131493037;
        public static final int ty_intClientId = 2131493038;
        public static final int ty_namespace_id = 2131493039;
        public static final int ty_sdk_version = 2131493040;
        public static final int ty_server_url = 2131493041;
        // 以下是友盟推送配置
        public static final int upush_appkey = 2131493065;
        public static final int upush_huawei_appid = 2131493066;
        public static final int upush_meizu_appid = 2131493067;
        public static final int upush_meizu_appkey = 2131493068;
        public static final int upush_secret = 2131493069;
        public static final int upush_xiaomi_appid = 2131493070;
        public static final int upush_xiaomi_appkey = 2131493071;

        private string() {
        }
    }

    public static final class style {
        public static final int BaseUnityTheme = 2131558561;
        public static final int UnityThemeSelector = 2131558688;
        public static final int UnityThemeSelector_Translucent = 2131558689;

        private style() {
        }
    }

    public static final class xml {
        public static final int file_paths = 2131689472;
        public static final int network_security_config = 2131689474;

        private xml() {
        }
    }
}
