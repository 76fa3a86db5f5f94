package com.dortanor.library;

public final class R {

	public static final class attr {
        public static final int adapterViewBackground=0x7f010000;
        public static final int headerBack=0x7f010001;
        public static final int headerTextColor=0x7f010002;
        public static final int pullmode=0x7f010003;
        public static final int vpiCirclePageIndicatorStyle=0x7f010004;
        public static final int vpiIconPageIndicatorStyle=0x7f010005;
        public static final int vpiLinePageIndicatorStyle=0x7f010006;
        public static final int vpiTitlePageIndicatorStyle=0x7f010007;
        public static final int vpiTabPageIndicatorStyle=0x7f010008;
        public static final int vpiUnderlinePageIndicatorStyle=0x7f010009;
        public static final int centered=0x7f01000a;
        public static final int fillColor=0x7f01000b;
        public static final int pageColor=0x7f01000c;
        public static final int radius=0x7f01000d;
        public static final int snap=0x7f01000e;
        public static final int strokeColor=0x7f01000f;
        public static final int strokeWidth=0x7f010010;
        public static final int define_attr=0x7f010012;
        public static final int quick_attr=0x7f010011;
        public static final int galleryHeight=0x7f010014;
        public static final int galleryPaddingBottom=0x7f01001a;
        public static final int galleryPaddingLeft=0x7f010017;
        public static final int galleryPaddingRight=0x7f010019;
        public static final int pageMargin=0x7f01001b;
        public static final int galleryPaddingTop=0x7f010018;
        public static final int pageMarginDrawable=0x7f01001c;
        public static final int galleryPosition=0x7f010015;
        public static final int gallerySpacing=0x7f010016;
        public static final int galleryWidth=0x7f010013;
        public static final int pageMarginColor=0x7f01001d;
        public static final int useGallery=0x7f01001e;
    }

	public static final class styleable {
		public static final int[] AlbumView={
		0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016,
		0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a,
		0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e
		};
		public static final int AlbumView_galleryHeight=1;
		public static final int AlbumView_galleryPaddingBottom=7;
		public static final int AlbumView_galleryPaddingLeft=4;
		public static final int AlbumView_galleryPaddingRight=6;
		public static final int AlbumView_galleryPaddingTop=5;
		public static final int AlbumView_galleryPosition=2;
		public static final int AlbumView_gallerySpacing=3;
		public static final int AlbumView_galleryWidth=0;
		public static final int AlbumView_pageMargin=8;
		public static final int AlbumView_pageMarginColor=10;
		public static final int AlbumView_pageMarginDrawable=9;
		public static final int AlbumView_useGallery=11;
		public static final int[] CirclePageIndicator={
		0x010100c4, 0x010100d4, 0x7f01000a, 0x7f01000b,
		0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
		0x7f010010
		};
		public static final int CirclePageIndicator_android_background=1;
		public static final int CirclePageIndicator_android_orientation=0;
		public static final int CirclePageIndicator_centered=2;
		public static final int CirclePageIndicator_fillColor=3;
		public static final int CirclePageIndicator_pageColor=4;
		public static final int CirclePageIndicator_radius=5;
		public static final int CirclePageIndicator_snap=6;
		public static final int CirclePageIndicator_strokeColor=7;
		public static final int CirclePageIndicator_strokeWidth=8;
		public static final int[] PullToRefresh={
		0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
		};
		public static final int PullToRefresh_adapterViewBackground=0;
		public static final int PullToRefresh_headerBack=1;
		public static final int PullToRefresh_headerTextColor=2;
		public static final int PullToRefresh_pullmode=3;
		public static final int[] QuickAlphabeticView={
		0x7f010011, 0x7f010012
		};
		public static final int QuickAlphabeticView_define_attr=1;
		public static final int QuickAlphabeticView_quick_attr=0;
		public static final int[] ViewPagerIndicator={
		0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
		0x7f010008, 0x7f010009
		};
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle=0;
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle=1;
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle=2;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle=4;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle=3;
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle=5;
	}
	public static final class layout {
		public static final int activity_main=0x7f03001d;
		public static final int activity_test=0x7f030033;
		public static final int dialog_loading=0x7f030045;
		public static final int dialog_photo=0x7f030048;
		public static final int expandale_city_item=0x7f03004b;
		public static final int fragment_main=0x7f030051;
		public static final int pull_to_item_footer=0x7f030074;
		public static final int pull_to_refresh_header=0x7f030075;
		public static final int pull_to_refresh_image_header=0x7f030076;
		public static final int toast=0x7f03007d;
	}
	public static final class drawable {
		public static final int bg_dialog_loading=0x7f02001d;
		public static final int dialog_camera=0x7f020083;
		public static final int dialog_picture=0x7f020084;
		public static final int emotionstore_progresscancelbtn=0x7f020087;
		public static final int ic_launcher=0x7f02009f;
		/** 下拉箭头 
         */
		public static final int pulltorefresh_down_arrow=0x7f020127;
		/** 松开刷新箭头 
         */
		public static final int pulltorefresh_up_arrow=0x7f020128;
		public static final int refresh_four=0x7f02012b;
		public static final int refresh_image=0x7f02012c;
		public static final int refresh_one=0x7f02012d;
		public static final int refresh_three=0x7f02012e;
		public static final int refresh_two=0x7f02012f;
		public static final int shaow=0x7f020151;
	}
	public static final class id {
		public static final int both=0x7f08000c;
		public static final int bottom=0x7f08000f;
		public static final int btn_camera=0x7f08015d;
		public static final int btn_cancle=0x7f08015f;
		public static final int btn_picture=0x7f08015e;
		public static final int center_x=0x7f080010;
		public static final int center_y=0x7f080011;
		public static final int container=0x7f0800be;
		public static final int fast_position=0x7f080131;
		public static final int fast_scroll=0x7f080132;
		public static final int friends_item=0x7f080172;
		public static final int friends_item_header_parent=0x7f080170;
		public static final int friends_item_header_text=0x7f080171;
		public static final int friends_item_layout=0x7f08016f;
		public static final int gridview=0x7f080008;
		public static final int ico_chose=0x7f080173;
		public static final int left=0x7f080012;
		public static final int loading_process_dialog_progressBar=0x7f080161;
		public static final int loading_text=0x7f080162;
		public static final int message=0x7f0801f7;
		public static final int more=0x7f0801d7;
		public static final int more_progress=0x7f0801d8;
		public static final int other_content=0x7f0801de;
		public static final int pinned_layout=0x7f08012f;
		public static final int pinned_listview=0x7f080130;
		public static final int pullDownFromTop=0x7f08000d;
		public static final int pullUpFromBottom=0x7f08000e;
		/** 下拉头Image 
         */
		public static final int pull_to_refresh_image=0x7f0801db;
		/** 下拉Progress 
         */
		public static final int pull_to_refresh_progress=0x7f0801d9;
		/** 下拉text 
         */
		public static final int pull_to_refresh_text=0x7f0801da;
		/** 下拉标识文本布局 
         */
		public static final int pull_to_refresh_text_layout=0x7f0801dd;
		/** 下拉最后更新时间text 
         */
		public static final int pull_to_refresh_updated_at=0x7f0801dc;
		public static final int right=0x7f080013;
		public static final int selected_view=0x7f080007;
		public static final int top=0x7f080014;
		public static final int tv_title=0x7f08015c;
		public static final int webview=0x7f080009;
	}
	public static final class string {
		public static final int action_settings=0x7f090111;
		public static final int app_name=0x7f09010f;
		public static final int data_error=0x7f090113;
		public static final int dialog_button_cancel=0x7f090120;
		public static final int dialog_button_exit=0x7f090121;
		public static final int dialog_button_ok=0x7f09011f;
		public static final int download_error=0x7f090123;
		public static final int downloading=0x7f090124;
		public static final int hello_world=0x7f090110;
		public static final int init_error=0x7f090114;
		public static final int loading=0x7f09011d;
		public static final int logining=0x7f09012e;
		public static final int msg_load_error=0x7f09011e;
		public static final int net_error=0x7f090112;
		public static final int pull_to_load_more_label=0x7f09011a;
		public static final int pull_to_load_more_release_label=0x7f09011b;
		public static final int pull_to_refresh_pull_label=0x7f090116;
		public static final int pull_to_refresh_refreshing_label=0x7f090118;
		public static final int pull_to_refresh_release_label=0x7f090117;
		public static final int pull_to_refresh_tap_label=0x7f090119;
		public static final int sdcard_error=0x7f090115;
		public static final int text_more=0x7f09011c;
		public static final int text_noapp=0x7f090122;
		public static final int text_other=0x7f09012f;
		public static final int text_quick_attr=0x7f090130;
		public static final int version_cancel=0x7f090129;
		public static final int version_current=0x7f09012a;
		public static final int version_current_is_newset=0x7f090128;
		public static final int version_downloading=0x7f09012c;
		public static final int version_infoing=0x7f09012d;
		public static final int version_network_disconnection=0x7f09012b;
		public static final int version_update_immediately=0x7f090127;
		public static final int version_update_newver=0x7f090126;
		public static final int version_update_title=0x7f090125;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f0d0002;
		public static final int activity_vertical_margin=0x7f0d0003;
		public static final int default_circle_indicator_radius=0x7f0d0000;
		public static final int default_circle_indicator_stroke_width=0x7f0d0001;
	}
	public static final class color {
		public static final int black_aplha_50=0x7f06000c;
		public static final int default_circle_indicator_fill_color=0x7f06000d;
		public static final int default_circle_indicator_page_color=0x7f06000e;
		public static final int default_circle_indicator_stroke_color=0x7f06000f;
		public static final int light_yellow=0x7f060010;
	}
	public static final class bool {
		public static final int default_circle_indicator_centered=0x7f070001;
		public static final int default_circle_indicator_snap=0x7f070002;
	}
	public static final class style {
		public static final int TextAppearance=0x7f0a0009;
		public static final int TextAppearance_Small=0x7f0a000a;
		public static final int dialog=0x7f0a0006;
		public static final int dialog_title_text=0x7f0a0008;
		public static final int font14_black=0x7f0a000b;
		public static final int gray_title=0x7f0a0004;
		public static final int gray_title_10=0x7f0a0005;
		public static final int list_view=0x7f0a000c;
		public static final int loading_anim=0x7f0a0007;
	}
	public static final class integer {

	/** Default values for CirclePageIndicator.
     */
        public static final int default_circle_indicator_orientation=0x7f0c0000;

	}
	public static final class array {
		public static final int uploadway=0x7f0b0000;
		public static final int delete=0x7f0b0001;
	}
}
