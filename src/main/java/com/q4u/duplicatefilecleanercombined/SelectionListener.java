package com.q4u.duplicatefilecleanercombined;

public interface SelectionListener {
    /**
     * count and size give the current selection; label is the formatted size text.
     */
    void onSelectionChanged(int count, int size, String label);
    void onSelectionCleared();
    void onBackPressed();
}
