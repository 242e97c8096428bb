/*
 * Maps 169 names to fixed int values, and the values rise strictly in declaration order from
 * 2131820548 to 2131820801, so no two names share one. Of these, 164 are constant variables
 * initialized inline, and five are blank finals given their values by the static block at the end.
 * A constant variable's value is inlined at compile time into every class that reads it, and
 * reading one does not initialize StringIds; reading any of the five instead triggers class
 * initialization and loads the field at run time.
 */
package app.res;

/**
 * Declaring no constructor gives the class an implicit public no-argument one, but an instance
 * holds no state, since every field is static and read through the class name.
 */
public final class StringIds {
  /**
   * The first run of 39 fields steps by exactly one, from 2131820548 here to 2131820586 at
   * abc_toolbar_collapse_description; for example abc_action_mode_done, fourth in the run, is
   * 2131820548 + 3 = 2131820551.
   */
  public static final int abc_action_bar_home_description = 2131820548;
  public static final int abc_action_bar_up_description = 2131820549;
  public static final int abc_action_menu_overflow_description = 2131820550;
  public static final int abc_action_mode_done = 2131820551;
  public static final int abc_activity_chooser_view_see_all = 2131820552;
  public static final int abc_activitychooserview_choose_application = 2131820553;
  public static final int abc_capital_off = 2131820554;
  public static final int abc_capital_on = 2131820555;
  public static final int abc_font_family_body_1_material = 2131820556;
  public static final int abc_font_family_body_2_material = 2131820557;
  public static final int abc_font_family_button_material = 2131820558;
  public static final int abc_font_family_caption_material = 2131820559;
  public static final int abc_font_family_display_1_material = 2131820560;
  public static final int abc_font_family_display_2_material = 2131820561;
  public static final int abc_font_family_display_3_material = 2131820562;
  public static final int abc_font_family_display_4_material = 2131820563;
  public static final int abc_font_family_headline_material = 2131820564;
  public static final int abc_font_family_menu_material = 2131820565;
  public static final int abc_font_family_subhead_material = 2131820566;
  public static final int abc_font_family_title_material = 2131820567;
  public static final int abc_menu_alt_shortcut_label = 2131820568;
  public static final int abc_menu_ctrl_shortcut_label = 2131820569;
  public static final int abc_menu_delete_shortcut_label = 2131820570;
  public static final int abc_menu_enter_shortcut_label = 2131820571;
  public static final int abc_menu_function_shortcut_label = 2131820572;
  public static final int abc_menu_meta_shortcut_label = 2131820573;
  public static final int abc_menu_shift_shortcut_label = 2131820574;
  public static final int abc_menu_space_shortcut_label = 2131820575;
  public static final int abc_menu_sym_shortcut_label = 2131820576;
  public static final int abc_prepend_shortcut_label = 2131820577;
  public static final int abc_search_hint = 2131820578;
  public static final int abc_searchview_description_clear = 2131820579;
  public static final int abc_searchview_description_query = 2131820580;
  public static final int abc_searchview_description_search = 2131820581;
  public static final int abc_searchview_description_submit = 2131820582;
  public static final int abc_searchview_description_voice = 2131820583;
  public static final int abc_shareactionprovider_share_with = 2131820584;
  public static final int abc_shareactionprovider_share_with_application = 2131820585;
  public static final int abc_toolbar_collapse_description = 2131820586;
  /**
   * Here the sequence jumps from 2131820586 to 2131820591, so values are not contiguous across the
   * class and a field's value cannot be derived from another's by adding the difference in
   * position; read each by name.
   */
  public static final int app_name = 2131820591;
  public static final int appbar_scrolling_view_behavior = 2131820592;
  public static final int bottom_sheet_behavior = 2131820595;
  public static final int character_counter_content_description = 2131820597;
  public static final int character_counter_pattern = 2131820598;
  /**
   * These 23 com_facebook_ fields run consecutively from 2131820600 to 2131820622, and the
   * following common_ fields continue without a break through confirm_exit at 2131820641.
   */
  public static final int com_facebook_device_auth_instructions = 2131820600;
  public static final int com_facebook_image_download_unknown_error = 2131820601;
  public static final int com_facebook_internet_permission_error_message = 2131820602;
  public static final int com_facebook_internet_permission_error_title = 2131820603;
  public static final int com_facebook_like_button_liked = 2131820604;
  public static final int com_facebook_like_button_not_liked = 2131820605;
  public static final int com_facebook_loading = 2131820606;
  public static final int com_facebook_loginview_cancel_action = 2131820607;
  public static final int com_facebook_loginview_log_in_button = 2131820608;
  public static final int com_facebook_loginview_log_in_button_continue = 2131820609;
  public static final int com_facebook_loginview_log_in_button_long = 2131820610;
  public static final int com_facebook_loginview_log_out_action = 2131820611;
  public static final int com_facebook_loginview_log_out_button = 2131820612;
  public static final int com_facebook_loginview_logged_in_as = 2131820613;
  public static final int com_facebook_loginview_logged_in_using_facebook = 2131820614;
  public static final int com_facebook_send_button_text = 2131820615;
  public static final int com_facebook_share_button_text = 2131820616;
  public static final int com_facebook_smart_device_instructions = 2131820617;
  public static final int com_facebook_smart_device_instructions_or = 2131820618;
  public static final int com_facebook_smart_login_confirmation_cancel = 2131820619;
  public static final int com_facebook_smart_login_confirmation_continue_as = 2131820620;
  public static final int com_facebook_smart_login_confirmation_title = 2131820621;
  public static final int com_facebook_tooltip_default = 2131820622;
  public static final int common_google_play_services_enable_button = 2131820623;
  public static final int common_google_play_services_enable_text = 2131820624;
  public static final int common_google_play_services_enable_title = 2131820625;
  public static final int common_google_play_services_install_button = 2131820626;
  public static final int common_google_play_services_install_text = 2131820627;
  public static final int common_google_play_services_install_title = 2131820628;
  public static final int common_google_play_services_notification_channel_name = 2131820629;
  public static final int common_google_play_services_notification_ticker = 2131820630;
  public static final int common_google_play_services_unknown_issue = 2131820631;
  public static final int common_google_play_services_unsupported_text = 2131820632;
  public static final int common_google_play_services_update_button = 2131820633;
  public static final int common_google_play_services_update_text = 2131820634;
  public static final int common_google_play_services_update_title = 2131820635;
  public static final int common_google_play_services_updating_text = 2131820636;
  public static final int common_google_play_services_wear_update_text = 2131820637;
  public static final int common_open_on_phone = 2131820638;
  public static final int common_signin_button_text = 2131820639;
  public static final int common_signin_button_text_long = 2131820640;
  public static final int confirm_exit = 2131820641;
  /**
   * A blank final: it has no initializer, so it is not a constant variable and cannot serve as a
   * switch case label or annotation element, even though its value never changes after
   * initialization. Java requires it to be definitely assigned exactly once in a static
   * initializer, which the block at the end of the class does.
   */
  public static final int email_feedback;
  /**
   * Though assigned in the static block, its value 2131820659 keeps the ascending order, lying
   * between email_feedback at 2131820657 and fab_transformation_scrim_behavior at 2131820660.
   */
  public static final int exit_app;
  public static final int fab_transformation_scrim_behavior = 2131820660;
  public static final int fab_transformation_sheet_behavior = 2131820661;
  public static final int facebook_app_id = 2131820662;
  public static final int fcm_fallback_notification_channel_label = 2131820663;
  /**
   * The step from fcm_fallback_notification_channel_label at 2131820663 to this 2131820670 is 7,
   * one of several uneven gaps in this part of the table.
   */
  public static final int good_5_stars = 2131820670;
  public static final int hide_bottom_view_on_scroll_behavior = 2131820682;
  public static final int install_app_ads = 2131820684;
  /**
   * Another blank final, assigned 2131820692 in the static block, one below
   * messenger_send_button_text; like the others it is read from the field at run time by any code
   * that uses it.
   */
  public static final int message_dialog_feed_back;
  public static final int messenger_send_button_text = 2131820693;
  public static final int mtrl_chip_close_icon_content_description = 2131820698;
  /**
   * Short names such as no and yes are still ordinary static fields, so a local variable or
   * parameter with the same name in a using class shadows a static import of them unless they are
   * qualified as StringIds.no.
   */
  public static final int no = 2131820703;
  public static final int not_found = 2131820706;
  public static final int not_found_audio = 2131820707;
  public static final int not_good = 2131820708;
  public static final int open_file = 2131820710;
  public static final int password_toggle_content_description = 2131820711;
  public static final int path_password_eye = 2131820713;
  public static final int path_password_eye_mask_strike_through = 2131820714;
  public static final int path_password_eye_mask_visible = 2131820715;
  public static final int path_password_strike_through = 2131820716;
  public static final int rate_msg = 2131820722;
  public static final int remind_later = 2131820724;
  public static final int retry_reward_ads = 2131820725;
  /**
   * s1 through s7 take the seven consecutive values 2131820726 to 2131820732; the next field jumps
   * by 11 to 2131820743.
   */
  public static final int s1 = 2131820726;
  public static final int s2 = 2131820727;
  public static final int s3 = 2131820728;
  public static final int s4 = 2131820729;
  public static final int s5 = 2131820730;
  public static final int s6 = 2131820731;
  public static final int s7 = 2131820732;
  public static final int search_menu_title = 2131820743;
  public static final int status_bar_notification_info_overflow = 2131820746;
  public static final int text_reward = 2131820747;
  public static final int text_reward_title = 2131820748;
  /**
   * title_dialog_feed_back and title_email are the last two blank finals; their block values
   * 2131820749 and 2131820750 sit between text_reward_title at 2131820748 and txt_info_ads at
   * 2131820752.
   */
  public static final int title_dialog_feed_back;
  public static final int title_email;
  public static final int txt_info_ads = 2131820752;
  public static final int txt_info_ads_des = 2131820753;
  public static final int watch_reward_ads = 2131820755;
  public static final int yes = 2131820760;
  /**
   * The zimba_ fields form the longest unbroken run, 41 values from 2131820761 to 2131820801.
   */
  public static final int zimba_billing_service_error = 2131820761;
  public static final int zimba_continue_to_trial = 2131820762;
  public static final int zimba_free_trial_for_days = 2131820763;
  public static final int zimba_monthly = 2131820764;
  public static final int zimba_no_sub_plan = 2131820765;
  public static final int zimba_premium_error_current_sub_plan = 2131820766;
  public static final int zimba_premium_error_reason = 2131820767;
  public static final int zimba_premium_error_unable_downgrade = 2131820768;
  public static final int zimba_premium_explain_after_trial = 2131820769;
  public static final int zimba_premium_explain_before_trial = 2131820770;
  public static final int zimba_premium_explain_cancel = 2131820771;
  public static final int zimba_premium_explain_price = 2131820772;
  public static final int zimba_premium_explain_upgrade = 2131820773;
  public static final int zimba_premium_features = 2131820774;
  public static final int zimba_premium_guide_check_more_features = 2131820775;
  public static final int zimba_premium_guide_prompt = 2131820776;
  public static final int zimba_premium_quit_prompt = 2131820777;
  public static final int zimba_premium_quit_trial = 2131820778;
  public static final int zimba_premium_restore_failed = 2131820779;
  public static final int zimba_premium_restore_success = 2131820780;
  public static final int zimba_premium_sub_content_1 = 2131820781;
  public static final int zimba_premium_sub_content_2 = 2131820782;
  public static final int zimba_premium_sub_content_3 = 2131820783;
  public static final int zimba_premium_sub_content_4 = 2131820784;
  public static final int zimba_premium_sub_failed = 2131820785;
  public static final int zimba_premium_sub_success = 2131820786;
  public static final int zimba_price_none = 2131820787;
  public static final int zimba_price_percent_off = 2131820788;
  public static final int zimba_privacy_policy = 2131820789;
  public static final int zimba_restore = 2131820790;
  public static final int zimba_six_monthly = 2131820791;
  public static final int zimba_subscription_period_monthly = 2131820792;
  public static final int zimba_subscription_period_prompt = 2131820793;
  public static final int zimba_subscription_period_yearly = 2131820794;
  public static final int zimba_subscription_prompt_cancel = 2131820795;
  public static final int zimba_subscription_prompt_continue = 2131820796;
  public static final int zimba_subscription_resignup_prompt = 2131820797;
  public static final int zimba_subscription_update_prompt = 2131820798;
  public static final int zimba_three_monthly = 2131820799;
  public static final int zimba_upgrade_subscription = 2131820800;
  /**
   * 2131820801 is the largest value and lies 15662846 below Integer.MAX_VALUE of 2147483647, so
   * int arithmetic on these values, such as adding an offset of 15662847 or more, overflows to a
   * negative number.
   */
  public static final int zimba_yearly = 2131820801;

  static {
    // Runs once during class initialization; each of the five blank finals gets exactly one
    // assignment here, and the compiler rejects the class if one is dropped or assigned twice.
    email_feedback = 2131820657;
    exit_app = 2131820659;
    message_dialog_feed_back = 2131820692;
    title_dialog_feed_back = 2131820749;
    // None of these assignments reads another field, so their order inside the block does not
    // affect the results.
    title_email = 2131820750;
  }
}
