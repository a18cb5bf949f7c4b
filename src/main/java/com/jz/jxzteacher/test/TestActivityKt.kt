package com.jz.jxzteacher.test

/**
 * File-private, so these are visible only inside this file.
 */
private const val TAG = "TestActivity"
private const val REQUEST_TAKE_GALLERY_VIDEO = 100
