package com.q4u.duplicatefilecleanercombined.notification;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.q4u.duplicatefilecleanercombined.R;

import java.io.File;
import java.math.BigDecimal;

public final class FileUtils {

    /**
     * The size in the largest unit it reaches, at one decimal. For example, 1536 bytes gives
     * 1.5KB and 1.9 GB gives 1.9GB. Sizes under 1024 bytes are given in KB, 512 bytes as 0.5KB.
     */
    public static String formatSize(long size) {
        double d;
        StringBuilder sb;
        String str;
        if (size >= 1024 * 1024 * 1024) {
            d = (double) size / (1024 * 1024 * 1024);
            sb = new StringBuilder();
            sb.append(formatOneDecimal(d));
            str = "GB";
        } else if (size >= 1024 * 1024) {
            d = (double) size / (1024 * 1024);
            sb = new StringBuilder();
            sb.append(formatOneDecimal(d));
            str = "MB";
        } else {
            d = (double) size / 1024;
            sb = new StringBuilder();
            sb.append(formatOneDecimal(d));
            str = "KB";
        }
        sb.append(str);
        return sb.toString();
    }

    private static String formatOneDecimal(double d) {
        return new BigDecimal(d).setScale(1, BigDecimal.ROUND_HALF_EVEN).toString();
    }

    // Loads the file into the view with a transparent placeholder and a thumbnail at a tenth of the size.
    public static void loadThumbnail(Context context, String path, ImageView imageView) {
        Glide.with(context).load(Uri.fromFile(new File(path)))
                .apply(new RequestOptions().placeholder(R.drawable.transparent))
                .thumbnail(0.1f).into(imageView);
    }

    public static final String externalStorageDir = Environment.getExternalStorageDirectory().toString();
    /**
     * 24 × 3600 × 1000 = 86,400,000 ms. The long suffix keeps the product out of int arithmetic.
     */
    public static long DAY_MILLIS = 24 * 3600 * 1000L;
    /**
     * 604,800,000 ms, which is seven days.
     */
    public static long WEEK_MILLIS = DAY_MILLIS * 7;
    /**
     * 1,296,000,000 ms, which is fifteen days.
     */
    public static long HALF_MONTH_MILLIS = DAY_MILLIS * 15;

    public static long LEGACY_EXPIRY_MILLIS = -1702967296L;
    public static String FILE_TYPE_ALL = "ALL_FILE";
    public static String FILE_TYPE_VIDEO = "DUPLICATE_VIDEO";
    public static String FILE_TYPE_AUDIO = "DUPLICATE_AUDIO";
    public static String FILE_TYPE_IMAGE = "DUPLICATE_IMAGE";
    public static String FILE_TYPE_DOCS = "DUPLICATE_DOCS";
}
