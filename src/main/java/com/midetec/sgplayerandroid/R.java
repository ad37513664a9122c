package com.midetec.sgplayerandroid;

public final class R {
   private R() {
   }

   public static final class attr {
      public static final int alpha = 2130903092;
      public static final int font = 2130903633;
      public static final int fontProviderAuthority = 2130903635;
      public static final int fontProviderCerts = 2130903636;
      public static final int fontProviderFallbackQuery = 2130903637;
      public static final int fontProviderFetchStrategy = 2130903638;
      public static final int fontProviderFetchTimeout = 2130903639;
      public static final int fontProviderPackage = 2130903640;
      public static final int fontProviderQuery = 2130903641;
      public static final int fontProviderSystemFontFamily = 2130903642;
      public static final int fontStyle = 2130903643;
      public static final int fontVariationSettings = 2130903644;
      public static final int fontWeight = 2130903645;
      public static final int lStar = 2130903766;
      public static final int nestedScrollViewStyle = 2130904053;
      public static final int queryPatterns = 2130904123;
      public static final int shortcutMatchRequired = 2130904187;
      public static final int ttcIndex = 2130904495;

      private attr() {
      }
   }

   public static final class bool {
      public static final int enable_system_alarm_service_default = 2130968578;
      public static final int enable_system_foreground_service_default = 2130968579;
      public static final int enable_system_job_service_default = 2130968580;
      public static final int workmanager_test_configuration = 2130968583;

      private bool() {
      }
   }

   public static final class color {
      public static final int androidx_core_ripple_material_light = 2131034140;
      public static final int androidx_core_secondary_text_default_material_light = 2131034141;
      public static final int call_notification_answer_color = 2131034161;
      public static final int call_notification_decline_color = 2131034162;
      public static final int notification_action_color_filter = 2131035071;
      public static final int notification_icon_bg_color = 2131035072;
      public static final int notification_material_background_media_default_color = 2131035073;
      public static final int primary_text_default_material_dark = 2131035104;
      public static final int ripple_material_light = 2131035112;
      public static final int secondary_text_default_material_dark = 2131035113;
      public static final int secondary_text_default_material_light = 2131035114;

      private color() {
      }
   }

   public static final class dimen {
      public static final int compat_button_inset_horizontal_material = 2131099741;
      public static final int compat_button_inset_vertical_material = 2131099742;
      public static final int compat_button_padding_horizontal_material = 2131099743;
      public static final int compat_button_padding_vertical_material = 2131099744;
      public static final int compat_control_corner_material = 2131099745;
      public static final int compat_notification_large_icon_max_height = 2131099746;
      public static final int compat_notification_large_icon_max_width = 2131099747;
      public static final int notification_action_icon_size = 2131100671;
      public static final int notification_action_text_size = 2131100672;
      public static final int notification_big_circle_margin = 2131100673;
      public static final int notification_content_margin_start = 2131100674;
      public static final int notification_large_icon_height = 2131100675;
      public static final int notification_large_icon_width = 2131100676;
      public static final int notification_main_column_padding_top = 2131100677;
      public static final int notification_media_narrow_margin = 2131100678;
      public static final int notification_right_icon_size = 2131100679;
      public static final int notification_right_side_padding_top = 2131100680;
      public static final int notification_small_icon_background_padding = 2131100681;
      public static final int notification_small_icon_size_as_large = 2131100682;
      public static final int notification_subtext_size = 2131100683;
      public static final int notification_top_pad = 2131100684;
      public static final int notification_top_pad_large_text = 2131100685;

      private dimen() {
      }
   }

   public static final class drawable {
      public static final int ic_call_answer = 2131165390;
      public static final int ic_call_answer_low = 2131165391;
      public static final int ic_call_answer_video = 2131165392;
      public static final int ic_call_answer_video_low = 2131165393;
      public static final int ic_call_decline = 2131165394;
      public static final int ic_call_decline_low = 2131165395;
      public static final int notification_action_background = 2131165517;
      public static final int notification_bg = 2131165519;
      public static final int notification_bg_low = 2131165520;
      public static final int notification_bg_low_normal = 2131165521;
      public static final int notification_bg_low_pressed = 2131165522;
      public static final int notification_bg_normal = 2131165523;
      public static final int notification_bg_normal_pressed = 2131165524;
      public static final int notification_icon_background = 2131165525;
      public static final int notification_oversize_large_icon_bg = 2131165526;
      public static final int notification_template_icon_bg = 2131165527;
      public static final int notification_template_icon_low_bg = 2131165528;
      public static final int notification_tile_bg = 2131165529;
      public static final int notify_panel_notification_icon_bg = 2131165531;

      private drawable() {
      }
   }

   public static final class id {
      public static final int accessibility_action_clickable_span = 2131230737;
      public static final int accessibility_custom_action_0 = 2131230738;
      public static final int accessibility_custom_action_1 = 2131230739;
      public static final int accessibility_custom_action_10 = 2131230740;
      public static final int accessibility_custom_action_11 = 2131230741;
      public static final int accessibility_custom_action_12 = 2131230742;
      public static final int accessibility_custom_action_13 = 2131230743;
      public static final int accessibility_custom_action_14 = 2131230744;
      public static final int accessibility_custom_action_15 = 2131230745;
      public static final int accessibility_custom_action_16 = 2131230746;
      public static final int accessibility_custom_action_17 = 2131230747;
      public static final int accessibility_custom_action_18 = 2131230748;
      public static final int accessibility_custom_action_19 = 2131230749;
      public static final int accessibility_custom_action_2 = 2131230750;
      public static final int accessibility_custom_action_20 = 2131230751;
      public static final int accessibility_custom_action_21 = 2131230752;
      public static final int accessibility_custom_action_22 = 2131230753;
      public static final int accessibility_custom_action_23 = 2131230754;
      public static final int accessibility_custom_action_24 = 2131230755;
      public static final int accessibility_custom_action_25 = 2131230756;
      public static final int accessibility_custom_action_26 = 2131230757;
      public static final int accessibility_custom_action_27 = 2131230758;
      public static final int accessibility_custom_action_28 = 2131230759;
      public static final int accessibility_custom_action_29 = 2131230760;
      public static final int accessibility_custom_action_3 = 2131230761;
      public static final int accessibility_custom_action_30 = 2131230762;
      public static final int accessibility_custom_action_31 = 2131230763;
      public static final int accessibility_custom_action_4 = 2131230764;
      public static final int accessibility_custom_action_5 = 2131230765;
      public static final int accessibility_custom_action_6 = 2131230766;
      public static final int accessibility_custom_action_7 = 2131230767;
      public static final int accessibility_custom_action_8 = 2131230768;
      public static final int accessibility_custom_action_9 = 2131230769;
      public static final int action0 = 2131230771;
      public static final int action_container = 2131230783;
      public static final int action_divider = 2131230785;
      public static final int action_image = 2131230797;
      public static final int action_text = 2131230807;
      public static final int actions = 2131230808;
      public static final int async = 2131230836;
      public static final int blocking = 2131230868;
      public static final int cancel_action = 2131230896;
      public static final int chronometer = 2131230916;
      public static final int dialog_button = 2131230983;
      public static final int edit_text_id = 2131231017;
      public static final int end_padder = 2131231029;
      public static final int forever = 2131231062;
      public static final int hide_ime_id = 2131231086;
      public static final int icon = 2131231095;
      public static final int icon_group = 2131231101;
      public static final int info = 2131231120;
      public static final int italic = 2131231125;
      public static final int line1 = 2131231145;
      public static final int line3 = 2131231146;
      public static final int media_actions = 2131231190;
      public static final int media_controller_compat_view_tag = 2131231191;
      public static final int normal = 2131231267;
      public static final int notification_background = 2131231269;
      public static final int notification_main_column = 2131231270;
      public static final int notification_main_column_container = 2131231271;
      public static final int right_icon = 2131231387;
      public static final int right_side = 2131231388;
      public static final int status_bar_latest_event_content = 2131231497;
      public static final int tag_accessibility_actions = 2131231515;
      public static final int tag_accessibility_clickable_spans = 2131231516;
      public static final int tag_accessibility_heading = 2131231517;
      public static final int tag_accessibility_pane_title = 2131231518;
      public static final int tag_compat_insets_dispatch = 2131231519;
      public static final int tag_on_apply_window_listener = 2131231520;
      public static final int tag_on_receive_content_listener = 2131231521;
      public static final int tag_on_receive_content_mime_types = 2131231522;
      public static final int tag_screen_reader_focusable = 2131231523;
      public static final int tag_state_description = 2131231524;
      public static final int tag_system_bar_state_monitor = 2131231525;
      public static final int tag_transition_group = 2131231526;
      public static final int tag_unhandled_key_event_manager = 2131231527;
      public static final int tag_unhandled_key_listeners = 2131231528;
      public static final int tag_window_insets_animation_callback = 2131231529;
      public static final int text = 2131231532;
      public static final int text2 = 2131231533;
      public static final int time = 2131231569;
      public static final int title = 2131231573;
      public static final int view_tree_disjoint_parent = 2131231622;
      public static final int view_tree_lifecycle_owner = 2131231623;
      public static final int view_tree_view_model_store_owner = 2131231626;

      private id() {
      }
   }

   public static final class integer {
      public static final int cancel_button_image_alpha = 2131296260;
      public static final int google_play_services_version = 2131296266;
      public static final int status_bar_notification_info_maxnum = 2131296329;

      private integer() {
      }
   }

   public static final class layout {
      public static final int custom_dialog = 2131427367;
      public static final int ime_base_split_test_activity = 2131427412;
      public static final int ime_secondary_split_test_activity = 2131427413;
      public static final int notification_action = 2131427478;
      public static final int notification_action_tombstone = 2131427479;
      public static final int notification_media_action = 2131427480;
      public static final int notification_media_cancel_action = 2131427481;
      public static final int notification_template_big_media = 2131427482;
      public static final int notification_template_big_media_custom = 2131427483;
      public static final int notification_template_big_media_narrow = 2131427484;
      public static final int notification_template_big_media_narrow_custom = 2131427485;
      public static final int notification_template_custom_big = 2131427486;
      public static final int notification_template_icon_group = 2131427487;
      public static final int notification_template_lines_media = 2131427488;
      public static final int notification_template_media = 2131427489;
      public static final int notification_template_media_custom = 2131427490;
      public static final int notification_template_part_chronometer = 2131427491;
      public static final int notification_template_part_time = 2131427492;

      private layout() {
      }
   }

   public static final class raw {
      public static final int firebase_common_keep = 2131820548;
      public static final int firebase_crashlytics_keep = 2131820549;

      private raw() {
      }
   }

   public static final class string {
      public static final int androidx_startup = 2131886978;
      public static final int call_notification_answer_action = 2131886986;
      public static final int call_notification_answer_video_action = 2131886987;
      public static final int call_notification_decline_action = 2131886988;
      public static final int call_notification_hang_up_action = 2131886989;
      public static final int call_notification_incoming_text = 2131886990;
      public static final int call_notification_ongoing_text = 2131886991;
      public static final int call_notification_screening_text = 2131886992;
      public static final int common_google_play_services_unknown_issue = 2131887008;
      public static final int status_bar_notification_info_overflow = 2131887199;

      private string() {
      }
   }

   public static final class style {
      public static final int TextAppearance_Compat_Notification = 2131952164;
      public static final int TextAppearance_Compat_Notification_Info = 2131952165;
      public static final int TextAppearance_Compat_Notification_Info_Media = 2131952166;
      public static final int TextAppearance_Compat_Notification_Line2 = 2131952167;
      public static final int TextAppearance_Compat_Notification_Line2_Media = 2131952168;
      public static final int TextAppearance_Compat_Notification_Media = 2131952169;
      public static final int TextAppearance_Compat_Notification_Time = 2131952170;
      public static final int TextAppearance_Compat_Notification_Time_Media = 2131952171;
      public static final int TextAppearance_Compat_Notification_Title = 2131952172;
      public static final int TextAppearance_Compat_Notification_Title_Media = 2131952173;
      public static final int Widget_Compat_NotificationActionContainer = 2131952577;
      public static final int Widget_Compat_NotificationActionText = 2131952578;

      private style() {
      }
   }

   public static final class styleable {
      public static final int Capability_queryPatterns = 0;
      public static final int Capability_shortcutMatchRequired = 1;
      public static final int ColorStateListItem_alpha = 3;
      public static final int ColorStateListItem_android_alpha = 1;
      public static final int ColorStateListItem_android_color = 0;
      public static final int ColorStateListItem_android_lStar = 2;
      public static final int ColorStateListItem_lStar = 4;
      public static final int FontFamilyFont_android_font = 0;
      public static final int FontFamilyFont_android_fontStyle = 2;
      public static final int FontFamilyFont_android_fontVariationSettings = 4;
      public static final int FontFamilyFont_android_fontWeight = 1;
      public static final int FontFamilyFont_android_ttcIndex = 3;
      public static final int FontFamilyFont_font = 5;
      public static final int FontFamilyFont_fontStyle = 6;
      public static final int FontFamilyFont_fontVariationSettings = 7;
      public static final int FontFamilyFont_fontWeight = 8;
      public static final int FontFamilyFont_ttcIndex = 9;
      public static final int FontFamily_fontProviderAuthority = 0;
      public static final int FontFamily_fontProviderCerts = 1;
      public static final int FontFamily_fontProviderFallbackQuery = 2;
      public static final int FontFamily_fontProviderFetchStrategy = 3;
      public static final int FontFamily_fontProviderFetchTimeout = 4;
      public static final int FontFamily_fontProviderPackage = 5;
      public static final int FontFamily_fontProviderQuery = 6;
      public static final int FontFamily_fontProviderSystemFontFamily = 7;
      public static final int GradientColorItem_android_color = 0;
      public static final int GradientColorItem_android_offset = 1;
      public static final int GradientColor_android_centerColor = 7;
      public static final int GradientColor_android_centerX = 3;
      public static final int GradientColor_android_centerY = 4;
      public static final int GradientColor_android_endColor = 1;
      public static final int GradientColor_android_endX = 10;
      public static final int GradientColor_android_endY = 11;
      public static final int GradientColor_android_gradientRadius = 5;
      public static final int GradientColor_android_startColor = 0;
      public static final int GradientColor_android_startX = 8;
      public static final int GradientColor_android_startY = 9;
      public static final int GradientColor_android_tileMode = 6;
      public static final int GradientColor_android_type = 2;
      public static final int[] Capability;
      public static final int[] ColorStateListItem;
      public static final int[] FontFamily;
      public static final int[] FontFamilyFont;
      public static final int[] GradientColor;
      public static final int[] GradientColorItem;

      static {
         Capability = new int[]{2130904123, 2130904187};
         int[] colorStateListItemAttrs = new int[5];
         colorStateListItemAttrs[0] = 16843173;
         colorStateListItemAttrs[1] = 16843551;
         colorStateListItemAttrs[2] = 16844359;
         colorStateListItemAttrs[3] = 2130903092;
         colorStateListItemAttrs[4] = 2130903766;
         ColorStateListItem = colorStateListItemAttrs;
         FontFamily = new int[]{2130903635, 2130903636, 2130903637, 2130903638, 2130903639, 2130903640, 2130903641, 2130903642};
         FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903633, 2130903643, 2130903644, 2130903645, 2130904495};
         GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
         GradientColorItem = new int[]{16843173, 16844052};
      }

      private styleable() {
      }
   }
}
