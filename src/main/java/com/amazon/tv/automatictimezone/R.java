package com.amazon.tv.automatictimezone;

public final class R {

	public static final class attr {
	}
	
	public static final class style {
		
		public static final int AppBaseTheme = 0x7f040000;
		
		public static final int AppTheme = 0x7f040001;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f050000;
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f020000;
		public static final int ic_website_amazon_dark = 0x7f020001;
	}
	
	
	public static final class string {
		public static final int app_name = 0x7f030000;
		public static final int notification_content_text = 0x7f030001;
		public static final int notification_content_title = 0x7f030002;
		public static final int user_preference_button_decline = 0x7f030003;
		public static final int user_preference_button_ok = 0x7f030004;
		public static final int user_preference_button_settings = 0x7f030005;
		public static final int user_preference_content = 0x7f030006;
		public static final int user_preference_title = 0x7f030007;		
	}

}
