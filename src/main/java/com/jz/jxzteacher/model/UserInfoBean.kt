package com.jz.jxzteacher.model

/**
 * The user_info block of api/platform/info; nothing reads its fields.
 */
class UserInfoBean
