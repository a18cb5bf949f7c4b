/*
 * Contract for list-backed views: refresh, append one or many items, or clear.
 */
package com.jz.jxzteacher.common.base.imp

interface BaseRecylerViewImp<T> {

    fun update()
    fun add(bean:T)
    fun addAll(beans:List<T>)
    fun clean()
}
