package com.q4u.duplicatefilecleanercombined.cleanexpert.model;

import java.util.ArrayList;

/********************
 * Container for a group of CleanItems
 **********/

public final class CleanGroup {
    /**
     * Items grouped under one title. size, key and checkedCount are set by callers and are never
     * derived from the children here.
     */
    public ArrayList<CleanItem> children = new ArrayList<>();
    public String               title;
    public long                 size;
    public int                  key;
    public int                  checkedCount;
}
