package com.elvivo.yzg.libskuaishou;

public final class R {
    private R() {
    }

    public static final class xml {
        private xml() {
        }

        
        public static final int allin_file_paths = 2131820544;

        
        public static final int network_security_config = 2131820545;

        
        public static final int share_file_paths = 2131820546;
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

        
        public static final int bg_black_5dp = 2131099744;

        
        public static final int bg_cancel = 2131099745;

        
        public static final int bg_cancel_normal = 2131099746;

        
        public static final int bg_cancel_press = 2131099747;

        
        public static final int bg_cover = 2131099748;

        
        public static final int bg_layer = 2131099749;

        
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

        
        public static final int bg_select = 2131099765;

        
        public static final int bg_start = 2131099766;

        
        public static final int bg_start_normal = 2131099767;

        
        public static final int bg_start_press = 2131099768;

        
        public static final int bg_white = 2131099769;

        
        public static final int bg_white_5dp = 2131099770;

        
        public static final int bg_white_5dp_stroke = 2131099771;

        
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

        
        public static final int kwai_circle_loading = 2131099795;

        
        public static final int kwai_global_pop_close = 2131099796;

        
        public static final int kwai_icon_close = 2131099797;

        
        public static final int kwai_kwailogo = 2131099798;

        
        public static final int kwai_loading = 2131099799;

        
        public static final int kwai_loading01 = 2131099800;

        
        public static final int kwai_loading02 = 2131099801;

        
        public static final int kwai_loading03 = 2131099802;

        
        public static final int kwai_loading04 = 2131099803;

        
        public static final int kwai_loading05 = 2131099804;

        
        public static final int kwai_loading06 = 2131099805;

        
        public static final int kwai_loading07 = 2131099806;

        
        public static final int kwai_loading08 = 2131099807;

        
        public static final int kwai_loading09 = 2131099808;

        
        public static final int kwai_loading10 = 2131099809;

        
        public static final int kwai_loading11 = 2131099810;

        
        public static final int kwai_loading12 = 2131099811;

        
        public static final int kwai_loading_background = 2131099812;

        
        public static final int kwai_login_bg = 2131099813;

        
        public static final int kwai_login_icon_agreement = 2131099814;

        
        public static final int kwai_logo = 2131099815;

        
        public static final int kwai_navi_back = 2131099816;

        
        public static final int kwai_pay_alipay = 2131099817;

        
        public static final int kwai_pay_bg = 2131099818;

        
        public static final int kwai_pay_btn_background = 2131099819;

        
        public static final int kwai_pay_button_bg = 2131099820;

        
        public static final int kwai_pay_check_background = 2131099821;

        
        public static final int kwai_pay_close_background = 2131099822;

        
        public static final int kwai_pay_icon_close = 2131099823;

        
        public static final int kwai_pay_kwai = 2131099824;

        
        public static final int kwai_pay_loading_background = 2131099825;

        
        public static final int kwai_pay_text_background = 2131099826;

        
        public static final int kwai_pay_wechat = 2131099827;

        
        public static final int kwai_progressbar_loading = 2131099828;

        
        public static final int kwai_red_dot = 2131099829;

        
        public static final int kwai_sdk_default_failed = 2131099830;

        
        public static final int kwai_sdk_persion_down_bg = 2131099831;

        
        public static final int kwai_sdk_person_icon = 2131099832;

        
        public static final int kwai_sdk_person_red = 2131099833;

        
        public static final int kwai_third_kwai = 2131099834;

        
        public static final int kwai_third_phone = 2131099835;

        
        public static final int kwai_third_wechat = 2131099836;

        
        public static final int kwai_tip_bg = 2131099837;

        
        public static final int kwai_webview_loading_line = 2131099838;

        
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

        
        public static final int live_partner_privacy_image_horizontal = 2131099851;

        
        public static final int live_partner_privacy_image_vertical = 2131099852;

        
        public static final int liveroom_back = 2131099853;

        
        public static final int liveroom_icon_nointernet = 2131099854;

        
        public static final int liveroom_list_close = 2131099855;

        
        public static final int liveroom_start = 2131099856;

        
        public static final int livesdk_micro_off = 2131099857;

        
        public static final int livesdk_micro_on = 2131099858;

        
        public static final int livesdk_zoom_in = 2131099859;

        
        public static final int livesdk_zoom_out = 2131099860;

        
        public static final int liveskd_default = 2131099861;

        
        public static final int liveskd_heart = 2131099862;

        
        public static final int liveskd_hight = 2131099863;

        
        public static final int liveskd_online = 2131099864;

        
        public static final int liveskd_pop_close = 2131099865;

        
        public static final int liveskd_switch_off = 2131099866;

        
        public static final int liveskd_switch_on = 2131099867;

        
        public static final int liveskd_switch_user = 2131099868;

        
        public static final int retry_btn_default = 2131099896;

        
        public static final int retry_btn_press = 2131099897;

        
        public static final int retry_btn_selector = 2131099898;

        
        public static final int skd_trash = 2131099900;

        
        public static final int skd_trash_press = 2131099901;

        
        public static final int sogame_alert_dialog_bg = 2131099902;

        
        public static final int union_pay_icon_choose = 2131099909;

        
        public static final int union_pay_icon_choose_no = 2131099910;

        
        public static final int webview_btn_shareks_narmal = 2131099911;

        
        public static final int webview_btn_sharepyq_narmal = 2131099912;

        
        public static final int webview_btn_shareqq_narmal = 2131099913;

        
        public static final int webview_btn_shareqzone_narmal = 2131099914;

        
        public static final int webview_btn_sharewb_narmal = 2131099915;

        
        public static final int webview_btn_sharewx_narmal = 2131099916;

        
        public static final int weibosdk_common_shadow_top = 2131099917;

        
        public static final int weibosdk_empty_failed = 2131099918;
    }


    public static final class layout {
        private layout() {
        }

        
        public static final int activity_kwai_bind = 2131296284;

        
        public static final int activity_kwai_gateway_pay_h5 = 2131296285;

        
        public static final int activity_kwai_live = 2131296286;

        
        public static final int activity_kwai_login = 2131296287;

        
        public static final int activity_kwai_login_h5 = 2131296288;

        
        public static final int activity_kwai_simple_tip = 2131296289;

        
        public static final int activity_kwai_tip = 2131296290;

        
        public static final int activity_kwai_user_certification_h5 = 2131296291;

        
        public static final int activity_kwai_webview = 2131296292;

        
        public static final int activity_loading = 2131296293;

        
        public static final int allin_default_webview = 2131296298;

        
        public static final int allin_downloading_dialog = 2131296299;

        
        public static final int allin_game_float_webview = 2131296300;

        
        public static final int allin_game_webview = 2131296301;

        
        public static final int allin_kwai_simple_tip = 2131296302;

        
        public static final int allin_update_tip_alert_dialog = 2131296303;

        
        public static final int allin_webview_share_dialog = 2131296304;

        
        public static final int gateway_cashier_desk = 2131296307;

        
        public static final int gateway_pay = 2131296308;

        
        public static final int gateway_pay_h5 = 2131296309;

        
        public static final int gateway_pay_loading = 2131296310;

        
        public static final int gateway_pay_provider = 2131296311;

        
        public static final int gateway_pay_split_line = 2131296312;

        
        public static final int kwai_certification_dialog_tip = 2131296313;

        
        public static final int live_barrage_footer = 2131296314;

        
        public static final int live_barrage_header = 2131296315;

        
        public static final int live_barrage_image = 2131296316;

        
        public static final int live_dialog_permission = 2131296317;

        
        public static final int live_partner_privacy_bitmap_layout = 2131296318;

        
        public static final int live_partner_privacy_bitmap_layout_horizontal = 2131296319;

        
        public static final int live_setting_layout = 2131296320;

        
        public static final int view_kwai_float = 2131296347;

        
        public static final int view_kwai_gateway_pay_provider = 2131296348;

        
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


    public static final class anim {
        private anim() {
        }

        
        public static final int allin_dialog_enter = 2130771980;

        
        public static final int allin_dialog_enter_bottom = 2130771981;

        
        public static final int allin_dialog_exit = 2130771982;

        
        public static final int allin_dialog_exit_bottom = 2130771983;

        
        public static final int kwai_fade_in = 2130771984;

        
        public static final int kwai_fade_out = 2130771985;

        
        public static final int kwai_pay_slide_in_from_bottom = 2130771986;

        
        public static final int kwai_pay_slide_out_to_bottom = 2130771987;

        
        public static final int kwai_slide_in_from_right = 2130771988;

        
        public static final int kwai_slide_out_to_right = 2130771989;

        
        public static final int pop_in = 2130771990;

        
        public static final int pop_out = 2130771991;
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

        
        public static final int cashier_desk = 2131165236;

        
        public static final int center_area = 2131165238;

        
        public static final int center_point = 2131165240;

        
        public static final int check_btn = 2131165242;

        
        public static final int close = 2131165248;

        
        public static final int close_btn = 2131165249;

        
        public static final int close_iv = 2131165250;

        
        public static final int content_panel = 2131165255;

        
        public static final int divide_center = 2131165261;

        
        public static final int first_split_line = 2131165272;

        
        public static final int forwardArea = 2131165274;

        
        public static final int gateway_pay_activity = 2131165275;

        
        public static final int header_content = 2131165279;

        
        public static final int header_iv = 2131165280;

        
        public static final int hint_tv = 2131165282;

        
        public static final int image_kwai = 2131165289;

        
        public static final int image_phone = 2131165290;

        
        public static final int image_tourit = 2131165291;

        
        public static final int indicator_iv = 2131165293;

        
        public static final int input_edit = 2131165295;

        
        public static final int iv_bg = 2131165298;

        
        public static final int iv_clarity_select = 2131165299;

        
        public static final int iv_close = 2131165300;

        
        public static final int iv_cover = 2131165301;

        
        public static final int iv_gift = 2131165302;

        
        public static final int iv_gift_icon = 2131165303;

        
        public static final int iv_header_icon = 2131165304;

        
        public static final int iv_location = 2131165305;

        
        public static final int iv_mic = 2131165306;

        
        public static final int iv_small = 2131165307;

        
        public static final int iv_test = 2131165308;

        
        public static final int iv_user = 2131165309;

        
        public static final int kwai_bind_tv = 2131165310;

        
        public static final int kwai_login_tv = 2131165311;

        
        public static final int kwai_water_tv = 2131165312;

        
        public static final int label = 2131165313;

        
        public static final int like_content = 2131165316;

        
        public static final int like_count = 2131165317;

        
        public static final int live_end_tv = 2131165322;

        
        public static final int live_num_tv = 2131165323;

        
        public static final int live_texture_view = 2131165324;

        
        public static final int live_time_tv = 2131165325;

        
        public static final int loading = 2131165326;

        
        public static final int loading_container = 2131165327;

        
        public static final int login_container = 2131165328;

        
        public static final int login_way_tv = 2131165329;

        
        public static final int logo_iv = 2131165330;

        
        public static final int money = 2131165340;

        
        public static final int name_tv = 2131165344;

        
        public static final int ok_tv = 2131165358;

        
        public static final int other_view = 2131165361;

        
        public static final int pay_btn = 2131165364;

        
        public static final int phone_bind_tv = 2131165365;

        
        public static final int phone_kwai_tv = 2131165366;

        
        public static final int place_holder_view = 2131165367;

        
        public static final int privacy_layout = 2131165369;

        
        public static final int progress = 2131165370;

        
        public static final int progressBar = 2131165371;

        
        public static final int progress_bar = 2131165372;

        
        public static final int progress_tv = 2131165375;

        
        public static final int provider_container = 2131165376;

        
        public static final int provider_icon = 2131165377;

        
        public static final int provider_name = 2131165378;

        
        public static final int red_dot_iv = 2131165381;

        
        public static final int reloadArea = 2131165382;

        
        public static final int right_tv = 2131165389;

        
        public static final int root_view = 2131165391;

        
        public static final int sencond_split_line = 2131165408;

        
        public static final int shareArea = 2131165409;

        
        public static final int share_content = 2131165410;

        
        public static final int share_title_bar_iv = 2131165411;

        
        public static final int split_line = 2131165419;

        
        public static final int subject = 2131165425;

        
        public static final int tip_icon = 2131165437;

        
        public static final int tip_tv = 2131165438;

        
        public static final int tip_value = 2131165439;

        
        public static final int title = 2131165440;

        
        public static final int titleBarArea = 2131165441;

        
        public static final int title_bar = 2131165443;

        
        public static final int title_tv = 2131165445;

        
        public static final int toolbar_area = 2131165447;

        
        public static final int tourit_login_tv = 2131165451;

        
        public static final int tv_cancel = 2131165452;

        
        public static final int tv_close = 2131165453;

        
        public static final int tv_commit = 2131165454;

        
        public static final int tv_count = 2131165455;

        
        public static final int tv_des = 2131165456;

        
        public static final int tv_dialog_cancel = 2131165457;

        
        public static final int tv_dialog_message = 2131165458;

        
        public static final int tv_dialog_ok = 2131165459;

        
        public static final int tv_dialog_title = 2131165460;

        
        public static final int tv_gift = 2131165461;

        
        public static final int tv_gift_cost = 2131165462;

        
        public static final int tv_gift_name = 2131165463;

        
        public static final int tv_header_like = 2131165464;

        
        public static final int tv_header_name = 2131165465;

        
        public static final int tv_header_people = 2131165466;

        
        public static final int tv_location = 2131165467;

        
        public static final int tv_send = 2131165468;

        
        public static final int tv_start = 2131165469;

        
        public static final int tv_tip = 2131165470;

        
        public static final int tv_topic = 2131165471;

        
        public static final int tv_user = 2131165472;

        
        public static final int user_proto_tv = 2131165476;

        
        public static final int watcher_num_tv = 2131165480;

        
        public static final int watcher_tv = 2131165481;

        
        public static final int web_view = 2131165482;

        
        public static final int webview = 2131165483;

        
        public static final int webview_area = 2131165484;
    }


    public static final class raw {
        private raw() {
        }

        
        public static final int in_ca = 2131558401;

        
        public static final int out_ca = 2131558402;

        
        public static final int root_ca = 2131558403;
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

        
        public static final int app_name = 2131624004;

        
        public static final int change_cover = 2131624038;

        
        public static final int china_mobile = 2131624039;

        
        public static final int china_telecom = 2131624040;

        
        public static final int china_unicom = 2131624041;

        
        public static final int gateway_alipay = 2131624058;

        
        public static final int gateway_kwai = 2131624059;

        
        public static final int gateway_pay = 2131624060;

        
        public static final int gateway_pay_loading = 2131624061;

        
        public static final int gateway_title = 2131624062;

        
        public static final int gateway_wechat = 2131624063;

        
        public static final int kwai_certification_bind_fail = 2131624072;

        
        public static final int kwai_certification_error_no_network = 2131624073;

        
        public static final int kwai_certification_error_no_param = 2131624074;

        
        public static final int kwai_certification_error_timeout = 2131624075;

        
        public static final int kwai_certification_game_play_time_title = 2131624076;

        
        public static final int kwai_certification_login_fail = 2131624077;

        
        public static final int kwai_certification_relax_tip_logout_real_name = 2131624078;

        
        public static final int kwai_certification_relax_tip_logout_unreal_name = 2131624079;

        
        public static final int kwai_certification_relax_tip_one_day_real_name = 2131624080;

        
        public static final int kwai_certification_relax_tip_one_day_unreal_name = 2131624081;

        
        public static final int kwai_certification_relax_tip_real_name = 2131624082;

        
        public static final int kwai_certification_relax_tip_unreal_name = 2131624083;

        
        public static final int kwai_certification_sure = 2131624084;

        
        public static final int kwai_opensdk_bind_account_not_certification = 2131624085;

        
        public static final int kwai_opensdk_bind_fail_has_bind_ther_account = 2131624086;

        
        public static final int kwai_opensdk_bind_fail_this_account_has_bind = 2131624087;

        
        public static final int kwai_opensdk_bind_faild = 2131624088;

        
        public static final int kwai_opensdk_bind_success = 2131624089;

        
        public static final int kwai_opensdk_binding = 2131624090;

        
        public static final int kwai_opensdk_certification_faild_not_login = 2131624091;

        
        public static final int kwai_opensdk_certification_faild_not_need_auto_check = 2131624092;

        
        public static final int kwai_opensdk_certification_faild_not_spport_tourist = 2131624093;

        
        public static final int kwai_opensdk_check_network = 2131624094;

        
        public static final int kwai_opensdk_common_please_download_sogame = 2131624095;

        
        public static final int kwai_opensdk_download_success = 2131624096;

        
        public static final int kwai_opensdk_downloding = 2131624097;

        
        public static final int kwai_opensdk_game_update_message = 2131624098;

        
        public static final int kwai_opensdk_game_update_tip = 2131624099;

        
        public static final int kwai_opensdk_goto_download = 2131624100;

        
        public static final int kwai_opensdk_http_error_param = 2131624101;

        
        public static final int kwai_opensdk_http_timeout = 2131624102;

        
        public static final int kwai_opensdk_live_grant_fail = 2131624103;

        
        public static final int kwai_opensdk_live_grant_type = 2131624104;

        
        public static final int kwai_opensdk_live_granting = 2131624105;

        
        public static final int kwai_opensdk_login_error = 2131624106;

        
        public static final int kwai_opensdk_login_fail = 2131624107;

        
        public static final int kwai_opensdk_login_fail_need_certification = 2131624108;

        
        public static final int kwai_opensdk_login_user_error = 2131624109;

        
        public static final int kwai_opensdk_login_user_expired = 2131624110;

        
        public static final int kwai_opensdk_logining = 2131624111;

        
        public static final int kwai_opensdk_no_token = 2131624112;

        
        public static final int kwai_opensdk_server_bind_error = 2131624113;

        
        public static final int kwai_opensdk_server_error = 2131624114;

        
        public static final int kwai_opensdk_server_error_param = 2131624115;

        
        public static final int kwai_opensdk_server_inner_error = 2131624116;

        
        public static final int kwai_opensdk_server_login_expired = 2131624117;

        
        public static final int kwai_opensdk_ssl_error_negative_text = 2131624118;

        
        public static final int kwai_opensdk_ssl_error_positive_text = 2131624119;

        
        public static final int kwai_opensdk_ssl_error_tip_content = 2131624120;

        
        public static final int kwai_opensdk_ssl_error_tip_tile = 2131624121;

        
        public static final int kwai_opensdk_sure = 2131624122;

        
        public static final int kwai_opensdk_switch_login_fail_need_certification = 2131624123;

        
        public static final int kwai_opensdk_tip = 2131624124;

        
        public static final int kwai_opensdk_tip_account = 2131624125;

        
        public static final int kwai_opensdk_tip_tourist = 2131624126;

        
        public static final int kwai_opensdk_token_expired = 2131624127;

        
        public static final int kwai_opensdk_tourist_tip_des = 2131624128;

        
        public static final int kwai_opensdk_user_center = 2131624129;

        
        public static final int kwai_opensdk_user_proto = 2131624130;

        
        public static final int kwai_opensdk_watch_live_grant_fail = 2131624131;

        
        public static final int kwai_opensdk_watch_live_grant_type = 2131624132;

        
        public static final int kwai_opensdk_watch_live_granting = 2131624133;

        
        public static final int kwai_opensdk_welcome = 2131624134;

        
        public static final int kwai_opensdk_welcome_user = 2131624135;

        
        public static final int kwai_tip_addiction_bind_account = 2131624136;

        
        public static final int kwai_tip_addiction_sure = 2131624137;

        
        public static final int kwai_tip_addiction_title = 2131624138;

        
        public static final int kwai_tip_normal_i_know = 2131624139;

        
        public static final int kwai_tip_normal_title = 2131624140;

        
        public static final int live_cancel = 2131624141;

        
        public static final int live_clarity = 2131624142;

        
        public static final int live_close = 2131624143;

        
        public static final int live_commit = 2131624144;

        
        public static final int live_location_ing = 2131624145;

        
        public static final int live_partner_privacy_hint = 2131624146;

        
        public static final int live_setting = 2131624147;

        
        public static final int live_small = 2131624148;

        
        public static final int live_small_tip_gift = 2131624149;

        
        public static final int live_start = 2131624150;

        
        public static final int live_tip_cancel = 2131624151;

        
        public static final int live_tip_close = 2131624152;

        
        public static final int live_tip_confirm = 2131624153;

        
        public static final int live_tip_content = 2131624154;

        
        public static final int live_tip_enter_room = 2131624155;

        
        public static final int live_tip_error_account = 2131624156;

        
        public static final int live_tip_error_cancel_live = 2131624157;

        
        public static final int live_tip_error_cancel_live_permission = 2131624158;

        
        public static final int live_tip_error_cancel_record = 2131624159;

        
        public static final int live_tip_error_cover = 2131624160;

        
        public static final int live_tip_error_link_error = 2131624161;

        
        public static final int live_tip_error_network = 2131624162;

        
        public static final int live_tip_error_no_live_overlay = 2131624163;

        
        public static final int live_tip_error_no_live_permission = 2131624164;

        
        public static final int live_tip_error_server_device = 2131624165;

        
        public static final int live_tip_error_server_too_fast = 2131624166;

        
        public static final int live_tip_like = 2131624167;

        
        public static final int live_tip_login_error = 2131624168;

        
        public static final int live_tip_overlay = 2131624169;

        
        public static final int live_tip_permission = 2131624170;

        
        public static final int live_tip_permission_file = 2131624171;

        
        public static final int live_tip_photo = 2131624172;

        
        public static final int live_tip_photo_select_fail = 2131624173;

        
        public static final int live_tip_record_permission = 2131624174;

        
        public static final int live_topic = 2131624175;

        
        public static final int live_topic_hint = 2131624176;

        
        public static final int live_user_info = 2131624177;

        
        public static final int live_user_location = 2131624178;

        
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

        
        public static final int loading = 2131624204;

        
        public static final int loading_activity_handler = 2131624205;

        
        public static final int prompt = 2131624278;

        
        public static final int share_app_not_install = 2131624298;

        
        public static final int soundeffect_default = 2131624300;

        
        public static final int user_live_running = 2131624383;

        
        public static final int user_voip_running = 2131624384;
    }


    public static final class style {
        private style() {
        }

        
        public static final int KwaiCommonAlertDialog = 2131689637;

        
        public static final int Kwai_Theme_CustomTranslucent = 2131689634;

        
        public static final int Kwai_Theme_GatewayNativePayDialog = 2131689635;

        
        public static final int Kwai_Theme_GatewayPayProgressDialog = 2131689636;

        
        public static final int NoTitleTranslucent = 2131689640;

        
        public static final int Theme = 2131689731;

        
        public static final int Theme_GatewayPaySlideOut = 2131689753;

        
        public static final int dialog_style = 2131689838;

        
        public static final int pop_animation = 2131689839;

        
        public static final int share_webview_anim = 2131689840;
    }
}
