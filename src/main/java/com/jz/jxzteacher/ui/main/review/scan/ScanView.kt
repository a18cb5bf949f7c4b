/*
 * Contract the scan presenter talks to; it declares no methods.
 */
package com.jz.jxzteacher.ui.main.review.scan

interface ScanView {
}
