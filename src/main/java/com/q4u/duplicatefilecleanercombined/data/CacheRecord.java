/*
 * Plain mutable record of a label, name, time, path and checked flag, with no behaviour.
 */
package com.q4u.duplicatefilecleanercombined.data;

public final class CacheRecord {
    public String               label;
    public String               name;
    public Long                 time;
    public boolean              checked;
    public String path;

}
