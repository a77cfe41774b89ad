package com.wellevia.component.download.status;

public final class R {
    private R() {
    }

    public static final class string {

        public static final int wellevia_component_download_permission = 2131755492;

        public static final int wellevia_component_download_permission_denied = 2131755493;

        public static final int wellevia_component_download_permission_retry = 2131755494;

        public static final int wellevia_component_download_status_channel_name;

        public static final int wellevia_component_download_status_downloading_content;

        public static final int wellevia_component_download_status_downloading_title;

        public static final int wellevia_component_download_status_end;

        public static final int wellevia_component_download_status_initializing;

        public static final int wellevia_component_download_status_no;

        public static final int wellevia_component_download_status_notification_setting_content;

        public static final int wellevia_component_download_status_notification_setting_title;

        public static final int wellevia_component_download_status_start;

        public static final int wellevia_component_download_status_title;

        public static final int wellevia_component_download_status_yes;

        public static final int wellevia_permission_language = 2131755506;

        public static final int wellevia_permission_perm_cancel = 2131755507;

        public static final int wellevia_permission_perm_confirm = 2131755508;

        public static final int wellevia_permission_perm_retry = 2131755509;

        public static final int wellevia_permission_perm_setting = 2131755510;

        static {
            wellevia_component_download_status_channel_name = 2131755495;
            wellevia_component_download_status_downloading_content = 2131755496;
            wellevia_component_download_status_downloading_title = 2131755497;
            wellevia_component_download_status_end = 2131755498;
            wellevia_component_download_status_initializing = 2131755499;
            wellevia_component_download_status_no = 2131755500;
            wellevia_component_download_status_notification_setting_content = 2131755501;
            wellevia_component_download_status_notification_setting_title = 2131755502;
            wellevia_component_download_status_start = 2131755503;
            wellevia_component_download_status_title = 2131755504;
            wellevia_component_download_status_yes = 2131755505;
        }

        private string() {
        }
    }
}
