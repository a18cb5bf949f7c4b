/*
 * Holds the app and woks_id strings, both empty by default; unlike the sibling beans, it has no
 * BaseModeBean parent.
 */
package com.jz.jxzteacher.model

data class ScanBean(
        var app: String = "",
        var woks_id:String = ""
)
