package com.evtavia;

/**
 * Auto-generated resource class. Not a real class. Simply holds all the resource
 * IDs for an Android resource file of a specific type.
 */
public final class R {
    public static final class style {
        /**
         * Base application theme.
         */
        public static final int AppBaseTheme=0x7f080000;
        public static final int chat_content_date_style=0x7f080001;
        public static final int chat_text_date_style=0x7f080002;
        public static final int chat_text_name_style=0x7f080003;
    };

    /**
     * Attribute definitions.
     */
    public static final class attr {
    };

    /**
     * Color resource definitions.
     */
    public static final class color {
        public static final int activity_bg_color=0x7f050000;
        /**
         * Activity 总体背景颜色
         */
        public static final int background_color=0x7f050001;
        /**
         * 标题栏的背景灰色
         */
        public static final int barcolor=0x7f050002;
        public static final int black=0x7f050003;
        public static final int blue=0x7f050004;
        public static final int chat_morepanel_bg=0x7f050005;
        public static final int chat_top_app_bg=0x7f050006;
        public static final int chat_top_app_bg_divider=0x7f050007;
        /**
         * 深灰色
         */
        public static final int dark_grey=0x7f050008;
        /**
         * 暗色分割线
         */
        public static final int divier_line_color=0x7f050009;
        public static final int edit_hintcolor=0x7f05000a;
        public static final int forground_color=0x7f05000b;
        public static final int green=0x7f05000c;
        public static final int high_light_color=0x7f05000d;
        /**
         * 默认字体提示颜色
         */
        public static final int hintcolor=0x7f05000e;
        /**
         * 灰色文字
         */
        public static final int itemFontColor=0x7f05000f;
        public static final int list_item_bg_color=0x7f050010;
        public static final int list_item_main_color=0x7f050011;
        /**
         * 列表项细节说明颜色
         */
        public static final int list_item_minor_color=0x7f050012;
        public static final int listarrow=0x7f050013;
        public static final int listarrow_passed=0x7f050014;
        /**
         * 默认背景色
         */
        public static final int listbg=0x7f050015;
        public static final int listhighlight=0x7f050016;
        public static final int listline=0x7f050017;
        public static final int liteview_item_name_shadowcolor=0x7f050018;
        /**
         * PC端在线时的状态颜色
         */
        public static final int pc_online_color=0x7f050019;
        public static final int popmenu_bg=0x7f05001a;
        public static final int popmenu_bottom_bg=0x7f05001b;
        public static final int popmenu_bottom_highlight=0x7f05001c;
        public static final int red=0x7f05001d;
        public static final int script_color=0x7f05001e;
        public static final int search_bar_bg_color=0x7f05001f;
        public static final int search_hint_textColor=0x7f050020;
        public static final int setting_item_name_color=0x7f050021;
        public static final int slidemenu_bg=0x7f050022;
        public static final int slidemenu_bottom_bg=0x7f050023;
        public static final int slidemenu_highlight=0x7f050024;
        /**
         * 侧滑菜单 顶部部门区域背景
         */
        public static final int slidemenu_top_dept_color=0x7f050025;
        /**
         * tab栏常见配色值
         */
        public static final int tab_bg_color=0x7f050026;
        public static final int tab_tcolor_backgroud=0x7f050027;
        public static final int tab_tcolor_green=0x7f050028;
        public static final int tab_tcolor_normal=0x7f050029;
        public static final int tab_tcolor_yellow=0x7f05002a;
        public static final int tab_unselect_color=0x7f05002b;
        /**
         * 文字颜色
         */
        public static final int text_color=0x7f05002c;
        /**
         * 蓝色
         */
        public static final int text_color_blue=0x7f05002d;
        /**
         * 蓝色链接文字
         */
        public static final int text_hyperlink_color=0x7f05002e;
        /**
         * 标题背景色
         */
        public static final int title_bg_color=0x7f05002f;
        public static final int title_text_color=0x7f050030;
        public static final int transparent=0x7f050031;
        public static final int white=0x7f050032;
    };

    /**
     * Drawable resource definitions.
     */
    public static final class drawable {
        /**
         * 小应用主界面下方按钮用到的两个颜色
         */
        public static final int bg_btn_blue_normal=0x7f020000;
        public static final int bg_btn_blue_pressed=0x7f020001;
        public static final int bg_btn_green_normal=0x7f020002;
        public static final int bg_btn_green_pressed=0x7f020003;
        public static final int bg_chat_send_btn_normal=0x7f020004;
        public static final int bg_chat_send_btn_pressed=0x7f020005;
        public static final int bg_edittext_focused=0x7f020006;
        public static final int bg_edittext_normal=0x7f020007;
        public static final int bg_write_btn_normal=0x7f020008;
        public static final int bg_write_btn_pressed=0x7f020009;
        public static final int btn_menu_selecter=0x7f02000a;
        public static final int chat_close_btn_pressed=0x7f02000b;
        public static final int chat_face_btn_normal=0x7f02000c;
        public static final int chat_face_btn_pressed=0x7f02000d;
        public static final int chat_image_btn_normal=0x7f02000e;
        public static final int chat_image_btn_pressed=0x7f02000f;
        public static final int chat_kb_btn_normal=0x7f020010;
        public static final int chat_many_btn_normal=0x7f020011;
        public static final int chat_mic_btn_normal=0x7f020012;
        public static final int chat_more_face_selector=0x7f020013;
        public static final int chat_more_img_selector=0x7f020014;
        public static final int chat_send_btn=0x7f020015;
        public static final int chatfrom_bg=0x7f020016;
        public static final int chatfrom_bg_focused=0x7f020017;
        public static final int chatfrom_bg_normal=0x7f020018;
        public static final int chatfrom_bg_pressed=0x7f020019;
        public static final int delete_normal=0x7f02001a;
        public static final int delete_press=0x7f02001b;
        public static final int edittext_bg=0x7f02001c;
        public static final int ic_launcher=0x7f02001d;
        public static final int interphone_001=0x7f02001e;
        public static final int ip001=0x7f02001f;
        public static final int ip002=0x7f020020;
        public static final int ip003=0x7f020021;
        public static final int ip004=0x7f020022;
        public static final int ip005=0x7f020023;
        public static final int ip006=0x7f020024;
        public static final int ip007=0x7f020025;
        public static final int last_item_break=0x7f020026;
        public static final int last_item_normal=0x7f020027;
        public static final int last_item_normal_no_divider=0x7f020028;
        public static final int last_item_pressed=0x7f020029;
        public static final int login_logo_001=0x7f02002a;
        public static final int login_logo_002=0x7f02002b;
        public static final int login_logo_003=0x7f02002c;
        public static final int login_logo_animation=0x7f02002d;
        public static final int menu_normal=0x7f02002e;
        public static final int menu_press=0x7f02002f;
        public static final int mess_add_btn=0x7f020030;
        public static final int mobilesms=0x7f020031;
        public static final int round_corner=0x7f020032;
        public static final int selector_btn_blue=0x7f020033;
        public static final int selector_btn_green=0x7f020034;
        public static final int selector_btn_write=0x7f020035;
        public static final int selector_delete=0x7f020036;
        public static final int selector_histroy_item=0x7f020037;
        public static final int selector_item=0x7f020038;
        public static final int single_message_bg=0x7f020039;
        public static final int single_message_bg_normal=0x7f02003a;
        public static final int single_message_bg_pressed=0x7f02003b;
        public static final int voice_icon=0x7f02003c;
        public static final int voice_icon_001=0x7f02003d;
        public static final int voice_icon_002=0x7f02003e;
        public static final int voice_icon_w=0x7f02003f;
        public static final int voice_msg_playanimation_left=0x7f020040;
        public static final int voice_speak_normal=0x7f020041;
        public static final int voice_speak_pressed=0x7f020042;
    };

    /**
     * Dimension resource definitions.
     */
    public static final class dimen {
        /**
         * Default screen margins, per the Android Design guidelines.
         */
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
        public static final int chat_top_app_height=0x7f060002;
        public static final int chat_top_app_name_marginTop=0x7f060003;
        public static final int emotion_panel_height=0x7f060004;
        public static final int text_size_l=0x7f060005;
        public static final int text_size_m=0x7f060006;
        public static final int text_size_s=0x7f060007;
        public static final int text_size_xl=0x7f060008;
        public static final int text_size_xs=0x7f060009;
    };

    /**
     * String resource definitions.
     */
    public static final class string {
        public static final int DB_VERSION_2=0x7f070000;
        public static final int add_messaging=0x7f070001;
        public static final int app_name=0x7f070002;
        public static final int chat_less_60=0x7f070003;
        public static final int chat_more_face=0x7f070004;
        public static final int chat_more_img=0x7f070005;
        public static final int chat_scroll_cancelvoice=0x7f070006;
        public static final int db_name=0x7f070007;
        public static final int db_version=0x7f070008;
        public static final int desc=0x7f070009;
        public static final int msg_voice_countdown=0x7f07000a;
        public static final int msg_voice_notexist=0x7f07000b;
        public static final int msg_voice_speekfast=0x7f07000c;
        public static final int msg_voice_surplus=0x7f07000d;
        public static final int new_messaging=0x7f07000e;
        public static final int press_speak=0x7f07000f;
        public static final int pull_to_refresh_pull_label=0x7f070010;
        public static final int pull_to_refresh_refreshing_label=0x7f070011;
        public static final int pull_to_refresh_release_label=0x7f070012;
        public static final int pull_to_refresh_tap_label=0x7f070013;
        public static final int resend=0x7f070014;
        public static final int send=0x7f070015;
        public static final int title_user_to=0x7f070016;
    };

    /**
     * Array resource definitions.
     */
    public static final class array {
        public static final int database_tables=0x7f040000;
    };

    /**
     * Layout resource definitions.
     */
    public static final class layout {
        public static final int a_view_largepicture=0x7f030000;
        public static final int activity_createmsg=0x7f030001;
        public static final int activity_histroy=0x7f030002;
        public static final int activity_main=0x7f030003;
        public static final int chat_more_img_item=0x7f030004;
        public static final int i_image=0x7f030005;
        public static final int listitem_histroy=0x7f030006;
        public static final int pull_to_refresh_header=0x7f030007;
    };

    /**
     * ID definitions.
     */
    public static final class id {
        public static final int btn_mess_histroy_item_resend=0x7f09002d;
        public static final int btn_mess_keyboad=0x7f09000c;
        public static final int btn_mess_menu1=0x7f090009;
        public static final int btn_mess_menu2=0x7f09000b;
        public static final int btn_mess_more=0x7f090007;
        public static final int btn_mess_more_voice=0x7f09000d;
        public static final int btn_mess_pressVoice=0x7f09000e;
        public static final int btn_mess_send=0x7f090005;
        public static final int btn_mess_voice=0x7f090008;
        public static final int et_mess_sendmessage=0x7f090006;
        public static final int fl_mess_more_panel=0x7f09000f;
        public static final int gd_mess_more_panel=0x7f090011;
        public static final int imageView=0x7f090021;
        public static final int img_item=0x7f09001f;
        public static final int img_mess_add=0x7f090013;
        public static final int img_mess_histroy_item_conver=0x7f090028;
        public static final int input_mess_voice_panel=0x7f090016;
        public static final int iv_animation=0x7f09002b;
        public static final int ly_mess_users=0x7f090012;
        public static final int ly_vic=0x7f09002a;
        public static final int mess_desc=0x7f09001c;
        public static final int mess_emotion=0x7f090010;
        public static final int mess_head=0x7f090002;
        public static final int mess_histroy_bottom=0x7f090019;
        public static final int mess_histroy_listview=0x7f09001a;
        public static final int mess_ico=0x7f09001d;
        public static final int mess_interphone_animation=0x7f090017;
        public static final int mess_rest_seconds=0x7f090018;
        public static final int msg_parentlyt=0x7f090024;
        public static final int pic_progress=0x7f090022;
        public static final int pull_to_refresh_image=0x7f090030;
        public static final int pull_to_refresh_progress=0x7f09002f;
        public static final int pull_to_refresh_text=0x7f09002e;
        public static final int rl_beginSend=0x7f09001e;
        public static final int rl_bottom_layout=0x7f090003;
        public static final int rl_empty=0x7f09001b;
        public static final int rl_mess_bottom=0x7f090004;
        public static final int rl_mess_bottom_voice=0x7f09000a;
        public static final int rl_mess_histroy_item_vic=0x7f090029;
        public static final int title_ref=0x7f090001;
        public static final int tv_item=0x7f090020;
        public static final int tv_mess_histroy_item_content=0x7f090027;
        public static final int tv_mess_histroy_item_names=0x7f090026;
        public static final int tv_mess_histroy_item_sendtime=0x7f090023;
        public static final int tv_mess_histroy_item_title=0x7f090025;
        public static final int tv_mess_histroy_item_voice_length=0x7f09002c;
        public static final int tv_mess_users=0x7f090014;
        public static final int v_line=0x7f090015;
        public static final int viewpager=0x7f090000;
    };
}
