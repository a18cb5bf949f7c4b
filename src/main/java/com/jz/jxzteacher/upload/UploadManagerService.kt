package com.jz.jxzteacher.upload

/**
 * Intent action and extra names carry the app package prefix so they do not clash with intents
 * from other apps.
 */
private const val ACTION_START_UPLOAD = "com.jz.jxzteacher.service.action.START_UPLOAD"
private const val ACTION_CANCEL_UPLOAD = "com.jz.jxzteacher.service.action.CANCEL_UPLOAD"
private const val EXTRA_UPLOAD_WORK_BEAN = "com.jz.jxzteacher.service.extra.workBean"
private const val CHANNEL_ID = "upload"
private const val CHANNEL_NAME = "upload_video"
private const val COMPRESS_SUFFIX = "_compress.mp4"
