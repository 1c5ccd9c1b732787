package cn.drabevex.led;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int dotcolormode = 2130968979;
        public static int led_color = 2130969290;
        public static int led_drawable = 2130969291;
        public static int led_radius = 2130969292;
        public static int led_space = 2130969293;
        public static int led_type = 2130969294;
        public static int scroll = 2130969544;
        public static int scrollDirection = 2130969545;
        public static int scrollSpeed = 2130969546;
        public static int scroll_background = 2130969547;
        public static int spacing = 2130969612;
        public static int speed = 2130969614;
        public static int text = 2130969702;
        public static int textColor = 2130969746;
        public static int text_color = 2130969765;
        public static int text_size = 2130969766;
        public static int xdots = 2130969884;

        private attr() {
        }
    }

    public static final class dimen {
        public static int titlebar_divider_line_height = 2131166447;

        private dimen() {
        }
    }

    public static final class string {
        public static int ad_plus_ad_percent = 2131886117;
        public static int ad_plus_app_id_admob = 2131886119;
        public static int ad_plus_app_id_csj = 2131886120;
        public static int ad_plus_app_id_gdt = 2131886121;
        public static int ad_plus_app_id_huawei = 2131886122;
        public static int ad_plus_app_id_pangle = 2131886123;
        public static int ad_plus_app_name = 2131886125;
        public static int ad_plus_banner_id_admob = 2131886126;
        public static int ad_plus_banner_id_csj = 2131886127;
        public static int ad_plus_banner_id_gdt = 2131886128;
        public static int ad_plus_banner_id_huawei = 2131886129;
        public static int ad_plus_banner_id_pangle = 2131886130;
        public static int ad_plus_banner_width_height = 2131886132;
        public static int ad_plus_interstitial_full_id_admob = 2131886133;
        public static int ad_plus_interstitial_full_id_csj = 2131886134;
        public static int ad_plus_interstitial_full_id_gdt = 2131886135;
        public static int ad_plus_interstitial_full_id_huawei = 2131886136;
        public static int ad_plus_interstitial_full_id_pangle = 2131886137;
        public static int ad_plus_interstitial_id_admob = 2131886139;
        public static int ad_plus_interstitial_id_csj = 2131886140;
        public static int ad_plus_interstitial_id_gdt = 2131886141;
        public static int ad_plus_interstitial_id_huawei = 2131886142;
        public static int ad_plus_interstitial_id_pangle = 2131886143;
        public static int ad_plus_native_id_admob = 2131886145;
        public static int ad_plus_native_id_csj = 2131886146;
        public static int ad_plus_native_id_gdt = 2131886147;
        public static int ad_plus_native_id_huawei = 2131886148;
        public static int ad_plus_native_id_pangle = 2131886149;
        public static int ad_plus_native_width_height = 2131886151;
        public static int ad_plus_reward_id_admob = 2131886152;
        public static int ad_plus_reward_id_csj = 2131886153;
        public static int ad_plus_reward_id_gdt = 2131886154;
        public static int ad_plus_reward_id_huawei = 2131886155;
        public static int ad_plus_reward_id_pangle = 2131886156;
        public static int ad_plus_show_free_dialog = 2131886158;
        public static int ad_plus_splash_id_admob = 2131886160;
        public static int ad_plus_splash_id_csj = 2131886161;
        public static int ad_plus_splash_id_gdt = 2131886162;
        public static int ad_plus_splash_id_huawei = 2131886163;
        public static int ad_plus_splash_id_pangle = 2131886164;
        public static int ad_plus_test_device_hashed_id = 2131886166;
        public static int ali_mama_pid = 2131886217;
        public static int app_name = 2131886234;
        public static int hint_edit_led_text = 2131886555;
        public static int statusbar_light_mode = 2131886838;
        public static int text_btn_save = 2131886844;
        public static int text_btn_send = 2131886845;
        public static int text_save_list = 2131886846;
        public static int text_save_success = 2131886847;
        public static int text_setting_background = 2131886848;
        public static int text_setting_scroll_direction = 2131886849;
        public static int text_setting_scroll_direction_left = 2131886850;
        public static int text_setting_scroll_direction_right = 2131886851;
        public static int text_setting_scroll_direction_stop = 2131886852;
        public static int text_setting_scroll_speed = 2131886853;
        public static int text_setting_scroll_speed_fast = 2131886854;
        public static int text_setting_scroll_speed_middle = 2131886855;
        public static int text_setting_scroll_speed_slow = 2131886856;
        public static int text_setting_text_color = 2131886857;
        public static int text_setting_text_size = 2131886858;
        public static int text_setting_text_style = 2131886859;
        public static int text_setting_text_style_led = 2131886860;
        public static int text_setting_text_style_normal = 2131886861;
        public static int text_setting_title = 2131886862;
        public static int text_warning = 2131886863;
        public static int tips_delete_all = 2131886883;
        public static int tips_delete_one = 2131886884;
        public static int tips_delete_success = 2131886885;

        private string() {
        }
    }

    public static final class styleable {
        public static int EZLedView_led_color = 0;
        public static int EZLedView_led_drawable = 1;
        public static int EZLedView_led_radius = 2;
        public static int EZLedView_led_space = 3;
        public static int EZLedView_led_type = 4;
        public static int EZLedView_text = 5;
        public static int EZLedView_text_size = 6;
        public static int[] EZLedView = {attr.led_color, attr.led_drawable, attr.led_radius, attr.led_space, attr.led_type, attr.text, attr.text_size};
        public static int LedTextView_dotcolormode = 0;
        public static int LedTextView_scroll = 1;
        public static int LedTextView_scrollDirection = 2;
        public static int LedTextView_spacing = 3;
        public static int LedTextView_speed = 4;
        public static int LedTextView_textColor = 5;
        public static int LedTextView_xdots = 6;
        public static int[] LedTextView = {attr.dotcolormode, attr.scroll, attr.scrollDirection, attr.spacing, attr.speed, attr.textColor, attr.xdots};
        public static int ScrollTextView_scrollSpeed = 0;
        public static int ScrollTextView_scroll_background = 1;
        public static int ScrollTextView_text = 2;
        public static int ScrollTextView_text_color = 3;
        public static int ScrollTextView_text_size = 4;
        public static int[] ScrollTextView = {attr.scrollSpeed, attr.scroll_background, attr.text, attr.text_color, attr.text_size};

        private styleable() {
        }
    }

    public static final class color {
        public static int btn_small_black = 2131099702;
        public static int btn_small_blue = 2131099703;
        public static int btn_small_green = 2131099704;
        public static int btn_small_orange = 2131099705;
        public static int btn_small_pink = 2131099706;
        public static int btn_small_purple = 2131099707;
        public static int btn_small_red = 2131099708;
        public static int btn_small_sky_blue = 2131099709;
        public static int btn_small_white = 2131099710;
        public static int btn_small_yellow = 2131099711;
        public static int easy_action_color = 2131100859;
        public static int easy_action_pressed_color = 2131100860;
        public static int panel_bg = 2131101573;
        public static int panel_bg_pressed = 2131101574;
        public static int setting_background = 2131101605;
        public static int setting_panel_bg_color = 2131101606;
        public static int setting_panel_color = 2131101607;
        public static int text_group_title = 2131101621;
        public static int titlebar_background = 2131101622;
        public static int titlebar_title_text = 2131101625;

        private color() {
        }
    }

    public static final class style {
        public static int BottomSheetDialogStyle = 2131951903;
        public static int SettingEdit = 2131952016;
        public static int SmallRadioButton = 2131952079;

        private style() {
        }
    }

    public static final class layout {
        public static int activity_ledlist = 2131558429;
        public static int activity_ledlist_item = 2131558430;
        public static int activity_setting_led = 2131558431;
        public static int dialog_setting = 2131558490;
        public static int fragment_main_led = 2131558521;
        public static int fragment_main_led_content = 2131558522;
        public static int fragment_main_led_left = 2131558523;

        private layout() {
        }
    }

    public static final class id {
        public static int btn_list = 2131361961;
        public static int btn_lock = 2131361962;
        public static int btn_ok = 2131361963;
        public static int btn_save = 2131361964;
        public static int btn_send = 2131361965;
        public static int btn_setting = 2131361966;
        public static int btn_setting_close = 2131361967;
        public static int circle = 2131361990;
        public static int dialog_content = 2131362128;
        public static int drawable = 2131362144;
        public static int edit_text = 2131362184;
        public static int horizontalScrollView_text_color = 2131362402;
        public static int item_delete = 2131362447;
        public static int item_desc = 2131362448;
        public static int item_text = 2131362449;
        public static int layout_control = 2131362455;
        public static int layout_edit = 2131362456;
        public static int layout_left = 2131362457;
        public static int layout_left_content = 2131362458;
        public static int led_list_layout = 2131362459;
        public static int left = 2131362460;
        public static int loading_layout = 2131362474;
        public static int main_led_content_layout = 2131362505;
        public static int normal = 2131362584;
        public static int radio_background_color_black = 2131362672;
        public static int radio_background_color_blue = 2131362673;
        public static int radio_background_color_green = 2131362674;
        public static int radio_background_color_orange = 2131362675;
        public static int radio_background_color_pink = 2131362676;
        public static int radio_background_color_purple = 2131362677;
        public static int radio_background_color_red = 2131362678;
        public static int radio_background_color_sky_blue = 2131362679;
        public static int radio_background_color_white = 2131362680;
        public static int radio_background_color_yellow = 2131362681;
        public static int radio_group_background = 2131362682;
        public static int radio_group_scroll = 2131362683;
        public static int radio_group_speed = 2131362684;
        public static int radio_group_text_color = 2131362685;
        public static int radio_group_text_size = 2131362686;
        public static int radio_group_text_style = 2131362687;
        public static int radio_scroll_left = 2131362688;
        public static int radio_scroll_middle = 2131362689;
        public static int radio_scroll_right = 2131362690;
        public static int radio_speed_fast = 2131362691;
        public static int radio_speed_middle = 2131362692;
        public static int radio_speed_slow = 2131362693;
        public static int radio_speed_small = 2131362694;
        public static int radio_text_color_black = 2131362695;
        public static int radio_text_color_blue = 2131362696;
        public static int radio_text_color_green = 2131362697;
        public static int radio_text_color_orange = 2131362698;
        public static int radio_text_color_pink = 2131362699;
        public static int radio_text_color_purple = 2131362700;
        public static int radio_text_color_red = 2131362701;
        public static int radio_text_color_sky_blue = 2131362702;
        public static int radio_text_color_white = 2131362703;
        public static int radio_text_color_yellow = 2131362704;
        public static int radio_text_size_24 = 2131362705;
        public static int radio_text_size_36 = 2131362706;
        public static int radio_text_size_48 = 2131362707;
        public static int radio_text_size_64 = 2131362708;
        public static int radio_text_size_72 = 2131362709;
        public static int radio_text_style_led = 2131362710;
        public static int radio_text_style_normal = 2131362711;
        public static int radio_text_style_zcool_happy = 2131362712;
        public static int radio_text_style_zcool_xiaowei = 2131362713;
        public static int recyclerview = 2131362716;
        public static int right = 2131362720;
        public static int scrollTextVIew = 2131362734;
        public static int setting_led_layout = 2131362766;
        public static int slow = 2131362786;
        public static int square = 2131362807;
        public static int tips = 2131362861;
        public static int title = 2131362868;
        public static int titlebar = 2131362871;
        public static int tool_vibrator_ad_layout = 2131362882;

        private id() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;

        private mipmap() {
        }
    }

    public static final class drawable {
        public static int bg_edit_selector = 2131230853;
        public static int bg_setting_button_selector = 2131230854;
        public static int bg_setting_panel = 2131230855;
        public static int btn_save_selector = 2131230865;
        public static int btn_send = 2131230866;
        public static int btn_small = 2131230867;
        public static int btn_small_black = 2131230868;
        public static int btn_small_blue = 2131230869;
        public static int btn_small_green = 2131230870;
        public static int btn_small_orange = 2131230871;
        public static int btn_small_pink = 2131230872;
        public static int btn_small_purple = 2131230873;
        public static int btn_small_red = 2131230874;
        public static int btn_small_sky_blue = 2131230875;
        public static int btn_small_white = 2131230876;
        public static int btn_small_yellow = 2131230877;
        public static int ic_close = 2131231072;
        public static int ic_delete = 2131231073;
        public static int ic_delete_one = 2131231078;
        public static int ic_list = 2131231080;
        public static int ic_locked = 2131231082;
        public static int ic_setting_white = 2131231098;
        public static int ic_unlock = 2131231099;
        public static int splash_logo = 2131231190;

        private drawable() {
        }
    }
}
