package com.dortatra.smartutils;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130903228;
        public static final int fontProviderAuthority = 2130903230;
        public static final int fontProviderCerts = 2130903231;
        public static final int fontProviderFetchStrategy = 2130903232;
        public static final int fontProviderFetchTimeout = 2130903233;
        public static final int fontProviderPackage = 2130903234;
        public static final int fontProviderQuery = 2130903235;
        public static final int fontStyle = 2130903236;
        public static final int fontWeight = 2130903237;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034225;
        public static final int notification_icon_bg_color = 2131034226;
        public static final int notification_material_background_media_default_color = 2131034227;
        public static final int primary_text_default_material_dark = 2131034238;
        public static final int ripple_material_light = 2131034249;
        public static final int secondary_text_default_material_dark = 2131034251;
        public static final int secondary_text_default_material_light = 2131034252;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099728;
        public static final int compat_button_inset_vertical_material = 2131099729;
        public static final int compat_button_padding_horizontal_material = 2131099730;
        public static final int compat_button_padding_vertical_material = 2131099731;
        public static final int compat_control_corner_material = 2131099732;
        public static final int notification_action_icon_size = 2131099814;
        public static final int notification_action_text_size = 2131099815;
        public static final int notification_big_circle_margin = 2131099816;
        public static final int notification_content_margin_start = 2131099817;
        public static final int notification_large_icon_height = 2131099818;
        public static final int notification_large_icon_width = 2131099819;
        public static final int notification_main_column_padding_top = 2131099820;
        public static final int notification_media_narrow_margin = 2131099821;
        public static final int notification_right_icon_size = 2131099822;
        public static final int notification_right_side_padding_top = 2131099823;
        public static final int notification_small_icon_background_padding = 2131099824;
        public static final int notification_small_icon_size_as_large = 2131099825;
        public static final int notification_subtext_size = 2131099826;
        public static final int notification_top_pad = 2131099827;
        public static final int notification_top_pad_large_text = 2131099828;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher = 2131165456;
        public static final int notification_action_background = 2131165548;
        public static final int notification_bg = 2131165549;
        public static final int notification_bg_low = 2131165550;
        public static final int notification_bg_low_normal = 2131165551;
        public static final int notification_bg_low_pressed = 2131165552;
        public static final int notification_bg_normal = 2131165553;
        public static final int notification_bg_normal_pressed = 2131165554;
        public static final int notification_icon_background = 2131165555;
        public static final int notification_template_icon_bg = 2131165556;
        public static final int notification_template_icon_low_bg = 2131165557;
        public static final int notification_tile_bg = 2131165558;
        public static final int notify_panel_notification_icon_bg = 2131165559;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131230733;
        public static final int action_container = 2131230742;
        public static final int action_divider = 2131230744;
        public static final int action_image = 2131230745;
        public static final int action_text = 2131230752;
        public static final int actions = 2131230753;
        public static final int async = 2131230775;
        public static final int blocking = 2131230787;
        public static final int cancel_action = 2131230832;
        public static final int chronometer = 2131230849;
        public static final int end_padder = 2131230915;
        public static final int forever = 2131230932;
        public static final int icon = 2131230954;
        public static final int icon_group = 2131230955;
        public static final int info = 2131230987;
        public static final int italic = 2131230990;
        public static final int line1 = 2131231008;
        public static final int line3 = 2131231009;
        public static final int media_actions = 2131231021;
        public static final int normal = 2131231054;
        public static final int notification_background = 2131231055;
        public static final int notification_main_column = 2131231056;
        public static final int notification_main_column_container = 2131231057;
        public static final int right_icon = 2131231106;
        public static final int right_side = 2131231108;
        public static final int status_bar_latest_event_content = 2131231170;
        public static final int text = 2131231183;
        public static final int text2 = 2131231184;
        public static final int time = 2131231194;
        public static final int title = 2131231200;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131296260;
        public static final int status_bar_notification_info_maxnum = 2131296265;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131361896;
        public static final int notification_action_tombstone = 2131361897;
        public static final int notification_media_action = 2131361898;
        public static final int notification_media_cancel_action = 2131361899;
        public static final int notification_template_big_media = 2131361900;
        public static final int notification_template_big_media_custom = 2131361901;
        public static final int notification_template_big_media_narrow = 2131361902;
        public static final int notification_template_big_media_narrow_custom = 2131361903;
        public static final int notification_template_custom_big = 2131361904;
        public static final int notification_template_icon_group = 2131361905;
        public static final int notification_template_lines_media = 2131361906;
        public static final int notification_template_media = 2131361907;
        public static final int notification_template_media_custom = 2131361908;
        public static final int notification_template_part_chronometer = 2131361909;
        public static final int notification_template_part_time = 2131361910;

        private layout() {
        }
    }

    public static final class raw {
        public static final int today = 2131492865;

        private raw() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131558755;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131624185;
        public static final int TextAppearance_Compat_Notification_Info = 2131624186;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131624187;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624188;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131624189;
        public static final int TextAppearance_Compat_Notification_Media = 2131624190;
        public static final int TextAppearance_Compat_Notification_Time = 2131624191;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131624192;
        public static final int TextAppearance_Compat_Notification_Title = 2131624193;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131624194;
        public static final int Widget_Compat_NotificationActionContainer = 2131624312;
        public static final int Widget_Compat_NotificationActionText = 2131624313;

        private style() {
        }
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = new int[]{2130903230, 2130903231, 2130903232, 2130903233, 2130903234, 2130903235};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 2130903228, 2130903236, 2130903237};

        private styleable() {
        }
    }
}
