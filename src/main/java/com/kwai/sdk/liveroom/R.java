package com.kwai.sdk.liveroom;

public final class R {
    private R() {
    }

    public static final class xml {
        private xml() {
        }

        public static final int allin_file_paths = 2131820544;
        public static final int network_security_config = 2131820545;
    }

    public static final class style {
        private style() {
        }

        public static final int pop_animation = 2131689839;
        public static final int share_webview_anim = 2131689840;
    }

    public static final class string {

        private string() {
        }
        public static final int allin_continue_download = 2131623977;
        public static final int allin_continue_upload = 2131623978;
        public static final int allin_download_fail = 2131623979;
        public static final int allin_download_pendding = 2131623980;
        public static final int allin_download_success = 2131623981;
        public static final int allin_downloading_process = 2131623982;
        public static final int allin_goto_download = 2131623983;
        public static final int allin_goto_install = 2131623984;

        public static final int allin_install_tip_message = 2131623985;

        public static final int allin_no_storage_permission = 2131623986;

        public static final int allin_sdcard_space_i_know = 2131623987;

        public static final int allin_sdcard_space_i_know_quit = 2131623988;

        public static final int allin_sdcard_space_notenough = 2131623989;

        public static final int allin_update_tip_message = 2131623990;

        public static final int allin_upload_fail = 2131623991;

        public static final int allin_uploading_process = 2131623992;

        public static final int allin_webview_backgame = 2131623993;

        public static final int allin_webview_cancel_share = 2131623994;

        public static final int allin_webview_kwai_friend = 2131623995;

        public static final int allin_webview_kwai_qq = 2131623996;

        public static final int allin_webview_kwai_qzone = 2131623997;

        public static final int allin_webview_kwai_share = 2131623998;

        public static final int allin_webview_kwai_wechat = 2131623999;
        public static final int allin_webview_kwai_weibo = 2131624000;

        public static final int anchor_busy = 2131624001;
        public static final int anchor_comback = 2131624002;
        public static final int anchor_network_bad = 2131624003;

        public static final int liveroom_blueray_clarity = 2131624179;
        public static final int liveroom_bt_refresh = 2131624180;
        public static final int liveroom_gift_send = 2131624181;
        public static final int liveroom_hd_clarity = 2131624182;
        public static final int liveroom_input_hint = 2131624183;
        public static final int liveroom_kwai = 2131624184;
        public static final int liveroom_live_end = 2131624185;
        public static final int liveroom_live_like_num = 2131624186;
        public static final int liveroom_live_list = 2131624187;
        public static final int liveroom_live_time = 2131624188;
        public static final int liveroom_live_watcher_num = 2131624189;
        public static final int liveroom_nd_clarity = 2131624190;
        public static final int liveroom_network_not_wifi = 2131624191;
        public static final int liveroom_no_network = 2131624192;
        public static final int liveroom_sd_clarity = 2131624193;
        public static final int liveroom_send_gift = 2131624194;
        public static final int liveroom_show_gift = 2131624195;
        public static final int liveroom_tip = 2131624196;
        public static final int liveroom_tip_error = 2131624197;
        public static final int liveroom_tip_money = 2131624198;
        public static final int liveroom_tip_start_cancel = 2131624199;
        public static final int liveroom_tip_start_commit = 2131624200;
        public static final int liveroom_tip_start_des = 2131624201;
        public static final int liveroom_voice = 2131624202;
        public static final int liveroom_want_start = 2131624203;

    }

    public static final class raw {
        private raw() {
        }

        public static final int in_ca = 2131558401;
        public static final int out_ca = 2131558402;
        public static final int root_ca = 2131558403;
    }

    public static final class layout {
        private layout() {
        }

        public static final int allin_default_webview = 2131296298;
        public static final int allin_downloading_dialog = 2131296299;
        public static final int allin_game_float_webview = 2131296300;
        public static final int allin_game_webview = 2131296301;
        public static final int allin_kwai_simple_tip = 2131296302;
        public static final int allin_update_tip_alert_dialog = 2131296303;
        public static final int allin_webview_share_dialog = 2131296304;
        public static final int view_live_room = 2131296349;
        public static final int view_live_room_end = 2131296350;
        public static final int view_live_tip = 2131296351;
        public static final int view_live_toast = 2131296352;
        public static final int view_liveroom_dialog = 2131296353;
        public static final int view_liveroom_gift = 2131296354;
        public static final int view_liveroom_gift_footer = 2131296355;
        public static final int view_liveroom_gift_header = 2131296356;
        public static final int view_liveroom_giftlist_item = 2131296357;
        public static final int view_popup_menu = 2131296358;
        public static final int view_voice_room = 2131296359;
    }

    public static final class id {
        private id() {
        }

        public static final int anchor_header = 2131165218;
        public static final int backArea = 2131165220;
        public static final int back_iv = 2131165221;
        public static final int backgame = 2131165222;
        public static final int bottomBar = 2131165226;
        public static final int bottom_tv = 2131165228;
        public static final int cancel_tv = 2131165234;
        public static final int close_btn = 2131165249;
        public static final int close_iv = 2131165250;
        public static final int content_panel = 2131165255;
        public static final int divide_center = 2131165261;
        public static final int first_split_line = 2131165272;
        public static final int forwardArea = 2131165274;
        public static final int header_content = 2131165279;
        public static final int header_iv = 2131165280;
        public static final int indicator_iv = 2131165293;
        public static final int input_edit = 2131165295;
        public static final int iv_bg = 2131165298;
        public static final int iv_close = 2131165300;
        public static final int iv_gift = 2131165302;
        public static final int iv_gift_icon = 2131165303;
        public static final int kwai_water_tv = 2131165312;
        public static final int like_content = 2131165316;
        public static final int like_count = 2131165317;
        public static final int live_end_tv = 2131165322;
        public static final int live_num_tv = 2131165323;
        public static final int live_texture_view = 2131165324;
        public static final int live_time_tv = 2131165325;
        public static final int login_container = 2131165328;
        public static final int name_tv = 2131165344;
        public static final int other_view = 2131165361;
        public static final int place_holder_view = 2131165367;
        public static final int progressBar = 2131165371;
        public static final int progress_bar = 2131165372;
        public static final int progress_tv = 2131165375;
        public static final int red_dot_iv = 2131165381;
        public static final int reloadArea = 2131165382;
        public static final int right_tv = 2131165389;
        public static final int sencond_split_line = 2131165408;
        public static final int shareArea = 2131165409;
        public static final int share_content = 2131165410;
        public static final int share_title_bar_iv = 2131165411;
        public static final int split_line = 2131165419;
        public static final int tip_icon = 2131165437;
        public static final int tip_tv = 2131165438;
        public static final int tip_value = 2131165439;
        public static final int titleBarArea = 2131165441;
        public static final int title_bar = 2131165443;
        public static final int title_tv = 2131165445;
        public static final int toolbar_area = 2131165447;
        public static final int tv_count = 2131165455;
        public static final int tv_des = 2131165456;
        public static final int tv_dialog_cancel = 2131165457;
        public static final int tv_dialog_message = 2131165458;
        public static final int tv_dialog_ok = 2131165459;
        public static final int tv_dialog_title = 2131165460;
        public static final int tv_gift_cost = 2131165462;
        public static final int tv_gift_name = 2131165463;
        public static final int tv_send = 2131165468;
        public static final int tv_user = 2131165472;
        public static final int watcher_num_tv = 2131165480;
        public static final int watcher_tv = 2131165481;
        public static final int webview = 2131165483;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int allin_game_webview_loading_line = 2131099732;
        public static final int allin_icon_close = 2131099733;
        public static final int allin_navi_back = 2131099734;
        public static final int allin_progressbar = 2131099735;
        public static final int allin_red_dot = 2131099736;
        public static final int allin_tip_bg = 2131099737;
        public static final int allin_webview_btn_back_normal = 2131099738;
        public static final int allin_webview_btn_backgame_normal = 2131099739;
        public static final int allin_webview_btn_go_forward_normal = 2131099740;
        public static final int allin_webview_btn_reload_normal = 2131099741;
        public static final int allin_webview_btn_share_normal = 2131099742;
        public static final int allin_webview_loading_line = 2131099743;
        public static final int bg_liveroom_bar_progress = 2131099750;
        public static final int bg_liveroom_dot = 2131099751;
        public static final int bg_liveroom_header_content = 2131099752;
        public static final int bg_liveroom_input = 2131099753;
        public static final int bg_liveroom_kwai_water = 2131099754;
        public static final int bg_liveroom_list_white = 2131099755;
        public static final int bg_liveroom_normal = 2131099756;
        public static final int bg_liveroom_popmenu = 2131099757;
        public static final int bg_liveroom_press = 2131099758;
        public static final int bg_liveroom_refresh = 2131099759;
        public static final int bg_liveroom_send = 2131099760;
        public static final int bg_liveroom_tip = 2131099761;
        public static final int bg_liveroom_voice = 2131099762;
        public static final int bg_liveroom_watchcount = 2131099763;
        public static final int bg_liveroom_white_5dp_stroke = 2131099764;
        public static final int game_live_avatar_img_male = 2131099772;
        public static final int game_live_clear_triangle = 2131099773;
        public static final int game_live_default_bg = 2131099774;
        public static final int game_live_gift_default_picture = 2131099775;
        public static final int game_live_gift_icon_arrow_normal = 2131099776;
        public static final int game_live_gift_icon_s_normal = 2131099777;
        public static final int game_live_icon_close_white_normal = 2131099778;
        public static final int game_live_icon_fans_white_s_normal = 2131099779;
        public static final int game_live_icon_like_s_normal = 2131099780;
        public static final int game_live_loading = 2131099781;
        public static final int game_live_loading_tile = 2131099782;
        public static final int game_live_tag_normal = 2131099783;
        public static final int game_live_tip_warn = 2131099784;
        public static final int live_icon_barrageoff_black_xl_normal = 2131099839;
        public static final int live_icon_barrageon_black_xl_normal = 2131099840;
        public static final int live_icon_exitfullscreen_black_xl_normal = 2131099841;
        public static final int live_icon_fullscreen_black_xl_normal = 2131099842;
        public static final int live_icon_gift_black_xl_normal = 2131099843;
        public static final int live_icon_like_2_normal = 2131099844;
        public static final int live_icon_like_3_normal = 2131099845;
        public static final int live_icon_like_4_normal = 2131099846;
        public static final int live_icon_like_5_normal = 2131099847;
        public static final int live_icon_like_6_normal = 2131099848;
        public static final int live_icon_like_7_normal = 2131099849;
        public static final int live_icon_share_black_xl_normal = 2131099850;
        public static final int liveroom_back = 2131099853;
        public static final int liveroom_icon_nointernet = 2131099854;
        public static final int liveroom_list_close = 2131099855;
        public static final int liveroom_start = 2131099856;
        public static final int webview_btn_shareks_narmal = 2131099911;
        public static final int webview_btn_sharepyq_narmal = 2131099912;
        public static final int webview_btn_shareqq_narmal = 2131099913;
        public static final int webview_btn_shareqzone_narmal = 2131099914;
        public static final int webview_btn_sharewb_narmal = 2131099915;
        public static final int webview_btn_sharewx_narmal = 2131099916;
    }

    public static final class anim {
        private anim() {
        }

        public static final int allin_dialog_enter = 2130771980;
        public static final int allin_dialog_enter_bottom = 2130771981;
        public static final int allin_dialog_exit = 2130771982;
        public static final int allin_dialog_exit_bottom = 2130771983;
        public static final int pop_in = 2130771990;
        public static final int pop_out = 2130771991;
    }
}
