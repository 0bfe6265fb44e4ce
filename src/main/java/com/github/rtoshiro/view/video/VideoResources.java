/*
 * Holds integer resource identifiers for the video controls, grouped into nested classes by kind:
 * drawables, view ids and one layout. Each value is a static final int literal, so Java treats it
 * as a compile-time constant and copies it into any class that uses it. Changing a value therefore
 * means recompiling those classes.
 */
package com.github.rtoshiro.view.video;

public final class VideoResources {

    /**
     * All drawable ids share the 0x7f07 prefix and rise by one per entry, from 0x7f0700c1 to
     * 0x7f0700d1.
     */
    public static final class Drawable {
        public static final int fvl_control_disabled = 0x7f0700c1;
        public static final int fvl_control_focused = 0x7f0700c2;
        public static final int fvl_control_normal = 0x7f0700c3;
        public static final int fvl_control_pressed = 0x7f0700c4;
        public static final int fvl_fullscreen_reader = 0x7f0700c5;
        public static final int fvl_fullscreen_reader_white = 0x7f0700c6;
        public static final int fvl_pause_reader = 0x7f0700c7;
        public static final int fvl_pause_reader_white = 0x7f0700c8;
        public static final int fvl_play_reader = 0x7f0700c9;
        public static final int fvl_play_reader_white = 0x7f0700ca;
        public static final int fvl_primary = 0x7f0700cb;
        public static final int fvl_progress = 0x7f0700cc;
        public static final int fvl_secondary = 0x7f0700cd;
        public static final int fvl_selector_fullscreen = 0x7f0700ce;
        public static final int fvl_selector_pause = 0x7f0700cf;
        public static final int fvl_selector_play = 0x7f0700d0;
        public static final int fvl_track = 0x7f0700d1;
    }

    /**
     * View ids share the 0x7f08 prefix, but only the vcv entries are consecutive.
     */
    public static final class Id {

        public static final int rel_videocontrols = 0x7f080162;
        public static final int vcv_img_fullscreen = 0x7f08020d;
        public static final int vcv_img_play = 0x7f08020e;
        public static final int vcv_seekbar = 0x7f08020f;
        public static final int vcv_txt_elapsed = 0x7f080210;
        public static final int vcv_txt_total = 0x7f080211;
    }

    /**
     * The single layout id sits under its own 0x7f0b prefix.
     */
    public static final class Layout {
        public static final int view_videocontrols = 0x7f0b009f;
    }
}
