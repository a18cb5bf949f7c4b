/*
 * Empty view contract passed to RecordPresenter, which declares no callbacks.
 */
package com.jz.jxzteacher.ui.main.review.video.record

interface RecordView {
}
