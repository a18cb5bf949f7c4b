// Stand-in for the private base library com.zjw.des: outcome of a payment.
package com.zjw.des.listeners

interface PayResultListener {
    fun optSuccess()
    fun optFailure()
}
