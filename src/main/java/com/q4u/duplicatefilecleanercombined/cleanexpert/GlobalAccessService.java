/*
 * Accessibility service that watches notification-state events, which include toasts. It reacts to
 * a toast that this app itself posts with the clear-cache text. When that toast matches, it
 * searches the event's source window for a "Storage" node and then a "Clear Cache" button, and
 * clicks them in that order. onServiceConnected narrows the events delivered to notification
 * changes and broadcasts that the service is ready. extractText turns an event's text list into
 * one newline-joined string used both for logging and for the match.
 */
package com.q4u.duplicatefilecleanercombined.cleanexpert;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

import com.q4u.duplicatefilecleanercombined.R;

import java.util.List;

public class GlobalAccessService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Below API 16 the event is ignored entirely, so no logging or auto-click happens there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            String eventType;
            // Maps the event type to a readable name for the log line only; unlisted types log as
            // "default".
            switch (event.getEventType()) {
                case AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED:
                    eventType = "TYPE_NOTIFICATION_STATE_CHANGED";
                    break;
                case AccessibilityEvent.TYPE_TOUCH_EXPLORATION_GESTURE_END:
                    eventType = "TYPE_TOUCH_EXPLORATION_GESTURE_END";
                    break;
                case AccessibilityEvent.TYPE_TOUCH_EXPLORATION_GESTURE_START:
                    eventType = "TYPE_TOUCH_EXPLORATION_GESTURE_START";
                    break;
                case AccessibilityEvent.TYPE_VIEW_CLICKED:
                    eventType = "TYPE_VIEW_CLICKED";
                    break;
                case AccessibilityEvent.TYPE_VIEW_FOCUSED:
                    eventType = "TYPE_VIEW_FOCUSED";
                    break;
                case AccessibilityEvent.TYPE_VIEW_HOVER_ENTER:
                    eventType = "TYPE_VIEW_HOVER_ENTER";
                    break;
                case AccessibilityEvent.TYPE_VIEW_HOVER_EXIT:
                    eventType = "TYPE_VIEW_HOVER_EXIT";
                    break;
                case AccessibilityEvent.TYPE_VIEW_LONG_CLICKED:
                    eventType = "TYPE_VIEW_LONG_CLICKED";
                    break;
                case AccessibilityEvent.TYPE_VIEW_SCROLLED:
                    eventType = "TYPE_VIEW_SCROLLED";
                    break;
                case AccessibilityEvent.TYPE_VIEW_SELECTED:
                    eventType = "TYPE_VIEW_SELECTED";
                    break;
                case AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED:
                    eventType = "TYPE_VIEW_TEXT_CHANGED";
                    break;
                case AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED:
                    eventType = "TYPE_VIEW_TEXT_SELECTION_CHANGED";
                    break;
                case AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED:
                    eventType = "TYPE_WINDOW_CONTENT_CHANGED";
                    break;
                case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:
                    eventType = "TYPE_WINDOW_STATE_CHANGED";
                    break;
                default:
                    eventType = "default";
                    break;
            }

            CharSequence className = event.getClassName();
            CharSequence packageName = event.getPackageName();
            long time = event.getEventTime();
            String isFullScreen = Boolean.toString(event.isFullScreen());
            // Joined text of the event, with a trailing newline after each part.
            String text = extractText(event);

            Log.v("GlobalAccessService", String.format(
                    "onAccessibilityEvent: [type] %s [class] %s [package] %s [time] %s [fullscreen] %s [text] %s",
                    eventType, className, packageName, time, isFullScreen, text));
            try {
                System.out.println("GlobalAccessService.checkIfSingleClearCache1 "+(event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED));
                System.out.println("GlobalAccessService.checkIfSingleClearCache2 "+event.getPackageName().equals(getPackageName()));
                // Diagnostic output only. It prints both lengths because the extracted text
                // carries trailing newlines that the trim in the real check removes.
                System.out.println("GlobalAccessService.checkIfSingleClearCache3 "+extractText(event).length()+" "+getString(R.string.clear_cache_m).length()+" "+extractText(event).trim().equals(getString(R.string.clear_cache_m).trim()));

                // All four conditions must hold: a notification-state event, from this app's own
                // package, whose class name contains "Toast", with text equal to the clear_cache_m
                // string once both sides are trimmed. Example: a toast whose text list is ["Clear
                // cache"] gives "Clear cache\n", which trims to match a resource string of "Clear
                // cache".
                boolean shouldDoAutoClick =
                        event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED
                                && event.getPackageName().equals(getPackageName())
                                && event.getClassName().toString().contains("Toast")
                                && extractText(event).trim().equals(getString(R.string.clear_cache_m).trim())
                        ;

                if (shouldDoAutoClick) {
                    System.out.println("GlobalAccessService.onAccessibilityEvent1 ");
                    // The node tree searched below is the event's source. Any exception thrown in
                    // this block is caught and printed, so the service keeps running.
                    final AccessibilityNodeInfo parentNodeInfo = event.getSource();
                    System.out.println("GlobalAccessService.onAccessibilityEvent2 ");
                    // findAccessibilityNodeInfosByText matches text containing "Storage",
                    // case-insensitively, anywhere under the source node.
                    List<AccessibilityNodeInfo> nodeInfoList = parentNodeInfo.findAccessibilityNodeInfosByText("Storage");

                    // Only the first match is clicked; the loop exits right after.
                    for (AccessibilityNodeInfo nodeInfo : nodeInfoList) {
                        nodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        break;
                    }
                    System.out.println("GlobalAccessService.onAccessibilityEvent3 ");
                    // Searched after the Storage click, under the same source node.
                    List<AccessibilityNodeInfo> nodeInfoList1 = parentNodeInfo.findAccessibilityNodeInfosByText("Clear Cache");

                    for (AccessibilityNodeInfo nodeInfo : nodeInfoList1) {
                        // Skips text views or labels that merely contain the words and clicks only
                        // the first node whose class is android.widget.Button.
                        if (nodeInfo.getClassName().equals(Button.class.getName())) {
                            nodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                            break;
                        }
                    }
                    System.out.println("GlobalAccessService.onAccessibilityEvent4 ");

                }

            } catch (Exception e) {
                // Failures are only printed; the event is dropped.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInterrupt() {

    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // Runs once the system binds the service, which happens after the user enables it in
        // accessibility settings.
        System.out.println("GlobalAccessService.onServiceConnected");
        // announce that the service is connected
        sendBroadcast(new Intent("com.quantum.settings.junk_clean.action"));

        // listen for notification state changes only
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // setServiceInfo replaces the event filter, so from here on only notification-state
        // changes, such as toasts, reach onAccessibilityEvent.
        info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
        // Events of the same type are delivered at most once per 100 ms.
        info.notificationTimeout = 100;
        // Requests every feedback type.
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;
        this.setServiceInfo(info);
    }

    /**
     * Appends each CharSequence followed by '\n'. No text gives an empty string, and ["A", "B"]
     * gives "A\nB\n", which is why the comparison above trims.
     */
    private static String extractText(AccessibilityEvent event) {
        StringBuilder sb = new StringBuilder();
        for (CharSequence text : event.getText()) {
            // Null entries would be appended as "null" by StringBuilder.
            sb.append(text).append('\n');
        }
        return sb.toString();
    }
}
