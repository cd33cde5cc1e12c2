package io.github.briromex.komadroid;

public final class R {

    private R() {
    }

    public static final class color {

        public static int black = 0x7f050021;

        public static int ic_launcher_background = 0x7f050036;

        public static int purple_200 = 0x7f05004d;

        public static int purple_500 = 0x7f05004e;

        public static int purple_700 = 0x7f05004f;

        public static int teal_200 = 0x7f05005c;

        public static int teal_700 = 0x7f05005d;

        public static int white = 0x7f050062;

        private color() {
        }
    }

    public static final class drawable {

        public static int android_color_komadroid_icon = 0x7f070059;

        public static int android_hdr_description = 0x7f07005a;

        public static int android_komadroid_icon = 0x7f07005b;

        public static int ic_baseline_add_24 = 0x7f070065;

        public static int ic_block_24 = 0x7f070066;

        public static int ic_cameraswitch_24 = 0x7f07006d;

        public static int ic_check_24 = 0x7f07006e;

        public static int ic_drag_pan_24 = 0x7f07006f;

        public static int ic_launcher_background = 0x7f070070;

        public static int ic_launcher_foreground = 0x7f070071;

        public static int ic_north_east_24 = 0x7f070072;

        public static int ic_outline_settings_24 = 0x7f07007b;

        public static int ic_photo_camera_24 = 0x7f070073;

        public static int ic_photo_camera_front_24 = 0x7f070074;

        public static int ic_pinch_zoom_out_24 = 0x7f070075;

        public static int ic_screen_lock_rotation_24 = 0x7f070076;

        public static int ic_screen_rotation_24 = 0x7f070077;

        public static int ic_settings_photo_camera_24 = 0x7f070078;

        public static int ic_videocam_24 = 0x7f070079;

        public static int ic_zoom_in_24 = 0x7f07007a;

        public static int komadroid_splash_icon = 0x7f07007c;

        private drawable() {
        }
    }

    public static final class mipmap {

        public static int ic_launcher = 0x7f0c0000;

        public static int ic_launcher_round = 0x7f0c0001;

        private mipmap() {
        }
    }

    public static final class string {

        public static int app_name = 0x7f0d001c;

        public static int dialog_error_camera_open = 0x7f0d0029;

        public static int dialog_error_title = 0x7f0d002a;

        public static int dialog_error_unknown = 0x7f0d002b;

        public static int screen_camera_move_disable = 0x7f0d006c;

        public static int screen_camera_move_enable = 0x7f0d006d;

        public static int screen_camera_picture = 0x7f0d006e;

        public static int screen_camera_setting_bottomsheet_camera_back_camera_resolution_title = 0x7f0d006f;

        public static int screen_camera_setting_bottomsheet_camera_front_camera_resolution_description = 0x7f0d0070;

        public static int screen_camera_setting_bottomsheet_camera_front_camera_resolution_title = 0x7f0d0071;

        public static int screen_camera_setting_bottomsheet_camera_reset_description = 0x7f0d0072;

        public static int screen_camera_setting_bottomsheet_camera_reset_title = 0x7f0d0073;

        public static int screen_camera_setting_bottomsheet_camera_resolution_1080p = 0x7f0d0074;

        public static int screen_camera_setting_bottomsheet_camera_resolution_2160p = 0x7f0d0075;

        public static int screen_camera_setting_bottomsheet_camera_resolution_720p = 0x7f0d0076;

        public static int screen_camera_setting_bottomsheet_camera_title = 0x7f0d0077;

        public static int screen_camera_setting_bottomsheet_other_license_description = 0x7f0d0078;

        public static int screen_camera_setting_bottomsheet_other_license_title = 0x7f0d0079;

        public static int screen_camera_setting_bottomsheet_other_privacy_policy_description = 0x7f0d007a;

        public static int screen_camera_setting_bottomsheet_other_privacy_policy_title = 0x7f0d007b;

        public static int screen_camera_setting_bottomsheet_other_source_code_description = 0x7f0d007c;

        public static int screen_camera_setting_bottomsheet_other_source_code_title = 0x7f0d007d;

        public static int screen_camera_setting_bottomsheet_other_title = 0x7f0d007e;

        public static int screen_camera_setting_bottomsheet_other_version_title = 0x7f0d007f;

        public static int screen_camera_setting_bottomsheet_video_10_bit_hdr_description = 0x7f0d0080;

        public static int screen_camera_setting_bottomsheet_video_10_bit_hdr_title = 0x7f0d0081;

        public static int screen_camera_setting_bottomsheet_video_bitrate_description = 0x7f0d0082;

        public static int screen_camera_setting_bottomsheet_video_bitrate_title = 0x7f0d0083;

        public static int screen_camera_setting_bottomsheet_video_codec_description = 0x7f0d0084;

        public static int screen_camera_setting_bottomsheet_video_codec_title = 0x7f0d0085;

        public static int screen_camera_setting_bottomsheet_video_fps_30 = 0x7f0d0086;

        public static int screen_camera_setting_bottomsheet_video_fps_60 = 0x7f0d0087;

        public static int screen_camera_setting_bottomsheet_video_fps_description = 0x7f0d0088;

        public static int screen_camera_setting_bottomsheet_video_fps_title = 0x7f0d0089;

        public static int screen_camera_setting_bottomsheet_video_title = 0x7f0d008a;

        public static int screen_camera_ten_bit_hdr_bottomsheet_enable_description = 0x7f0d008b;

        public static int screen_camera_ten_bit_hdr_bottomsheet_enable_title = 0x7f0d008c;

        public static int screen_camera_ten_bit_hdr_bottomsheet_title = 0x7f0d008d;

        public static int screen_camera_video = 0x7f0d008e;

        public static int screen_permission_description = 0x7f0d008f;

        public static int screen_permission_grant_button = 0x7f0d0090;

        public static int screen_permission_support_description_maybe = 0x7f0d0091;

        public static int screen_permission_support_description_ok = 0x7f0d0092;

        public static int screen_permission_support_maybe = 0x7f0d0093;

        public static int screen_permission_support_ok = 0x7f0d0094;

        public static int screen_permission_title = 0x7f0d0095;

        private string() {
        }
    }

    public static final class style {

        public static int Theme_App_Starting = 0x7f0e00ff;

        public static int Theme_KomaDroid = 0x7f0e0116;

        private style() {
        }
    }

    public static final class xml {

        public static int _generated_res_locale_config = 0x7f100000;

        public static int backup_rules = 0x7f100001;

        public static int data_extraction_rules = 0x7f100002;

        private xml() {
        }
    }
}
