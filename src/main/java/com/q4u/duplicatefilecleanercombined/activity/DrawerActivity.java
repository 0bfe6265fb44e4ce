package com.q4u.duplicatefilecleanercombined.activity;

/**
 * Superclass of the duplicate-result screens. None of them shows a drawer, so it adds nothing to
 * BaseActivity.
 */
public abstract class DrawerActivity extends BaseActivity {
}
