package com.DortaRo.ALTCITYOnline;

public final class R {
	 private R() {}

	 public static final class anim {
	 	 private anim() {}

	         public static int noaction = 2130772006;
	 }

	 public static final class drawable {
	 	 private drawable() {}

	         public static int downloadimageh = 2131230960;
	         public static int icon = 2131231014;
	         public static int notify_panel_notification_icon_bg = 2131231320;
	         public static int splashscreen_l = 2131231437;
	         public static int splashscreen_landscape = 2131231438;
	 }

	 public static final class id {
	 	 private id() {}

	         public static int appIcon = 2131361892;
	         public static int approveCellular = 2131361913;
	         public static int buttonRow = 2131361974;
	         public static int cancelButton = 2131361982;
	         public static int description = 2131362061;
	         public static int downloaderDashboard = 2131362099;
	         public static int notificationLayout = 2131362592;
	         public static int pauseButton = 2131362618;
	         public static int progressAsFraction = 2131362634;
	         public static int progressAsPercentage = 2131362635;
	         public static int progressAverageSpeed = 2131362636;
	         public static int progressBar = 2131362637;
	         public static int progressTimeRemaining = 2131362638;
	         public static int progress_bar = 2131362639;
	         public static int progress_bar_frame = 2131362640;
	         public static int progress_text = 2131362643;
	         public static int resumeOverCellular = 2131362658;
	         public static int statusText = 2131362760;
	         public static int textPausedParagraph1 = 2131362792;
	         public static int textPausedParagraph2 = 2131362793;
	         public static int time_remaining = 2131362811;
	         public static int title = 2131362814;
	         public static int wifiSettingsButton = 2131362891;
	 }

	 public static final class layout {
	 	 private layout() {}

	         public static int downloader_progress = 2131558466;
	         public static int status_bar_ongoing_event_progress_bar = 2131558683;
	 }

	 public static final class string {
	 	 private string() {}

		 	 public static int PERM_Caption_PermRequired = 2131820545;
		 	 public static int PERM_Info_ApproveSettings = 2131820546;
		 	 public static int PERM_Info_android_permission_GET_ACCOUNTS = 2131820547;
		 	 public static int PERM_Info_android_permission_READ_EXTERNAL_STORAGE = 2131820548;
		 	 public static int PERM_Info_android_permission_WRITE_EXTERNAL_STORAGE = 2131820549;
		 	 public static int PERM_OK = 2131820550;
		 	 public static int PERM_Quit = 2131820551;
		 	 public static int PERM_Settings = 2131820552;
		 	 public static int PERM_SettingsName_android_permission_GET_ACCOUNTS = 2131820553;
		 	 public static int PERM_SettingsName_android_permission_READ_EXTERNAL_STORAGE = 2131820554;
		 	 public static int PERM_SettingsName_android_permission_WRITE_EXTERNAL_STORAGE = 2131820555;

		 	 public static int app_id = 2131820591;
		 	 public static int app_name = 2131820592;
		 	 public static int default_web_client_id = 2131820677;
		 	 public static int facebook_app_id = 2131820714;
		 	 public static int facebook_client_token = 2131820715;
		 	 public static int fb_login_protocol_scheme = 2131820719;
		 	 public static int firebase_database_url = 2131820729;
		 	 public static int game_services_project_id = 2131820730;
		 	 public static int gcm_defaultSenderId = 2131820731;
		 	 public static int google_api_key = 2131820735;
		 	 public static int google_app_id = 2131820736;
		 	 public static int google_crash_reporting_api_key = 2131820737;
		 	 public static int google_storage_bucket = 2131820738;
		 	 public static int kilobytes_per_second = 2131820759;
		 	 public static int notification_download_complete = 2131820921;
		 	 public static int notification_download_failed = 2131820922;
		 	 public static int project_id = 2131821027;
		 	 public static int rustore_app_id = 2131821042;
		 	 public static int rustore_app_scheme = 2131821043;
	         public static int state_completed = 2131821067;
	         public static int state_connecting = 2131821068;
	         public static int state_downloading = 2131821069;
	         public static int state_failed = 2131821070;
	         public static int state_failed_cancelled = 2131821071;
	         public static int state_failed_fetching_url = 2131821072;
	         public static int state_failed_sdcard_full = 2131821073;
	         public static int state_failed_unlicensed = 2131821074;
	         public static int state_fetching_url = 2131821075;
	         public static int state_idle = 2131821076;
	         public static int state_paused_by_request = 2131821077;
	         public static int state_paused_network_setup_failure = 2131821078;
	         public static int state_paused_network_unavailable = 2131821079;
	         public static int state_paused_roaming = 2131821080;
	         public static int state_paused_sdcard_unavailable = 2131821081;
	         public static int state_paused_wifi_disabled = 2131821082;
	         public static int state_paused_wifi_unavailable = 2131821083;
	         public static int state_unknown = 2131821084;
	         public static int text_button_cancel = 2131821088;
	         public static int text_button_cancel_verify = 2131821089;
	         public static int text_button_pause = 2131821090;
	         public static int text_button_resume = 2131821091;
	         public static int text_button_resume_cellular = 2131821092;
	         public static int text_button_wifi_settings = 2131821093;
	         public static int text_paused_cellular = 2131821094;
	         public static int text_paused_cellular_2 = 2131821095;
	         public static int text_validation_complete = 2131821096;
	         public static int text_validation_failed = 2131821097;
	         public static int text_verifying_download = 2131821098;
	         public static int time_remaining = 2131821099;
	         public static int time_remaining_notification = 2131821100;
	 }

	 public static final class style {
	 	 private style() {}

	 	 public static int ButtonBackground = 2131886353;
	 	 public static int NotificationText = 2131886410;
	 	 public static int NotificationTextSecondary = 2131886411;
	 	 public static int NotificationTextShadow = 2131886412;
	 	 public static int NotificationTitle = 2131886413;
	 	 public static int UE4BaseTheme = 2131886841;
	 	 public static int UE4SplashTheme = 2131886842;
	 }

	 public static final class xml {
	 	 private xml() {}

		 public static int provider_paths = 2132017159;
	 }

}
