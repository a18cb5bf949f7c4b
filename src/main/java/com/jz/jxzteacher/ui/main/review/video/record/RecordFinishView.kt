/*
 * Empty contract for the finish screen, which declares no callbacks.
 */
package com.jz.jxzteacher.ui.main.review.video.record

interface RecordFinishView {
}
