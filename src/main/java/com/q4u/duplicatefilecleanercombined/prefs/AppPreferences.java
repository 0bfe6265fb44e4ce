/*
 * Keeps scan, notification and per-type check settings in the app's default SharedPreferences.
 * Boolean flags default to true, so a fresh install reads as needing a first full scan and a
 * rescan for every type; the clear methods only ever set them to false. Every setter writes
 * through the one shared editor and commits synchronously, so each value is on disk when the
 * setter returns. Defaults for the notification interval and file type come from the notification
 * package's FileUtils, not the cleaner's FileUtils.
 */
package com.q4u.duplicatefilecleanercombined.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.q4u.duplicatefilecleanercombined.notification.FileUtils;

public final class AppPreferences {
    private final String firstFullScanKey = "key_first_full_scan";
    private final String rescanKey = "key_rescan";
    private final String firstFullScanVidKey = "key_first_full_scan_vid";
    private final String rescanVidKey = "key_rescan_vid";
    private final String firstFullScanAudKey = "key_first_full_scan_aud";
    private final String rescanAudKey = "key_rescan_aud";
    private final String firstFullScanDocKey = "key_first_full_scan_DOC";
    private final String rescanDocKey = "key_rescan_doc";
    private final String notificationKey = "key_notification";
    private final String notificationForFileKey = "key_notification_for_file";
    private final String notificationValueKey = "key_notification_value";
    private final String notificationFileTypeKey = "key_notification_filetype";
    private final String dbCheckTimeVideoKey = "DB_Check_Time_Video";
    private final String dbCheckTimeAudioKey = "DB_Check_Time_Audio";
    private final String dbCheckTimeImageKey = "DB_Check_Time_Image";
    private final String dbCheckTimeDocKey = "DB_Check_Time_Doc";
    private final String lastNotifyTimeKey = "last_notify_time";
    private final String lastFullScanTimeKey = "last_full_scan_time";
    private final String lastAudioScanTimeKey = "last_audio_scan_time";
    private final String lastVideoScanTimeKey = "last_video_scan_time";
    private final String lastImageScanTimeKey = "last_image_scan_time";
    private final String lastDocScanTimeKey = "last_doc_scan_time";
    private final String rescanFileTypeKey = "rescan_file_type";
    private final String scanPendingVideoKey = "scan_pending_video";
    private final String scanPendingAudioKey = "scan_pending_audio";
    private final String scanPendingImageKey = "scan_pending_image";
    private final String scanPendingDocKey = "scan_pending_doc";
    /**
     * Both fields are public, so callers can stage edits on the shared editor; anything staged
     * there is written by the next commit from any setter.
     */
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    /**
     * The editor is created once and reused. Because commit writes all of its pending changes,
     * edits never need a separate editor per call.
     */
    public AppPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }

    /**
     * Reads true until setFirstFullScan(false) is stored; the key strings must stay the same or
     * stored values stop being found.
     */
    public final boolean isFirstFullScan() {
        return preferences.getBoolean(firstFullScanKey, true);
    }

    public final void setFirstFullScan(boolean z) {
        editor.putBoolean(firstFullScanKey, z);
        editor.commit();
    }

    /**
     * The rescan flags start true and no method here sets them back, so once cleared they stay
     * false until the stored data is removed.
     */
    public final boolean isRescan() {
        return preferences.getBoolean(rescanKey, true);
    }

    public final void clearRescan() {
        editor.putBoolean(rescanKey, false);
        editor.commit();
    }

    /**
     * Video, audio and document keep their own copies of the first-scan and rescan flags, each
     * committed separately.
     */
    public final boolean isFirstFullScanVid() {
        return preferences.getBoolean(firstFullScanVidKey, true);
    }

    public final void setFirstFullScanVid(boolean z) {
        editor.putBoolean(firstFullScanVidKey, z);
        editor.commit();
    }

    public final boolean isRescanVid() {
        return preferences.getBoolean(rescanVidKey, true);
    }

    public final void clearRescanVid() {
        editor.putBoolean(rescanVidKey, false);
        editor.commit();
    }

    public final boolean isFirstFullScanAud() {
        return preferences.getBoolean(firstFullScanAudKey, true);
    }

    public final void setFirstFullScanAud(boolean z) {
        editor.putBoolean(firstFullScanAudKey, z);
        editor.commit();
    }

    public final boolean isRescanAud() {
        return preferences.getBoolean(rescanAudKey, true);
    }

    public final void clearRescanAud() {
        editor.putBoolean(rescanAudKey, false);
        editor.commit();
    }

    public final boolean isFirstFullScanDoc() {
        return preferences.getBoolean(firstFullScanDocKey, true);
    }

    public final void setFirstFullScanDoc(boolean z) {
        editor.putBoolean(firstFullScanDocKey, z);
        editor.commit();
    }

    public final boolean isRescanDoc() {
        return preferences.getBoolean(rescanDocKey, true);
    }

    public final void clearRescanDoc() {
        editor.putBoolean(rescanDocKey, false);
        editor.commit();
    }

    /**
     * Notifications count as enabled until a false is stored.
     */
    public final boolean isNotification() {
        return preferences.getBoolean(notificationKey, true);
    }

    public final void setNotification(boolean z) {
        editor.putBoolean(notificationKey, z);
        editor.commit();
    }

    public final void setNotificationForFile(boolean z) {
        editor.putBoolean(notificationForFileKey, z);
        editor.commit();
    }

    /**
     * With nothing stored, the interval is FileUtils.WEEK_MILLIS from the notification package, in
     * milliseconds.
     */
    public final long getNotificationValue() {
        return preferences.getLong(notificationValueKey, FileUtils.WEEK_MILLIS);
    }

    public final void setNotificationValue(long j) {
        editor.putLong(notificationValueKey, j);
        editor.commit();
    }

    /**
     * The file type defaults to FileUtils.FILE_TYPE_ALL until a type is stored.
     */
    public final String getNotificationFileType() {
        return preferences.getString(notificationFileTypeKey, FileUtils.FILE_TYPE_ALL);
    }

    public final void setNotificationFileType(String str) {
        editor.putString(notificationFileTypeKey, str);
        editor.commit();
    }

    public final void setDbCheckTimeVideo(int i) {
        editor.putInt(dbCheckTimeVideoKey, i);
        editor.commit();
    }

    /**
     * The per-type check times are stored as ints and read back as 0 until set.
     */
    public final int getDbCheckTimeVideo() {
        return preferences.getInt(dbCheckTimeVideoKey, 0);
    }

    public final void setDbCheckTimeAudio(int i) {
        editor.putInt(dbCheckTimeAudioKey, i);
        editor.commit();
    }

    public final int getDbCheckTimeAudio() {
        return preferences.getInt(dbCheckTimeAudioKey, 0);
    }

    public final void setDbCheckTimeImage(int i) {
        editor.putInt(dbCheckTimeImageKey, i);
        editor.commit();
    }

    public final int getDbCheckTimeImage() {
        return preferences.getInt(dbCheckTimeImageKey, 0);
    }

    public final void setDbCheckTimeDoc(int i) {
        editor.putInt(dbCheckTimeDocKey, i);
        editor.commit();
    }

    public final int getDbCheckTimeDoc() {
        return preferences.getInt(dbCheckTimeDocKey, 0);
    }

    /**
     * Reads the "last_full_scan_time" key and gives 0 when nothing has been stored.
     */
    public final long getLastFullScanTime() {
        return preferences.getLong("last_full_scan_time", 0);
    }

    public final void setLastAudioScanTime(long j) {
        editor.putLong("last_audio_scan_time", j);
        editor.commit();
    }

    public final void setLastVideoScanTime(long j) {
        editor.putLong("last_video_scan_time", j);
        editor.commit();
    }

    public final void setLastImageScanTime(long j) {
        editor.putLong("last_image_scan_time", j);
        editor.commit();
    }

    public final void setLastDocScanTime(long j) {
        editor.putLong("last_doc_scan_time", j);
        editor.commit();
    }

    public final void setRescanFileType(String str) {
        editor.putString("rescan_file_type", str);
        editor.commit();
    }

    /**
     * A stored type is returned as written; "NA" stands in when none has been stored.
     */
    public final String getRescanFileType() {
        return preferences.getString("rescan_file_type", "NA");
    }

    /**
     * True while a scan of the type was left unfinished (Back mid-scan), false once it completes.
     */
    public final void setScanPendingVideo(boolean z) {
        editor.putBoolean(scanPendingVideoKey, z);
        editor.commit();
    }

    /**
     * Audio counterpart of the pending-scan flag above, committed at once.
     */
    public final void setScanPendingAudio(boolean z) {
        editor.putBoolean(scanPendingAudioKey, z);
        editor.commit();
    }

    /**
     * Image counterpart of the pending-scan flag, committed at once.
     */
    public final void setScanPendingImage(boolean z) {
        editor.putBoolean(scanPendingImageKey, z);
        editor.commit();
    }

    /**
     * Document counterpart of the pending-scan flag, committed at once.
     */
    public final void setScanPendingDoc(boolean z) {
        editor.putBoolean(scanPendingDocKey, z);
        editor.commit();
    }
}
