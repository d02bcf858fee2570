/*
 * The ids that the debug panel's @BindView annotations name. Annotation values must be constants,
 * and at run time only the ids in VodViewHolder_ViewBinding count, so each equals its R.id partner.
 */
package tv.danmaku.ijk.media.player;

/**
 * Annotations refer to a field by its name here, so renaming a field means changing every
 * annotation that uses it. Changing a value only changes which view gets bound. A field's name and
 * its R.id name need not match: sdk_ver, for example, holds R.id.tv_val_sdk_version.
 */
public final class R2 {
    /**
     * The nested class is named id so that an annotation can write R2.id.x the same way code
     * writes R.id.x.
     */
    public static final class id {
        /**
         * The root view comes first, then five page containers. Each container has a tab button
         * below with the same suffix, e.g. debug_info_vod_net and debug_info_tab_btn_net.
         */
        public static final int root_debug_info = R.id.kwai_player_debug_info_vod_root;
        public static final int debug_info_vod_basic = R.id.kwai_player_debug_info_vod_basic;
        public static final int debug_info_vod_debugger = R.id.kwai_player_debug_info_vod_debugger;
        public static final int debug_info_vod_net = R.id.kwai_player_debug_info_vod_net;
        public static final int debug_info_vod_config_detail = R.id.kwai_player_debug_info_vod_config_detail;
        public static final int debug_info_vod_adaptive = R.id.kwai_player_debug_info_vod_adaptive;
        /**
         * The tab buttons come in the same order as the five containers above. Their R.id names
         * drop the debug_info_ part.
         */
        public static final int debug_info_tab_btn_basic = R.id.tab_btn_basic;
        public static final int debug_info_tab_btn_debugger = R.id.tab_btn_debugger;
        public static final int debug_info_tab_btn_net = R.id.tab_btn_net;
        public static final int debug_info_tab_btn_config_detail = R.id.tab_btn_config_detail;
        public static final int debug_info_tab_btn_vod_adaptive = R.id.tab_btn_vod_adaptive;
        /**
         * From here on, most R.id names carry a val_ part that the R2 name leaves out. Search by
         * the right-hand name to find a view in the layout.
         */
        public static final int tv_media_type = R.id.tv_val_media_type;
        public static final int tv_input_url = R.id.tv_val_input_url;
        public static final int tv_vod_extra_app_info = R.id.tv_val_extra_info_of_app;
        public static final int sdk_ver = R.id.tv_val_sdk_version;
        public static final int tv_dimen_fps_kps = R.id.tv_val_meta_dimen_fps_kps;
        public static final int tv_video_codec = R.id.tv_val_meta_video_codec;
        public static final int tv_audio_codec = R.id.tv_val_meta_audio_codec;
        public static final int tv_meta_comment = R.id.tv_val_meta_comment;
        public static final int tv_player_status = R.id.tv_val_player_status;
        public static final int tv_block_info = R.id.tv_val_block_info;
        public static final int tv_first_render = R.id.tv_val_first_render;
        public static final int pb_play_progrss = R.id.pb_play_progress;
        public static final int tv_posiotion_duration = R.id.tv_val_position_duration;
        public static final int av_queue_status = R.id.tv_val_av_queue_status;
        public static final int tv_dcc_status = R.id.tv_val_dcc_status;
        public static final int tv_pre_load = R.id.tv_val_preload;
        public static final int tv_start_play_block_status = R.id.tv_val_start_play_block_status;
        public static final int tv_dcc_alg_status = R.id.tv_val_dcc_alg_status;
        /**
         * section_native_cache maps to a section view rather than a val_ view.
         */
        public static final int section_native_cache = R.id.tv_section_native_cache;
        public static final int tv_host_ip = R.id.tv_val_host_ip;
        public static final int pb_total_cache_ratio = R.id.pb_total_cache_ratio;
        public static final int tv_cache_total_space = R.id.tv_val_cache_total_space_info;
        public static final int tv_caching_info = R.id.tv_val_caching_info;
        public static final int pb_current_download_progress = R.id.pb_cur_dl_progress;
        public static final int tv_playing_uri = R.id.tv_val_playing_uri;
        public static final int tv_download_status = R.id.tv_val_download_status;
        /**
         * This id's name starts with leaf_chart, unlike the tv_val_ pattern of the fields around
         * it.
         */
        public static final int cache_speed_chart = R.id.leaf_chart_cache_speed;
        public static final int tv_vod_adaptive_info = R.id.tv_val_vod_adaptive_info;
        public static final int tv_player_configs = R.id.tv_val_player_configs;
    }
}
