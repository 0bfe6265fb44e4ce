/*
 * File helpers for cleaning. formatFileSize turns a byte count into a short localized size string,
 * deleteRecursively removes a tree depth-first, and deleteFiles removes each listed item's path
 * and then notifies a Handler.
 */
package com.q4u.duplicatefilecleanercombined.cleanexpert.utils;

import android.content.Context;
import android.os.Handler;

import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.cleanexpert.model.CleanItem;

import java.io.File;
import java.util.ArrayList;

public final class FileUtils {

	public static String formatFileSize(Context context,
                                        long j) {
		if (context == null) {
			return "";
		}
		float f = (float) j;
		int i = R.string.byte_short;
		// A unit steps up as soon as the value passes 900, not 1024. For example, 1,000,000 bytes
		// gives 976.6 KB, which passes 900 again and becomes 0.95 MB.
		if (f > 900.0f) {
			i = R.string.kilo_byte_short;
			f /= 1024.0f;
		}
		if (f > 900.0f) {
			i = R.string.mega_byte_short;
			f /= 1024.0f;
		}
		if (f > 900.0f) {
			i = R.string.giga_byte_short;
			f /= 1024.0f;
		}
		if (f > 900.0f) {
			i = R.string.tera_byte_short;
			f /= 1024.0f;
		}
		if (f > 900.0f) {
			i = R.string.peta_byte_short;
			f /= 1024.0f;
		}
		// Values under 10 show two decimals, values under 100 one, and larger values none; the
		// default locale picks the decimal mark.
		String format = f < 1.0f ? String.format("%.2f", f)
                : f < 10.0f ? String.format("%.2f", f) : f < 100.0f ? String.format("%.1f", f) : String.format("%.0f", f);
		return context.getResources().getString(R.string.clean_file_size_suffix, new Object[]{format, context.getString(i)});
	}

	public static boolean deleteRecursively(File file) {
		if (file.isDirectory()) {
			String[] children = file.list();
			// list() returns null when the directory cannot be read
			if (children != null) {
				for (String str : children) {
					// The first failure returns false at once, leaving the remaining siblings and
					// the parent in place.
					if (!deleteRecursively(new File(file, str))) {
						return false;
					}
				}
			}
		}
		return file.delete();
	}

	public static void deleteFiles(ArrayList<CleanItem> arrayList, Handler handler) {
		for (CleanItem cleanItem : arrayList) {
			// Null items and items without a path are skipped; File.delete on a non-empty
			// directory fails, and the result is not checked.
			if (!(cleanItem == null || cleanItem.path == null)) {
				File file = new File(cleanItem.path);
				if (file.exists()) {
					file.delete();
				}
			}
		}
		// Message 4354 is sent once, after the loop, whatever each delete did.
		handler.obtainMessage(4354).sendToTarget();
	}
}
