/*
 * Empty SherlockActivity subclass with no behavior of its own.
 */
package com.alravan.jy.ui;

import com.actionbarsherlock.app.SherlockActivity;

public class CameraActivity extends SherlockActivity {
}
