/*
 * String constants shared as keys for a work ID and an uncommented count.
 */
package com.jz.jxzteacher.model

object BundleKeys {
    const val WORK_ID="work_id"
    const val UN_COMMENT_COUNT="un_comment_count"
}
