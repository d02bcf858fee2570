package com.kwai.sdk.allin.bugly;

public final class R {
    private R(){}
    public static final class string {
        public static final int	allin_sdcard_space_i_know = 2131623987;
        public static final int	allin_webview_backgame = 2131623993;
        public static final int	allin_webview_cancel_share = 2131623994;
        public static final int allin_webview_kwai_wechat = 2131623999;
        public static final int	allin_webview_kwai_qq = 2131623996;
        public static final int	allin_webview_kwai_weibo = 2131624000;
        public static final int	allin_webview_kwai_qzone = 2131623997;
        public static final int	allin_webview_kwai_friend = 2131623995;
        public static final int	allin_webview_kwai_share = 2131623998;
        public static final int	allin_continue_download = 2131623977;
        public static final int	allin_continue_upload = 2131623978;
        public static final int	allin_download_fail = 2131623979;
        public static final int	allin_download_pendding = 2131623980;
        public static final int	allin_download_success = 2131623981;
        public static final int	allin_downloading_process = 2131623982;
        public static final int	allin_goto_download = 2131623983;
        public static final int	allin_goto_install = 2131623984;
        public static final int	allin_install_tip_message = 2131623985;
        public static final int	allin_no_storage_permission = 2131623986;
        public static final int	allin_sdcard_space_i_know_quit = 2131623988;
        public static final int	allin_sdcard_space_notenough = 2131623989;
        public static final int	allin_update_tip_message = 2131623990;
        public static final int	allin_upload_fail = 2131623991;
        public static final int	allin_uploading_process = 2131623992;
        private  string(){}
    }

    public static final class xml {
        public static final int allin_file_paths = 2131820544;
        private  xml(){}
    }

    public static final class style {
        public static final int share_webview_anim = 2131689840;
        private  style(){}
    }

    public static final class id {
        public static final int close_btn = 2131165249;
        public static final int backArea = 2131165220;
        public static final int back_iv = 2131165221;
        public static final int progressBar = 2131165371;
        public static final int share_content = 2131165410;
        public static final int titleBarArea = 2131165441;
        public static final int bottomBar = 2131165226;
        public static final int bottom_tv = 2131165228;
        public static final int webview = 2131165483;
        public static final int split_line = 2131165419;
        public static final int share_title_bar_iv = 2131165411;
        public static final int reloadArea = 2131165382;
        public static final int tip_tv = 2131165438;
        public static final int place_holder_view = 2131165367;
        public static final int title_bar = 2131165443;
        public static final int toolbar_area = 2131165447;
        public static final int right_tv = 2131165389;
        public static final int backgame = 2131165222;
        public static final int red_dot_iv = 2131165381;
        public static final int tv_dialog_message = 2131165458;
        public static final int cancel_tv = 2131165234;
        public static final int title_tv = 2131165445;
        public static final int tv_dialog_ok = 2131165459;
        public static final int tv_dialog_title = 2131165460;
        public static final int progress_tv = 2131165375;
        public static final int progress_bar = 2131165372;
        public static final int login_container = 2131165328;
        public static final int forwardArea = 2131165274;
        public static final int shareArea = 2131165409;
        private id() {
        }
    }

    public static final class layout {
        public static final int allin_webview_share_dialog = 2131296304;
        public static final int allin_kwai_simple_tip = 2131296302;
        public static final int allin_downloading_dialog = 2131296299;
        public static final int allin_game_float_webview = 2131296300;
        public static final int allin_default_webview = 2131296298;
        public static final int allin_update_tip_alert_dialog = 2131296303;
        public static final int allin_game_webview = 2131296301;

        private layout() {
        }
    }

    public static final class drawable {
        public static final int allin_webview_loading_line = 2131099743;
        public static final int allin_game_webview_loading_line = 2131099732;
        public static final int allin_webview_btn_go_forward_normal = 2131099740;
        public static final int allin_webview_btn_share_normal = 2131099742;
        public static final int allin_webview_btn_back_normal = 2131099738;
        public static final int allin_webview_btn_backgame_normal = 2131099739;
        public static final int allin_red_dot = 2131099736;
        public static final int allin_tip_bg = 2131099737;
        public static final int allin_progressbar = 2131099735;
        public static final int allin_webview_btn_reload_normal = 2131099741;
        public static final int allin_icon_close = 2131099733;
        public static final int allin_navi_back = 2131099734;
        public static final int webview_btn_sharepyq_narmal = 2131099912;
        public static final int webview_btn_shareqzone_narmal = 2131099914;
        public static final int webview_btn_shareks_narmal = 2131099911;
        public static final int webview_btn_sharewb_narmal = 2131099915;
        public static final int webview_btn_sharewx_narmal = 2131099916;
        public static final int  webview_btn_shareqq_narmal = 2131099913;

        private drawable() {
        }
    }

    public static final class anim {
        public static final int allin_dialog_enter = 2130771980;
        public static final int allin_dialog_enter_bottom = 2130771981;
        public static final int allin_dialog_exit_bottom = 2130771983;
        public static final int allin_dialog_exit = 2130771982;

        private anim() {
        }
    }
}
