// Stand-in for the feedback service's notice kinds: where FeedbackAgent would show its notice.
package com.feedback;

public enum FeedbackNotice {
	NotificationBar
}
