/*
 * Selection item with an id and a name, where equality and hash use only id, so two items with the
 * same id count as duplicates in sets and maps.
 */
package com.jz.jxzteacher.model

data class CommonSelectBean(
    var id: String = "",
    var name:String = ""
):BaseModeBean(){
    override  fun equals(other: Any?):Boolean{
        if(this === other) return true

        // A null argument or any other runtime class, including a subclass, gives false.
        if(javaClass!=other?.javaClass) return false

       val otherBean=other as CommonSelectBean
        return  otherBean.id==this.id
    }

    override fun hashCode() =this.id.hashCode()
}
