/*
 * Single row of a scan result: a package or path with its size in bytes, nested child rows and UI
 * flags. Its ordering sorts by size, except that the item labelled with the system_cache string
 * always compares as larger. Because callers sort and then reverse, that entry ends up first.
 */
package com.q4u.duplicatefilecleanercombined.cleanexpert.model;

import com.q4u.duplicatefilecleanercombined.MainApplication;
import com.q4u.duplicatefilecleanercombined.R;

import java.util.ArrayList;

public final class CleanItem implements Comparable {
    public String               label;           // app name
    public String               packageName;     // package name
    public long                 size;            // in bytes
    public ArrayList<CleanItem> children = new ArrayList<>();
    /**
     * cleanable and deletable are set by the scan tasks; for example, the system cache entry is
     * cleanable but not deletable.
     */
    public boolean              cleanable = false;
    public boolean              deletable = true;
    public boolean              checked = true;
    public boolean              visible = true; // row shown; toggled by its header row
    public String path;

    /**
     * Example: sizes 10 and 20 give -1. Any item against the "System Cache" label gives -1, so
     * after the scan tasks sort and reverse, the system cache row leads.
     */
    @Override
    public final int compareTo(Object obj) {
        CleanItem block = (CleanItem) obj;
        // Looked up from resources on every comparison through the application singleton, so it
        // follows the current locale.
        String systemCache = MainApplication.getInstance().getString(R.string.system_cache);
        // always treat 'System Cache' label as largest
        if (label != null && label.equals(systemCache)) {
            return 1;
        } else if (block.label != null && block.label.equals(systemCache)) {
            return -1;
        }

        // Plain size order for all other labels, including null ones.
        if (size > block.size) return 1;
        else if (size < block.size) return -1;
        else return 0;
    }
}
