package ht.svbase;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230882;
        public static final int activity_vertical_margin = 2131230883;
    }
    public static final class drawable {
        public static final int button_select = 2130837697;
        public static final int button_select1 = 2130837698;
        public static final int svbase_button = 2130838306;
        public static final int svbase_dialog_close = 2130838307;
        public static final int svbase_icon_assembly = 2130838308;
        public static final int svbase_icon_part = 2130838309;
        public static final int svbase_tree_ec = 2130838313;
        public static final int svbase_tree_ex = 2130838314;
    }
    public static final class id {
        public static final int svbase_item_image = 2131100061;
        public static final int svbase_item_text = 2131100062;
        public static final int svbase_main_content = 2131100056;
        public static final int svbase_titlebar_content = 2131100057;
        public static final int svbase_toolBar_layout = 2131100060;
        public static final int svbase_toolbar_content = 2131100058;
    }
    public static final class layout {
        public static final int svbase_mainview = 2130903163;
        public static final int svbase_toolbar = 2130903166;
        public static final int svbase_toolbar_item = 2130903167;
    }
    public static final class string {
        public static final int app_name = 2131165234;
        public static final int asviewfile = 2131165237;
        public static final int bg_content = 2131165254;
        public static final int cancel = 2131165259;
        public static final int canceling = 2131165260;
        public static final int closeexplosition = 2131165268;
        public static final int copy_right = 2131165284;
        public static final int defaultview = 2131165290;
        public static final int defaultViewDeleteTip = 2131165288;
        public static final int dummy_button = 2131165310;
        public static final int macro_add_textnote = 2131165382;
        public static final int macro_add_voicenote = 2131165383;
        public static final int macro_close_section = 2131165384;
        public static final int macro_delete_textnote = 2131165385;
        public static final int macro_delete_voicenote = 2131165386;
        public static final int macro_edge_render = 2131165387;
        public static final int macro_hide_box = 2131165388;
        public static final int macro_hide_edge = 2131165389;
        public static final int macro_hide_pmi = 2131165390;
        public static final int macro_hide_tri = 2131165391;
        public static final int macro_hide_trn = 2131165392;
        public static final int macro_pause_ani = 2131165393;
        public static final int macro_play_ani = 2131165394;
        public static final int macro_restore = 2131165395;
        public static final int macro_restore_shape = 2131165396;
        public static final int macro_sel_shape = 2131165397;
        public static final int macro_setani_loop = 2131165398;
        public static final int macro_setani_setpercent = 2131165399;
        public static final int macro_setani_speed = 2131165400;
        public static final int macro_setani_usecamera = 2131165401;
        public static final int macro_setcamera = 2131165402;
        public static final int macro_show_box = 2131165403;
        public static final int macro_show_edge = 2131165404;
        public static final int macro_show_pmi = 2131165405;
        public static final int macro_show_section = 2131165406;
        public static final int macro_show_tri = 2131165407;
        public static final int macro_show_trn = 2131165408;
        public static final int macro_solid_render = 2131165409;
        public static final int macro_solidwire_render = 2131165410;
        public static final int macro_stop_ani = 2131165411;
        public static final int macro_tran_render = 2131165412;
        public static final int macro_tran_shape = 2131165413;
        public static final int macro_unsel_shape = 2131165414;
        public static final int macro_view = 2131165415;
        public static final int macro_wire_render = 2131165416;
        public static final int measure_error = 2131165422;
        public static final int measure_fristshapeface = 2131165423;
        public static final int measure_fristshapeline = 2131165424;
        public static final int measure_fristshapepnt = 2131165425;
        public static final int measure_noteposition = 2131165426;
        public static final int measure_secendshapeface = 2131165428;
        public static final int measure_secendshapeline = 2131165429;
        public static final int measure_secendshapepnt = 2131165430;
        public static final int measure_shapeface = 2131165431;
        public static final int measure_shapeline = 2131165432;
        public static final int measure_shapepnt = 2131165433;
        public static final int measure_showpositon = 2131165434;
        public static final int measure_showresult = 2131165435;
        public static final int openexplosition = 2131165470;
        public static final int openfile = 2131165471;
        public static final int readcancle = 2131165490;
        public static final int reading = 2131165491;
        public static final int sharefile = 2131165534;
        public static final int showing = 2131165535;
        public static final int walkthrough_tips = 2131165622;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296258;
    }
}
