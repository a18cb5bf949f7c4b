/*
 * Empty view contract that ClipActivity implements for its presenter.
 */
package com.jz.jxzteacher.ui.main.review.video.clip

interface ClipView {
}
