package com.renvetro.mobile.pt3;

public final class R {
    public static final class anim {
        public static final int fade_in=0x7f040000;
        public static final int fade_out=0x7f040001;
        public static final int slide_in_left=0x7f040002;
        public static final int slide_in_right=0x7f040003;
    }
    public static final class array {
        public static final int url_34_dit=0x7f090000;
        public static final int url_34_dit_2=0x7f090001;
        public static final int url_34_dit_demo=0x7f090002;
        public static final int url_34_pol=0x7f090003;
        public static final int url_35_dit_15=0x7f090004;
        public static final int url_35_dit_cordova=0x7f090005;
        public static final int url_35_pt=0x7f090006;
        public static final int url_35_pt_latam=0x7f090007;
        public static final int url_site_32=0x7f090008;
    }
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adSizes=0x7f010001;
        public static final int adUnitId=0x7f010002;
        public static final int barColor=0x7f010014;
        public static final int barLength=0x7f01001c;
        public static final int barWidth=0x7f01001b;

        public static final int cameraBearing=0x7f010004;
        public static final int cameraTargetLat=0x7f010005;
        public static final int cameraTargetLng=0x7f010006;
        public static final int cameraTilt=0x7f010007;
        public static final int cameraZoom=0x7f010008;
        public static final int circleColor=0x7f010019;
        public static final int contourColor=0x7f01001d;
        public static final int contourSize=0x7f01001e;
        public static final int delayMillis=0x7f010018;
        public static final int mapType=0x7f010003;
        public static final int radius=0x7f01001a;
        public static final int rimColor=0x7f010015;
        public static final int rimWidth=0x7f010016;
        public static final int spinSpeed=0x7f010017;
        public static final int text=0x7f010011;
        public static final int textColor=0x7f010012;
        public static final int textSize=0x7f010013;
     
        public static final int uiCompass=0x7f010009;
        public static final int uiRotateGestures=0x7f01000a;
        public static final int uiScrollGestures=0x7f01000b;
        public static final int uiTiltGestures=0x7f01000c;
        public static final int uiZoomControls=0x7f01000d;
        public static final int uiZoomGestures=0x7f01000e;
        public static final int useViewLifecycle=0x7f01000f;
        public static final int zOrderOnTop=0x7f010010;
       
    }
    public static final class color {
        public static final int blue=0x7f0a0000;              
        public static final int common_action_bar_splitter=0x7f0a0001;       
        
        public static final int common_signin_btn_dark_text_default=0x7f0a0002;
        public static final int common_signin_btn_dark_text_disabled=0x7f0a0003;
        public static final int common_signin_btn_dark_text_focused=0x7f0a0004;
        public static final int common_signin_btn_dark_text_pressed=0x7f0a0005;
        public static final int common_signin_btn_default_background=0x7f0a0006;
        public static final int common_signin_btn_light_text_default=0x7f0a0007;
        public static final int common_signin_btn_light_text_disabled=0x7f0a0008;
        public static final int common_signin_btn_light_text_focused=0x7f0a0009;
        public static final int common_signin_btn_light_text_pressed=0x7f0a000a;
        public static final int common_signin_btn_text_dark=0x7f0a000c;
        public static final int common_signin_btn_text_light=0x7f0a000d;
   
        public static final int white=0x7f0a000b;
   
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
    }
    public static final class drawable {
        public static final int back_btn_selector=0x7f020000;
       
        public static final int banamex=0x7f020001;       
        public static final int camera_cancel_icon=0x7f020002;
        public static final int circle=0x7f020003;              
        public static final int citihandlowy2x=0x7f020004;        
        public static final int citiicon=0x7f020005;        
        public static final int closebutton=0x7f020006; 
        public static final int common_signin_btn_icon_dark=0x7f020007;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020008;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020009;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f02000a;
        public static final int common_signin_btn_icon_disabled_light=0x7f02000b;
        public static final int common_signin_btn_icon_focus_dark=0x7f02000c;
        public static final int common_signin_btn_icon_focus_light=0x7f02000d;
        public static final int common_signin_btn_icon_light=0x7f02000e;
        public static final int common_signin_btn_icon_normal_dark=0x7f02000f;
        public static final int common_signin_btn_icon_normal_light=0x7f020010;
        public static final int common_signin_btn_icon_pressed_dark=0x7f020011;
        public static final int common_signin_btn_icon_pressed_light=0x7f020012;
        public static final int common_signin_btn_text_dark=0x7f020013;
        public static final int common_signin_btn_text_disabled_dark=0x7f020014;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020015;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020016;
        public static final int common_signin_btn_text_disabled_light=0x7f020017;
        public static final int common_signin_btn_text_focus_dark=0x7f020018;
        public static final int common_signin_btn_text_focus_light=0x7f020019;
        public static final int common_signin_btn_text_light=0x7f02001a;
        public static final int common_signin_btn_text_normal_dark=0x7f02001b;
        public static final int common_signin_btn_text_normal_light=0x7f02001c;
        public static final int common_signin_btn_text_pressed_dark=0x7f02001d;
        public static final int common_signin_btn_text_pressed_light=0x7f02001e;
        public static final int general_blue_wave_header_tile=0x7f02001f;
        public static final int gm_errorsign2x=0x7f020020;
        
        public static final int gm_help_closebutton=0x7f020021;
        public static final int gm_help_closebutton_white=0x7f020022;
         
        public static final int gmbluewave_pattern=0x7f020023;
        public static final int gmbutton_camera_new=0x7f020024;
        public static final int gmbutton_camera_pressed_new=0x7f020025;
        public static final int gmbutton_retake_new=0x7f020026;
        public static final int gmbutton_use_new=0x7f020027;
        public static final int gmbutton_use_pressed_new=0x7f020028;
        public static final int gmcheck_frame_edges=0x7f020029;
        public static final int gmciti_logo_splash=0x7f02002a;
        public static final int gmcitibank_logo=0x7f02002b;
        public static final int gmcitigold_logo_splash=0x7f02002c;
        public static final int gmgeneral_arrow_white=0x7f02002d;
        public static final int gmgeneral_arrow_white_back=0x7f02002e;
        public static final int gmgeneral_arrow_white_back_pressed=0x7f02002f;
        public static final int gmgeneral_arrow_white_pressed=0x7f020030;
        public static final int gmgeneral_header_button_back=0x7f020031;
        
        public static final int gmgeneral_header_button_back2x_new=0x7f020032;
        
        
        public static final int gmgeneral_header_button_back_pressed2x_new=0x7f020034;
        public static final int gmgeneral_header_button_close2x_640=0x7f020035;
        public static final int gmgeneral_header_button_close_new=0x7f020036;
        public static final int gmgeneral_header_button_close_pressed2x_640=0x7f020037;
        
        public static final int gmgeneral_header_button_close_pressed_new=0x7f020038;
        public static final int gmgeneral_header_citi_logo=0x7f020039;
     
       
        public static final int gmicon_camera_close=0x7f02003e;
        public static final int gmobject_mcd_mobile_new=0x7f02003f;
        public static final int gmobject_qr_code_bill=0x7f020040;
        public static final int gmproduct_close2x=0x7f020041;
        public static final int gmqr_code_frame2x=0x7f020042;
       
        public static final int gmqr_code_scan_corners2x=0x7f02004a; 
           public static final int gmsplash_ledger_loader = 0x7f02004b;
    
        public static final int gmsplash_loader=0x7f02004c;
        public static final int greenlayoutborder=0x7f02004d;      
        public static final int headergradient=0x7f02004f;
        public static final int ic_launcher=0x7f020050;
        public static final int ic_plusone_medium_off_client=0x7f020051;
        public static final int ic_plusone_small_off_client=0x7f020052;
        public static final int ic_plusone_standard_off_client=0x7f020053;
        public static final int ic_plusone_tall_off_client=0x7f020054;
        public static final int icon=0x7f020055;
        public static final int layoutborder=0x7f020056;
        public static final int main_selector=0x7f020057; 
        public static final int redlayoutborder=0x7f020058; 
        public static final int splashscreen_citi_0304152x=0x7f020059; 
        public static final int white_circle=0x7f02005f; 
        public static final int whitelayoutborder=0x7f020060; 
        public static final int grey_circle=0x7f02004e;
        
        public static final int gmqr_code_frame2x11 = 0x7f020043;
        public static final int gmqr_code_frame_corners2x = 0x7f020045;
        public static final int gmqr_code_frame_pressed2x = 0x7f020046;
        public static final int tw_efisc_2barcodehelp2x = 0x7f02005a;
        public static final int tw_efisc_3barcodehelp2x = 0x7f02005b;
        public static final int tw_obp_1barcodehelp2x = 0x7f02005c;
        public static final int tw_obp_2barcodehelp2x = 0x7f02005d;
        public static final int tw_obp_3barcodehelp2x = 0x7f02005e;
        public static final int gmgeneral_header_button_back_pressed = 0x7f020033;
        public static final int gmhelp_icon_qr_code2x = 0x7f02003d;
        
        public static final int gmgeneral_header_citi_logo2x = 0x7f02003a;
        public static final int gmhelp_icon_qr_code = 0x7f02003c;
        public static final int gmqr_code_frame2x112 = 0x7f020044;
        public static final int gmqr_code_help_icon2x_new = 0x7f020048;
        public static final int gmqr_code_help_icon_new = 0x7f020049;
        public static final int gmgeneral_icon_check2x = 0x7f02003b;
 
        public static final int gmqr_code_help_icon2x=0x7f020047;
     
    }
    public static final class id {
        public static final int ActivateButton=0x7f0d0043;
        public static final int ButtonsLayout=0x7f0d0042;
        public static final int GreyDot1=0x7f0d005e;
        public static final int GreyDot2=0x7f0d005f;
        public static final int GreyDot3=0x7f0d0060;
        public static final int GreyDot4=0x7f0d0061;
        public static final int GreyDot5=0x7f0d0062;
        public static final int NextSlideButton=0x7f0d0068;
        public static final int NoThanksButton=0x7f0d0044;
        public static final int PaginationDots=0x7f0d005d;
        public static final int ReLay01=0x7f0d0046;
        public static final int ReLay02=0x7f0d00b4;
        public static final int ReLay03=0x7f0d00b8;
        public static final int ReLay04=0x7f0d004a;
        public static final int ReLay05=0x7f0d0041;
        public static final int RelativeLayout01=0x7f0d0045;
        public static final int RelativeLayout02=0x7f0d00b3;
        public static final int RelativeLayout03=0x7f0d00b7;
        public static final int RelativeLayout04=0x7f0d0049;
        public static final int RelativeLayout05=0x7f0d0040;
        public static final int ReplayButton=0x7f0d005c;
        public static final int TextContainer011=0x7f0d0047;
        public static final int TextContainer021=0x7f0d00b5;
        public static final int TextContainer031=0x7f0d00b9;
        public static final int TextContainer041=0x7f0d004b;
        public static final int TextView011=0x7f0d0048;
        public static final int TextView021=0x7f0d00b6;
        public static final int TextView031=0x7f0d00ba;
        public static final int TextView041=0x7f0d004c;
        public static final int VideoView01=0x7f0d0059;
        public static final int WhiteDot1=0x7f0d0063;
        public static final int WhiteDot2=0x7f0d0064;
        public static final int WhiteDot3=0x7f0d0065;
        public static final int WhiteDot4=0x7f0d0066;
        public static final int WhiteDot5=0x7f0d0067;
        public static final int assetIdEditText=0x7f0d0055;
        public static final int assetIdPrefixTextView=0x7f0d0054;
        public static final int assetIdTextView=0x7f0d0053;
        public static final int backbtn=0x7f0d0031;
        public static final int barCodeBackButton=0x7f0d0010;
        public static final int barCodeError=0x7f0d0019;
        public static final int barCodeFooter=0x7f0d001b;
        public static final int barCodeHeaderLayout=0x7f0d000e;
        public static final int barCodeHeadingText=0x7f0d000f;
        public static final int barCodeHelpButton=0x7f0d0014;
        public static final int barCodeHelpCloseButton=0x7f0d0026;
        public static final int barCodeHelpImage=0x7f0d0024;
        public static final int barCodeHelpOverlay=0x7f0d0023;
        public static final int barCodeHelpTitle=0x7f0d0025;
        public static final int barCodeScan=0x7f0d0027;
        public static final int barCodeScan1=0x7f0d0013;
        public static final int barCodeScan2=0x7f0d0011;
        public static final int barCodeScannerView=0x7f0d0009;
        public static final int barCodeSuccess=0x7f0d0016;
        public static final int barcodeTitle=0x7f0d0012;
        public static final int border=0x7f0d000a;
        public static final int bottom=0x7f0d0007;
        public static final int btn_action=0x7f0d002c;
        public static final int cacheUpdateText=0x7f0d004f;
        public static final int cancelButton=0x7f0d00a5;
        public static final int captionText=0x7f0d009f;
        public static final int childSessionPopup=0x7f0d0039;
        public static final int childSessionPopupBackground=0x7f0d0038;
        public static final int childSessionPopupLeftButton=0x7f0d003d;
        public static final int childSessionPopupMessage=0x7f0d003b;
        public static final int childSessionPopupRightButton=0x7f0d003e;
        public static final int childSessionPopupTitle=0x7f0d003a;
        public static final int closeButton=0x7f0d009d;
        public static final int closeCheckPreview=0x7f0d002a;
        public static final int corners=0x7f0d00a3;
        public static final int doneLayout=0x7f0d00a8;
        public static final int errorBox=0x7f0d0018;
        public static final int errorCross=0x7f0d001a;
        public static final int errorPopup=0x7f0d001d;
        public static final int errorPopupBackground=0x7f0d001c;
        public static final int errorPopupButton=0x7f0d0052;
        public static final int errorPopupTitleMessage=0x7f0d0050;
        public static final int fifth=0x7f0d0070;
        public static final int first=0x7f0d006c;
        public static final int flipper=0x7f0d006b;
        public static final int flipperContainer=0x7f0d006a;
        public static final int footerLayout=0x7f0d005a;
        public static final int fourth=0x7f0d006f;
        public static final int frameContainer=0x7f0d0086;
        public static final int greenBorder=0x7f0d000c;
        public static final int headLayout=0x7f0d002f;
        public static final int headerLayout=0x7f0d009b;
        public static final int heading=0x7f0d0030;
        public static final int headingText=0x7f0d009c;
        public static final int helpBody=0x7f0d00af;
        public static final int helpBody2=0x7f0d00b0;
        public static final int helpBody3=0x7f0d00b1;
        public static final int helpButton=0x7f0d00a0;
        public static final int helpCenter=0x7f0d0091;
        public static final int helpCenterScreen=0x7f0d00ac;
        public static final int helpCloseBut=0x7f0d00ad;
        public static final int helpLay=0x7f0d00ab;
        public static final int helpOverlayBackground=0x7f0d0022;
        public static final int helpQRImage=0x7f0d00b2;
        public static final int helpText=0x7f0d00ae;
        public static final int hybrid=0x7f0d0000;
        public static final int inputManuallyButton=0x7f0d0021;
        public static final int launch=0x7f0d00bc;
        public static final int layoutBorder=0x7f0d0088;
        public static final int left=0x7f0d0006;
        public static final int lineSeparator=0x7f0d003c;
        public static final int lineSeparator1=0x7f0d0075;
        public static final int lineSeparator2=0x7f0d0051;
        public static final int loadIndi=0x7f0d0034;
        public static final int loaderLayout=0x7f0d004d;
        public static final int loadingIndicator=0x7f0d004e;
        public static final int loadingIndicatorChild=0x7f0d0036;
        public static final int loadingIndicatorUI=0x7f0d003f;
        public static final int localLaunchButton=0x7f0d0058;
        public static final int logoImage=0x7f0d0032;
        public static final int mainLayout=0x7f0d009a;
        public static final int mcdBorderFrame=0x7f0d0089;
        public static final int mcdCaptureButton=0x7f0d0083;
        public static final int mcdCloseButton=0x7f0d0082;
        public static final int mcdFooterLayout=0x7f0d008a;
        public static final int mcdFooterText1=0x7f0d008b;
        public static final int mcdFooterText2=0x7f0d008c;
        public static final int mcdHelpButton=0x7f0d0080;
        public static final int mcdHelpClose=0x7f0d0099;
        public static final int mcdHelpContent1=0x7f0d0094;
        public static final int mcdHelpContent2=0x7f0d0095;
        public static final int mcdHelpContent3=0x7f0d0096;
        public static final int mcdHelpContent4=0x7f0d0097;
        public static final int mcdHelpImage=0x7f0d0098;
        public static final int mcdHelpLayout=0x7f0d0090;
        public static final int mcdHelpTitle=0x7f0d0092;
        public static final int mcdHelpTitle2=0x7f0d0093;
        public static final int mcdSurfaceView=0x7f0d0087;
        public static final int mcdTitle1=0x7f0d007e;
        public static final int mcdTitle2=0x7f0d007f;
        public static final int mcdUseButton=0x7f0d0084;
        public static final int mcdUseText=0x7f0d0085;
        public static final int none=0x7f0d0001;
        public static final int normal=0x7f0d0002;
        public static final int overlay=0x7f0d0072;
        public static final int overlayBackground=0x7f0d0071;
        public static final int overlayLeftButton=0x7f0d0076;
        public static final int overlayMessage=0x7f0d0074;
        public static final int overlayRightButton=0x7f0d0077;
        public static final int overlayTitle=0x7f0d0073;
        public static final int popupHeader=0x7f0d001f;
        public static final int popupTitle=0x7f0d001e;
        public static final int portEditText=0x7f0d0057;
        public static final int portTextView=0x7f0d0056;
        public static final int previewImg=0x7f0d002b;
        public static final int previewText=0x7f0d0029;
        public static final int previewTextBar=0x7f0d0028;
        public static final int redBorder=0x7f0d000d;
        public static final int redLine=0x7f0d000b;
        public static final int retake=0x7f0d002d;
        public static final int retakeButtonImage=0x7f0d008e;
        public static final int retakeButtonLayout=0x7f0d008d;
        public static final int retakeTextView=0x7f0d008f;
        public static final int right=0x7f0d0008;
        public static final int rightBar=0x7f0d0081;
        public static final int satellite=0x7f0d0003;
        public static final int scannerView=0x7f0d00a2;
        public static final int scannerViewL=0x7f0d00a1;
        public static final int second=0x7f0d006d;
        public static final int separator=0x7f0d0069;
        public static final int skipButton=0x7f0d005b;
        public static final int successBox=0x7f0d0015;
        public static final int successTick=0x7f0d0017;
        public static final int terrain=0x7f0d0004;
        public static final int text2=0x7f0d00a7;
        public static final int text3=0x7f0d00a9;
        public static final int textLayout1=0x7f0d009e;
        public static final int textLayout2=0x7f0d00a6;
        public static final int third=0x7f0d006e;
        public static final int tickMark=0x7f0d00aa;
        public static final int top=0x7f0d0005;
        public static final int touchLayer=0x7f0d0037;
        public static final int tryAgainButton=0x7f0d0020;
        public static final int urllist=0x7f0d00bb;
        public static final int use=0x7f0d002e;
        public static final int videoSessionPopup=0x7f0d0079;
        public static final int videoSessionPopupBackground=0x7f0d0078;
        public static final int videoSessionPopupLeftButton=0x7f0d007c;
        public static final int videoSessionPopupMessage=0x7f0d007b;
        public static final int videoSessionPopupRightButton=0x7f0d007d;
        public static final int videoSessionPopupTitle=0x7f0d007a;
        public static final int whiteBorder=0x7f0d00a4;
        public static final int wv=0x7f0d0033;
        public static final int wv1=0x7f0d0035;
     }
    public static final class integer {
        public static final int google_play_services_version=0x7f0b0000;
    }
    public static final class layout {
		public static final int barcode_scanner_efisc=0x7f030000;
		public static final int barcode_scanner_obp=0x7f030001;
		public static final int checkpreview=0x7f030002;
		public static final int childbrowser=0x7f030003;
		public static final int custom_ui_loader=0x7f030004;
		public static final int fifth_view=0x7f030005;
		public static final int first_view=0x7f030006;
		public static final int fourth_view=0x7f030007;
		public static final int loader=0x7f030008;
		public static final int local=0x7f030009;
		public static final int main=0x7f03000a;
		public static final int mcdlayout=0x7f03000b;
		public static final int native_popup=0x7f03000c;
		public static final int newscannerlayout=0x7f03000d;
		public static final int second_view=0x7f03000e;
		public static final int third_view=0x7f03000f;
		public static final int urlpage=0x7f030010;
    }
    public static final class raw {
        public static final int citi_cn_chinese_snapshot_video_24_11_15_mp4_v1_1=0x7f060000;
        public static final int citi_cn_english_snapshot_video_24_11_15_mp4=0x7f060001;
    }
    public static final class string {
        public static final int Retake=0x7f07001a;
        public static final int Use=0x7f07001b;
        public static final int auth_client_needs_enabling_title=0x7f070000;
        public static final int auth_client_needs_installation_title=0x7f070001;
        public static final int auth_client_needs_update_title=0x7f070002;
           public static final int auth_client_play_services_err_notification_msg=0x7f070003;
           public static final int auth_client_requested_by_msg=0x7f070004;
        public static final int auth_client_using_bad_version_title=0x7f070005;
        public static final int common_google_play_services_enable_button=0x7f070006;
        public static final int common_google_play_services_enable_text=0x7f070007;
           public static final int common_google_play_services_enable_title=0x7f070008;
        public static final int common_google_play_services_install_button=0x7f070009;
           public static final int common_google_play_services_install_text_phone=0x7f07000a;
        public static final int common_google_play_services_install_text_tablet=0x7f07000b;
        public static final int common_google_play_services_install_title=0x7f07000c;
        public static final int common_google_play_services_invalid_account_text=0x7f07000d;
        public static final int common_google_play_services_invalid_account_title=0x7f07000e;
        public static final int common_google_play_services_network_error_text=0x7f07000f;
        public static final int common_google_play_services_network_error_title=0x7f070010;
        public static final int common_google_play_services_unknown_issue=0x7f070011;
           public static final int common_google_play_services_unsupported_date_text=0x7f070012;
        public static final int common_google_play_services_unsupported_text=0x7f070013;
        public static final int common_google_play_services_unsupported_title=0x7f070014;
        public static final int common_google_play_services_update_button=0x7f070015;
           public static final int common_google_play_services_update_text=0x7f070016;
        public static final int common_google_play_services_update_title=0x7f070017;
        public static final int common_signin_button_text=0x7f070018;
        public static final int common_signin_button_text_long=0x7f070019;
     
        public static final int app_name=0x7f07001c;
        public static final int back_btn=0x7f07001d;
		public static final int button=0x7f07001e;
		
        public static final int ch_cacheUpdateMessage=0x7f07001f;
        public static final int ch_firstLaunchMessage=0x7f070020;
        public static final int ch_launchUpdateMessage=0x7f070021;
        public static final int ch_snapshotLaunchMessage=0x7f070022;
      
        public static final int forget_pwd=0x7f070023;
        public static final int imageView=0x7f070024;
        
        public static final int integrity_continue_eng=0x7f070025;
        public static final int integrity_message_eng=0x7f070026;
        public static final int integrity_title_eng=0x7f070027;
        
        public static final int launch=0x7f070028;
        public static final int logo=0x7f070029;
    }
    public static final class style {
        public static final int dialog_animation = 0x7f0c0000;
    }
    public static final class xml {
        public static final int config=0x7f050000;
     
    }
    public static final class styleable {
    
      
        public static final int[] AdsAttrs = { 0x7f010000, 0x7f010001, 0x7f010002  };
        public static final int[] MapAttrs = { 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
                0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
                0x7f010010 };
        public static final int[] customLoader = { 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015,
                0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d,
                0x7f01001e };
        public static final int AdsAttrs_adSize=0;
        public static final int AdsAttrs_adSizes=1;
        public static final int AdsAttrs_adUnitId=2;

        public static final int MapAttrs_cameraBearing=1;
        public static final int MapAttrs_cameraTargetLat=2;
        public static final int MapAttrs_cameraTargetLng=3;
        public static final int MapAttrs_cameraTilt=4;
        public static final int MapAttrs_cameraZoom=5;
        public static final int MapAttrs_mapType=0;
        public static final int MapAttrs_uiCompass=6;
        public static final int MapAttrs_uiRotateGestures=7;
        public static final int MapAttrs_uiScrollGestures=8;
        public static final int MapAttrs_uiTiltGestures=9;
        public static final int MapAttrs_uiZoomControls=10;
        public static final int MapAttrs_uiZoomGestures=11;
        public static final int MapAttrs_useViewLifecycle=12;
        public static final int MapAttrs_zOrderOnTop=13;
        public static final int customLoader_barColor=3;
        public static final int customLoader_barLength=11;
        public static final int customLoader_barWidth=10;
        public static final int customLoader_circleColor=8;
        public static final int customLoader_contourColor=12;
        public static final int customLoader_contourSize=13;
        public static final int customLoader_delayMillis=7;
        public static final int customLoader_radius=9;
        public static final int customLoader_rimColor=4;
        public static final int customLoader_rimWidth=5;
        public static final int customLoader_spinSpeed=6;
        public static final int customLoader_text=0;
        public static final int customLoader_textColor=1;
        public static final int customLoader_textSize=2;
       
    }
}
