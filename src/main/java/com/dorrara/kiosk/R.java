package com.dorrara.kiosk;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int admin_menu_item = 2131165303;
        public static int button_cancel = 2131165314;
        public static int button_complete_task = 2131165315;
        public static int button_reset = 2131165316;
        public static int circle_background_warning = 2131165317;
        public static int completed_info_background = 2131165318;
        public static int connected_badge_background = 2131165319;
        public static int done_badge_background = 2131165325;
        public static int gradient_background = 2131165326;
        public static int info_board_background = 2131165345;
        public static int info_card_background = 2131165346;
        public static int led_indicator = 2131165347;
        public static int logo_background = 2131165348;
        public static int offline_badge_background = 2131165421;
        public static int open_badge_background = 2131165422;
        public static int priority_badge_background = 2131165423;
        public static int sync_button_background = 2131165424;
        public static int task_border_critical = 2131165425;
        public static int task_border_high = 2131165426;
        public static int task_border_low = 2131165427;
        public static int task_border_medium = 2131165428;
        public static int urgent_ribbon = 2131165432;

        private drawable() {
        }
    }

    public static final class color {
        public static int ic_launcher_background = 2131034207;

        private color() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int activity_settings = 2131427357;
        public static int dialog_admin_menu = 2131427374;
        public static int dialog_employee_selection = 2131427375;
        public static int dialog_reset_confirmation = 2131427376;
        public static int item_task = 2131427379;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }

    public static final class style {
        public static int FullScreenDialog = 2131755298;
        public static int Theme_NatureMarketKiosk = 2131755634;

        private style() {
        }
    }

    public static final class id {
        public static int adminCloseButton = 2131230791;
        public static int adminConnectedBadge = 2131230792;
        public static int adminFullscreenButton = 2131230793;
        public static int adminOfflineBadge = 2131230794;
        public static int adminSettingsButton = 2131230795;
        public static int adminSyncButton = 2131230796;
        public static int backButton = 2131230813;
        public static int bonusIndicator = 2131230820;
        public static int cancelButton = 2131230829;
        public static int completeButton = 2131230850;
        public static int completedBySection = 2131230851;
        public static int completedByText = 2131230852;
        public static int completerName = 2131230853;
        public static int connectedBadge = 2131230856;
        public static int dateText = 2131230871;
        public static int debugText = 2131230873;
        public static int doneBadge = 2131230893;
        public static int doneTasksBadge = 2131230894;
        public static int employeeList = 2131230913;
        public static int employeeSearch = 2131230914;
        public static int emptyLayout = 2131230915;
        public static int errorLayout = 2131230920;
        public static int errorMessage = 2131230921;
        public static int estimatedTime = 2131230922;
        public static int infoBoardMessage = 2131230968;
        public static int infoBoardSection = 2131230969;
        public static int loadingProgress = 2131230987;
        public static int logoK = 2131230988;
        public static int notesEdit = 2131231064;
        public static int openTasksBadge = 2131231071;
        public static int priorityBadge = 2131231105;
        public static int recyclerView = 2131231111;
        public static int resetButton = 2131231113;
        public static int resetStamp = 2131231114;
        public static int retryButton = 2131231115;
        public static int saveButton = 2131231123;
        public static int settingsButton = 2131231147;
        public static int swipeRefresh = 2131231186;
        public static int syncButton = 2131231187;
        public static int syncEnabledSwitch = 2131231188;
        public static int syncIntervalEdit = 2131231189;
        public static int syncUrlEdit = 2131231190;
        public static int taskCard = 2131231205;
        public static int taskCategory = 2131231206;
        public static int taskDescription = 2131231207;
        public static int taskTitle = 2131231208;
        public static int taskTitleDialog = 2131231209;
        public static int timeSpentEdit = 2131231227;
        public static int timeText = 2131231228;
        public static int urgentRibbon = 2131231248;

        private id() {
        }
    }

    public static final class string {
        public static int app_name = 2131689500;
        public static int app_version = 2131689501;

        private string() {
        }
    }
}
