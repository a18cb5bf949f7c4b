/*
 * Wraps a single id string and is Serializable, so it can pass through Java serialization.
 */
package com.jz.jxzteacher.model

import java.io.Serializable

data class IdBean(
        var id: String = ""
):BaseModeBean(),Serializable
