/*
 * Contract the web page screen implements, declaring no methods.
 */
package com.jz.jxzteacher.ui.web

interface H5View {
}
