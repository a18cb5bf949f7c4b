// Stand-in for the private base library com.zjw.des: activity start extensions.
package com.zjw.des.extension

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

fun Activity.startAct(clazz: Class<*>) {
    startActivity(Intent(this, clazz))
}

fun Activity.startAct(clazz: Class<*>, bundle: Bundle?) {
    val intent = Intent(this, clazz)
    bundle?.let { intent.putExtras(it) }
    startActivity(intent)
}

fun Fragment.startAct(clazz: Class<*>) {
    startActivity(Intent(requireContext(), clazz))
}

/** The result comes back to this fragment's onActivityResult with [requestCode]. */
fun Fragment.startActForResult(clazz: Class<*>, requestCode: Int) {
    startActivityForResult(Intent(requireContext(), clazz), requestCode)
}
