/*
 * Maps message and label names to fixed int ids, all kept in the nested StringIds class. Error and
 * download messages come first, then quality-change results and definition labels.
 * PlayerCallbacks.ChangeQualityListener reads three of them as its error codes.
 */
package com.aliyun.player;

/**
 * Holds only static constants, and being final it cannot be extended.
 */
public final class ResourceIds {
    /**
     * Every field is a static final int with a literal initializer, which makes it a compile-time
     * constant that javac inlines into the classes using it; changing a value means recompiling
     * those classes. Every value here is distinct, so comparing ids tells the names apart.
     */
    public final static class StringIds {
        /**
         * This first block lists error and result message ids, mostly in ascending value order;
         * each name must be used exactly as spelled here.
         */
        public final static int alivc_download_mode_changed = 2131624010;
        public final static int alivc_err_auth_expried = 2131624012;
        public final static int alivc_err_data_error = 2131624013;
        public final static int alivc_err_decode_failed = 2131624014;
        public final static int alivc_err_download_already_added = 2131624015;
        public final static int alivc_err_download_config_not_set = 2131624016;
        public final static int alivc_err_download_config_param_not_right = 2131624017;
        public final static int alivc_err_download_get_key = 2131624018;
        public final static int alivc_err_download_invalid_inputfile = 2131624019;
        public final static int alivc_err_download_invalid_url = 2131624020;
        public final static int alivc_err_download_item_not_add = 2131624021;
        public final static int alivc_err_download_network_timeout = 2131624022;
        public final static int alivc_err_download_no_encrypt_file = 2131624023;
        public final static int alivc_err_download_no_match = 2131624024;
        public final static int alivc_err_download_no_network = 2131624025;
        public final static int alivc_err_download_no_permission = 2131624026;
        public final static int alivc_err_download_no_space = 2131624027;
        public final static int alivc_err_download_request_mts_serveer_error = 2131624028;
        public final static int alivc_err_download_request_saas_server_error = 2131624029;
        public final static int alivc_err_download_server_invalid_param = 2131624030;
        public final static int alivc_err_function_denied = 2131624031;
        public final static int alivc_err_illegalstatus = 2131624032;
        public final static int alivc_err_invalid_inutfile = 2131624033;
        public final static int alivc_err_invalid_param = 2131624034;
        public final static int alivc_err_loading_failed = 2131624035;
        public final static int alivc_err_loading_timeout = 2131624036;
        public final static int alivc_err_media_abort = 2131624037;
        public final static int alivc_err_media_unsopproted = 2131624038;
        public final static int alivc_err_no_inputfile = 2131624039;
        public final static int alivc_err_no_memory = 2131624040;
        public final static int alivc_err_no_network = 2131624041;
        public final static int alivc_err_no_storage_permission = 2131624042;
        public final static int alivc_err_no_support_codec = 2131624043;
        public final static int alivc_err_no_view = 2131624044;
        public final static int alivc_err_play_failed = 2131624045;
        public final static int alivc_err_playauth_parse_failed = 2131624046;
        public final static int alivc_err_read_data_failed = 2131624047;
        public final static int alivc_err_read_metadata_failed = 2131624048;
        public final static int alivc_err_request_data_error = 2131624049;
        public final static int alivc_err_request_error = 2131624050;
        public final static int alivc_err_request_mts_server_error = 2131624051;
        public final static int alivc_err_request_saas_server_error = 2131624052;
        public final static int alivc_err_server_invalid_param = 2131624053;
        public final static int alivc_err_unkown = 2131624054;
        public final static int alivc_err_vencrypted_video_unsuported = 2131624055;
        public final static int alivc_err_video_format_unsupported = 2131624056;
        public final static int alivc_success = 2131624096;
        /**
         * This entry has the lowest value in the class and sits out of value order. Its prefix is
         * aliv rather than alivc, so searching for the alivc prefix misses it.
         */
        public final static int aliv_err_download_invalid_save_path = 2131623997;
        /**
         * The ten download_error ids are consecutive values, from 2131624127 to 2131624136.
         */
        public final static int download_error_curl_download = 2131624127;
        public final static int download_error_curl_init = 2131624128;
        public final static int download_error_curl_opt = 2131624129;
        public final static int download_error_dest_open_fail = 2131624130;
        public final static int download_error_disk_full = 2131624131;
        public final static int download_error_invalid_secret_image = 2131624132;
        public final static int download_error_source_open_fail = 2131624133;
        public final static int download_error_stopped = 2131624134;
        public final static int download_error_unkown = 2131624135;
        public final static int download_error_url_size = 2131624136;

        /**
         * These three are reused by PlayerCallbacks.ChangeQualityListener as its NO_MEDIA_PLAYER,
         * CANNOT_CHANGE_QUALITY and QUALITY_SAME codes.
         */
        public final static int alivc_no_mediaplayer = 2131624078;
        public final static int alivc_cannot_change_quality = 2131624000;
        public final static int alivc_quality_same = 2131624082;
        /**
         * Definition labels; their values do not follow declaration order, so one label's value
         * cannot be derived from another's.
         */
        public final static int alivc_ld_definition = 2131624064;
        public final static int alivc_sd_definition = 2131624086;
        public final static int alivc_hd_definition = 2131624060;
        public final static int alivc_fd_definition = 2131624059;
        public final static int alivc_od_definition = 2131624079;
        /**
         * The five mts definition ids are consecutive values, 2131624068 through 2131624072.
         */
        public final static int alivc_mts_fhd_definition = 2131624068;
        public final static int alivc_mts_hd_definition = 2131624069;
        public final static int alivc_mts_ld_definition = 2131624070;
        public final static int alivc_mts_sd_definition = 2131624071;
        public final static int alivc_mts_xld_definition = 2131624072;
        public final static int alivc_hq_definition = 2131624061;
        public final static int alivc_sq_definition = 2131624094;
        public final static int alivc_k2_definition = 2131624062;
        public final static int alivc_k4_definition = 2131624063;

    }
}
