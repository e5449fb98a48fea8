package com.lanbefen.sdk;

public final class R {
    private R() {}

    public static final class color {

        private color() {}

        public static final int kw_bg_grey = 0x7f05005e;
        public static final int kw_black = 0x7f05005f;
        public static final int kw_btn_bg_blue = 0x7f050060;
        public static final int kw_btn_bg_green = 0x7f050061;
        public static final int kw_click_grey = 0x7f050062;
        public static final int kw_notification_action_color_filter = 0x7f050063;
        public static final int kw_notification_icon_bg_color = 0x7f050064;
        public static final int kw_red = 0x7f050065;
        public static final int kw_ripple_material_light = 0x7f050066;
        public static final int kw_secondary_text_default_material_light = 0x7f050067;
        public static final int kw_transparent = 0x7f050068;
        public static final int kw_white = 0x7f050069;
    }

    public static final class drawable {

        private drawable() {}

        public static final int coupons_amount_bg = 0x7f070069;
        public static final int coupons_disable_bg = 0x7f07006a;
        public static final int coupons_enable_bg = 0x7f07006b;
        public static final int icon_mine_coupon_state = 0x7f070079;
        public static final int icon_mine_fanli_state = 0x7f07007a;
        public static final int icon_mine_game_act_state = 0x7f07007b;
        public static final int icon_mine_gift_state = 0x7f07007c;
        public static final int icon_sdk_user_state = 0x7f07007d;
        public static final int kw_btn_bg_blue = 0x7f07007e;
        public static final int kw_btn_bg_green = 0x7f07007f;
        public static final int kw_check_tips = 0x7f070080;
        public static final int kw_coupons_get_bg = 0x7f070081;
        public static final int kw_coupons_has_get_bg = 0x7f070082;
        public static final int kw_dialog_bg = 0x7f070083;
        public static final int kw_gift_detail_middle_bg = 0x7f070084;
        public static final int kw_gift_detail_top_bg = 0x7f070085;
        public static final int kw_item_account_uncheck_btn_bg = 0x7f070086;
        public static final int kw_login_btn_bg = 0x7f070087;
        public static final int kw_login_btn_bg2 = 0x7f070088;
        public static final int kw_login_checkbox_state = 0x7f070089;
        public static final int kw_login_edittext_bg = 0x7f07008a;
        public static final int kw_login_sms_code_bg = 0x7f07008b;
        public static final int kw_login_sms_code_disable_bg = 0x7f07008c;
        public static final int kw_login_sms_code_state = 0x7f07008d;
        public static final int kw_login_sms_code_text_state = 0x7f07008e;
        public static final int kw_login_switch_state = 0x7f07008f;
        public static final int kw_login_switch_text_state = 0x7f070090;
        public static final int kw_login_type_button_kwbg = 0x7f070091;
        public static final int kw_pay_checkbox_state = 0x7f070092;
        public static final int kw_rv_bg = 0x7f070093;
        public static final int kw_set_subuser_bg = 0x7f070094;
        public static final int kw_subuser_last_login_bg = 0x7f070095;
        public static final int kw_subuser_select_bg = 0x7f070096;
        public static final int kw_subuser_unselect_bg = 0x7f070097;
        public static final int kw_uncheck_tips = 0x7f070098;
        public static final int kw_view_bg_lightgray = 0x7f070099;
        public static final int more_check_text_color_state = 0x7f0700a4;
        public static final int pay_checkbox_state = 0x7f0700bb;
    }

    public static final class mipmap {

        private mipmap() {}

        public static final int kw_cancel = 0x7f0c0000;
        public static final int kw_folatview = 0x7f0c0001;
        public static final int kw_icon_kw_login = 0x7f0c0002;
        public static final int kw_icon_login_sdk_add = 0x7f0c0003;
        public static final int kw_icon_login_sdk_xiaohao_check = 0x7f0c0004;
        public static final int kw_icon_login_sdk_xiaohao_uncheck = 0x7f0c0005;
        public static final int kw_icon_mine_coin = 0x7f0c0006;
        public static final int kw_icon_mine_coupon_n = 0x7f0c0007;
        public static final int kw_icon_mine_coupon_p = 0x7f0c0008;
        public static final int kw_icon_mine_fanli_n = 0x7f0c0009;
        public static final int kw_icon_mine_fanli_p = 0x7f0c000a;
        public static final int kw_icon_mine_game_act = 0x7f0c000b;
        public static final int kw_icon_mine_game_act_p = 0x7f0c000c;
        public static final int kw_icon_mine_gift_n = 0x7f0c000d;
        public static final int kw_icon_mine_gift_p = 0x7f0c000e;
        public static final int kw_icon_pay_alipay = 0x7f0c000f;
        public static final int kw_icon_pay_consume = 0x7f0c0010;
        public static final int kw_icon_pay_pingtaibi = 0x7f0c0011;
        public static final int kw_icon_pay_wechat = 0x7f0c0012;
        public static final int kw_icon_popup_protocol_hui = 0x7f0c0013;
        public static final int kw_icon_popup_protocol_n = 0x7f0c0014;
        public static final int kw_icon_popup_protocol_p = 0x7f0c0015;
        public static final int kw_icon_sdk_add_user = 0x7f0c0016;
        public static final int kw_icon_sdk_user_n = 0x7f0c0017;
        public static final int kw_icon_sdk_user_p = 0x7f0c0018;
        public static final int kw_icon_tap_login = 0x7f0c0019;
        public static final int kw_login_one_click_icon = 0x7f0c001a;
        public static final int kw_logo = 0x7f0c001b;
        public static final int kw_logo_char = 0x7f0c001c;
        public static final int kw_nav_currency_btn_return_b = 0x7f0c001d;
        public static final int kw_pay_arrow_right = 0x7f0c001e;
        public static final int kw_save_money_bg = 0x7f0c001f;
    }

    public static final class layout {

        private layout() {}

        public static final int kw_activity_add_subuser = 0x7f0b002f;
        public static final int kw_activity_float = 0x7f0b0030;
        public static final int kw_activity_gift_detail = 0x7f0b0031;
        public static final int kw_activity_login = 0x7f0b0032;
        public static final int kw_activity_login_loading = 0x7f0b0033;
        public static final int kw_activity_modify_subuser = 0x7f0b0034;
        public static final int kw_activity_pay = 0x7f0b0035;
        public static final int kw_activity_realname_authentication = 0x7f0b0036;
        public static final int kw_activity_subuser_login = 0x7f0b0037;
        public static final int kw_activity_switch_subuser = 0x7f0b0038;
        public static final int kw_activity_tap_login = 0x7f0b0039;
        public static final int kw_activity_webview_pay = 0x7f0b003a;
        public static final int kw_fm_account = 0x7f0b003b;
        public static final int kw_fm_coupon = 0x7f0b003c;
        public static final int kw_fm_gift = 0x7f0b003d;
        public static final int kw_item_float_subuser = 0x7f0b003e;
        public static final int kw_item_game_coupon = 0x7f0b003f;
        public static final int kw_item_gift = 0x7f0b0040;
        public static final int kw_item_subuser = 0x7f0b0041;
        public static final int kw_item_user_coupon = 0x7f0b0042;
        public static final int kw_login_edittext_bg = 0x7f0b0043;
        public static final int kw_my_account_layout = 0x7f0b0044;
        public static final int kw_view_contact_service = 0x7f0b0045;
        public static final int kw_view_login_account = 0x7f0b0046;
        public static final int kw_view_login_app = 0x7f0b0047;
        public static final int kw_view_login_phone = 0x7f0b0048;
        public static final int kw_view_login_register = 0x7f0b0049;
        public static final int kw_view_modify_pwd = 0x7f0b004a;
        public static final int kw_view_rebind_phone = 0x7f0b004b;
        public static final int kw_view_unbind_phone = 0x7f0b004c;
    }

    public static final class id {

        private id() {}

        public static final int account_layout = 0x7f080030;
        public static final int account_name = 0x7f080031;
        public static final int add_new_trumpet = 0x7f080046;
        public static final int add_tips_1 = 0x7f080047;
        public static final int add_tips_2 = 0x7f080048;
        public static final int add_trumpet_layout = 0x7f080049;
        public static final int add_trumpet_suc_btn = 0x7f08004a;
        public static final int alipay_tips = 0x7f08004d;
        public static final int bind_phone_send_sms_btn = 0x7f080060;
        public static final int cancel_btn = 0x7f080065;
        public static final int choose_cancel_btn = 0x7f080073;
        public static final int choose_tips_1 = 0x7f080074;
        public static final int choose_tips_2 = 0x7f080075;
        public static final int choose_trumpet_btn = 0x7f080076;
        public static final int choose_trumpet_layout = 0x7f080077;
        public static final int choose_trumpet_name = 0x7f080078;
        public static final int coin_text = 0x7f080080;
        public static final int contact_email = 0x7f080083;
        public static final int contact_qq = 0x7f080084;
        public static final int contact_service_back_arrow = 0x7f080085;
        public static final int contact_wechat = 0x7f080086;
        public static final int content = 0x7f080088;
        public static final int content_layout = 0x7f08008a;
        public static final int coupon_money_tips = 0x7f08008f;
        public static final int coupons_amount = 0x7f080090;
        public static final int coupons_tips = 0x7f080091;
        public static final int current_phone = 0x7f080092;
        public static final int custom_service = 0x7f080095;
        public static final int discount_amount = 0x7f0800a8;
        public static final int discount_game = 0x7f0800a9;
        public static final int has_bind_phone = 0x7f0800d6;
        public static final int inner_layout = 0x7f0800e3;
        public static final int kw_account_edittext = 0x7f0800ea;
        public static final int kw_account_login_btn = 0x7f0800eb;
        public static final int kw_add_subuser_btn = 0x7f0800ec;
        public static final int kw_add_subuser_cancel_btn = 0x7f0800ed;
        public static final int kw_add_subuser_confirm_btn = 0x7f0800ee;
        public static final int kw_add_subuser_layout = 0x7f0800ef;
        public static final int kw_add_tips_1 = 0x7f0800f0;
        public static final int kw_add_tips_2 = 0x7f0800f1;
        public static final int kw_agreement_check = 0x7f0800f2;
        public static final int kw_app_login_btn = 0x7f0800f3;
        public static final int kw_app_login_icon = 0x7f0800f4;
        public static final int kw_btn_gift_claim = 0x7f0800f5;
        public static final int kw_cancel_btn = 0x7f0800f6;
        public static final int kw_confirm_btn = 0x7f0800f7;
        public static final int kw_coupon_recyclerView = 0x7f0800f8;
        public static final int kw_coupons_amount = 0x7f0800f9;
        public static final int kw_coupons_bg_enable = 0x7f0800fa;
        public static final int kw_coupons_btn_claim = 0x7f0800fb;
        public static final int kw_coupons_count = 0x7f0800fc;
        public static final int kw_coupons_limit = 0x7f0800fd;
        public static final int kw_coupons_money_tips = 0x7f0800fe;
        public static final int kw_coupons_time = 0x7f0800ff;
        public static final int kw_coupons_tips = 0x7f080100;
        public static final int kw_coupons_user = 0x7f080101;
        public static final int kw_default_subuser_layout = 0x7f080102;
        public static final int kw_defult_img = 0x7f080103;
        public static final int kw_fast_account_edittext = 0x7f080104;
        public static final int kw_fast_phone_reg_btn = 0x7f080105;
        public static final int kw_fast_pwd_edittext = 0x7f080106;
        public static final int kw_gift_detail_claim_button = 0x7f080107;
        public static final int kw_gift_detail_code = 0x7f080108;
        public static final int kw_gift_detail_content = 0x7f080109;
        public static final int kw_gift_detail_exchange_method = 0x7f08010a;
        public static final int kw_gift_detail_remaining = 0x7f08010b;
        public static final int kw_gift_detail_requirements = 0x7f08010c;
        public static final int kw_gift_detail_title = 0x7f08010d;
        public static final int kw_gift_detail_validity = 0x7f08010e;
        public static final int kw_gift_recyclerView = 0x7f08010f;
        public static final int kw_hide_float = 0x7f080110;
        public static final int kw_id_card_edit = 0x7f080111;
        public static final int kw_kuwan_login_button = 0x7f080112;
        public static final int kw_login_by_phone_code_edittext = 0x7f080113;
        public static final int kw_login_by_phone_code_layout = 0x7f080114;
        public static final int kw_login_by_phone_phone_edittext = 0x7f080115;
        public static final int kw_login_content = 0x7f080116;
        public static final int kw_login_type_account = 0x7f080117;
        public static final int kw_login_type_app = 0x7f080118;
        public static final int kw_login_type_phone = 0x7f080119;
        public static final int kw_login_type_register = 0x7f08011a;
        public static final int kw_logo = 0x7f08011b;
        public static final int kw_logo_char = 0x7f08011c;
        public static final int kw_my_account_layout2 = 0x7f08011d;
        public static final int kw_nick_name = 0x7f08011e;
        public static final int kw_order_amount = 0x7f08011f;
        public static final int kw_pay_coupons_back_arrow = 0x7f080120;
        public static final int kw_pay_coupons_layout = 0x7f080121;
        public static final int kw_pay_coupons_list = 0x7f080122;
        public static final int kw_pay_radio_btn_alipay = 0x7f080123;
        public static final int kw_pay_radio_btn_coin = 0x7f080124;
        public static final int kw_pay_radio_btn_voucher = 0x7f080125;
        public static final int kw_pay_radio_btn_wx = 0x7f080126;
        public static final int kw_pay_tips = 0x7f080127;
        public static final int kw_phone_login_btn = 0x7f080128;
        public static final int kw_privacy_agreement_text = 0x7f080129;
        public static final int kw_pwd_edittext = 0x7f08012a;
        public static final int kw_realname_edit = 0x7f08012b;
        public static final int kw_saving_coin_amount_container = 0x7f08012c;
        public static final int kw_saving_coin_discount_amount = 0x7f08012d;
        public static final int kw_saving_coin_discount_checkbox = 0x7f08012e;
        public static final int kw_saving_coin_discount_tips = 0x7f08012f;
        public static final int kw_saving_coin_tv = 0x7f080130;
        public static final int kw_send_sms_btn = 0x7f080131;
        public static final int kw_service_agreement_text = 0x7f080132;
        public static final int kw_submit_btn = 0x7f080133;
        public static final int kw_subuser_list = 0x7f080134;
        public static final int kw_subuser_name = 0x7f080135;
        public static final int kw_subuser_name_edit = 0x7f080136;
        public static final int kw_subuser_tips = 0x7f080137;
        public static final int kw_switch_account_btn = 0x7f080138;
        public static final int kw_tabs_layout = 0x7f080139;
        public static final int kw_tap_login_layout = 0x7f08013a;
        public static final int kw_taptap_login_button = 0x7f08013b;
        public static final int kw_tips = 0x7f08013c;
        public static final int kw_title = 0x7f08013d;
        public static final int kw_tv_gift_description = 0x7f08013e;
        public static final int kw_tv_gift_name = 0x7f08013f;
        public static final int kw_tv_gift_percentage = 0x7f080140;
        public static final int kw_user_coupons_amount = 0x7f080141;
        public static final int kw_user_coupons_bg_enable = 0x7f080142;
        public static final int kw_user_coupons_limit = 0x7f080143;
        public static final int kw_user_coupons_money_tips = 0x7f080144;
        public static final int kw_user_coupons_time = 0x7f080145;
        public static final int kw_user_coupons_tips = 0x7f080146;
        public static final int kw_user_coupons_user = 0x7f080147;
        public static final int kw_view_contact_service = 0x7f080148;
        public static final int kw_view_login_account = 0x7f080149;
        public static final int kw_view_login_app = 0x7f08014a;
        public static final int kw_view_login_phone = 0x7f08014b;
        public static final int kw_view_login_register = 0x7f08014c;
        public static final int kw_view_modify_pwd = 0x7f08014d;
        public static final int kw_view_rebind_phone = 0x7f08014e;
        public static final int kw_view_unbind_phone = 0x7f08014f;
        public static final int kw_virtual_currency = 0x7f080150;
        public static final int kw_voucher_pay_tips = 0x7f080151;
        public static final int kw_web_back_arrow = 0x7f080152;
        public static final int kw_web_layout = 0x7f080153;
        public static final int kw_web_title = 0x7f080154;
        public static final int kw_web_view = 0x7f080155;
        public static final int kw_webpay_webview = 0x7f080156;
        public static final int left_btn = 0x7f08015d;
        public static final int line = 0x7f08015e;
        public static final int login_by_phone_code_edittext = 0x7f080164;
        public static final int modify_account_btn = 0x7f08017c;
        public static final int modify_pwd = 0x7f08017d;
        public static final int modify_pwd_back_arrow = 0x7f08017e;
        public static final int modify_pwd_code_edittext = 0x7f08017f;
        public static final int modify_pwd_send_sms_btn = 0x7f080180;
        public static final int modify_pwd_submit = 0x7f080181;
        public static final int my_account_list = 0x7f0801a1;
        public static final int nav_account = 0x7f0801a2;
        public static final int nav_coupon = 0x7f0801a3;
        public static final int nav_fanli = 0x7f0801a4;
        public static final int nav_game_act = 0x7f0801a5;
        public static final int nav_gift = 0x7f0801a6;
        public static final int nav_layout = 0x7f0801a7;
        public static final int order_money_tips = 0x7f0801b2;
        public static final int pay_btn = 0x7f0801be;
        public static final int pay_way = 0x7f0801bf;
        public static final int pay_way_back_arrow = 0x7f0801c0;
        public static final int pay_way_choose = 0x7f0801c1;
        public static final int pay_way_choose_tips = 0x7f0801c2;
        public static final int pay_way_layout = 0x7f0801c3;
        public static final int pay_way_tips = 0x7f0801c4;
        public static final int pwd_edittext = 0x7f0801cd;
        public static final int rebind_phone = 0x7f0801d0;
        public static final int rebind_phone_back_arrow = 0x7f0801d1;
        public static final int rebind_phone_code_layout = 0x7f0801d2;
        public static final int rebind_phone_edittext = 0x7f0801d3;
        public static final int rebind_phone_submit = 0x7f0801d4;
        public static final int right_btn = 0x7f0801d9;
        public static final int right_layout = 0x7f0801db;
        public static final int save_money = 0x7f0801df;
        public static final int send_sms_btn = 0x7f0801f7;
        public static final int sum_amount = 0x7f080218;
        public static final int sum_amount_tips = 0x7f080219;
        public static final int switch_account = 0x7f08021a;
        public static final int switch_account_btn = 0x7f08021b;
        public static final int tips = 0x7f08023b;
        public static final int trumpet_back_arrow = 0x7f08024b;
        public static final int trumpet_name_edit = 0x7f08024c;
        public static final int unbind_by_phone_code_edittext = 0x7f08024e;
        public static final int unbind_newaccount_edittext = 0x7f08024f;
        public static final int unbind_phone_back_arrow = 0x7f080250;
        public static final int unbind_phone_code_layout = 0x7f080251;
        public static final int unbind_phone_current_account = 0x7f080252;
        public static final int unbind_phone_current_phone = 0x7f080253;
        public static final int unbind_phone_send_sms_btn = 0x7f080254;
        public static final int unbind_phone_submit = 0x7f080255;
        public static final int unbind_phone_tips = 0x7f080256;
        public static final int update_trumpet_cancel_btn = 0x7f08025b;
        public static final int update_trumpet_name_edit = 0x7f08025c;
        public static final int update_trumpet_name_layout = 0x7f08025d;
        public static final int update_trumpet_name_suc_btn = 0x7f08025e;
        public static final int update_trumpet_name_tips_1 = 0x7f08025f;
        public static final int update_trumpet_name_tips_2 = 0x7f080260;
        public static final int user_icon = 0x7f080262;
        public static final int user_nick = 0x7f080263;
        public static final int virtual_coin_pay_tips = 0x7f080265;
        public static final int wechat_pay_tips = 0x7f080269;
    }

    public static final class string {

        private string() {}

        public static final int kw_OK = 0x7f0e002d;
        public static final int kw_tips = 0x7f0e002e;
    }

    public static final class style {

        private style() {}

        public static final int AppTheme_GiftDetailDialog = 0x7f0f0008;
        public static final int KWDialog_style = 0x7f0f00e7;
        public static final int KWDialog_style2 = 0x7f0f00e8;
    }
}
