/*
 * A plain holder for the notification text templates, grouped into progress, completion and
 * failure sections. ForegroundNotification fills it from JSON, and DownloadStatusService reads it
 * when building each notice. Every field starts null and stays null until its section parses.
 */
package com.wellevia.component.notification.state;

public class NotificationConfig {
    private ProgressText progressText;
    private CompleteText completeText;
    private FailText failText;

    public void setProgressText(ProgressText progressText) {
        this.progressText = progressText;
    }

    public ProgressText getProgressText() {
        return progressText;
    }

    public CompleteText getCompleteText() {
        return completeText;
    }

    public FailText getFailText() {
        return failText;
    }

    public void setCompleteText(CompleteText completeText) {
        this.completeText = completeText;
    }

    public void setFailText(FailText failText) {
        this.failText = failText;
    }

    /**
     * percentage must contain ${percentage}. detail must contain ${current/total}, ${speed} and
     * ${time} in that order, since the service splits it after each closing brace and reads the
     * first three pieces.
     */
    public static class ProgressText {
        private String title;
        private String percentage;
        private String detail;

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getPercentage() {
            return percentage;
        }

        public void setPercentage(String percentage) {
            this.percentage = percentage;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Title and text of the auto-cancelling notice posted when the download completes.
     */
    public static class CompleteText {
        private String title;
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Same shape as CompleteText, used for the notice posted when the download fails.
     */
    public static class FailText {
        private String title;
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

}
