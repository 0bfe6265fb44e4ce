package com.q4u.duplicatefilecleanercombined;

public interface SelectionListener {
    /**
     * page is the sender's tab on ScanAllActivity; count is the number of selected files and
     * label their formatted size.
     */
    void onSelectionChanged(int page, int count, String label);
    void onSelectionCleared();
    void onBackPressed();
}
