package com.zenvalor.vibrator.util.extentions

import android.view.View

/** Make View invisible */
fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

/** Make View visible */
fun View.makeVisible() {
    visibility = View.VISIBLE
}

/** Make View gone */
fun View.makeGone() {
    visibility = View.GONE
}

/** Runs [code] on click, ignoring clicks that come within 300 ms of the last handled one */
fun View.setOnThrottledClickListener(code: (view: View) -> Unit) {
    // Each listener keeps its own timer. It starts at 0, so the first click always runs. Rejected
    // clicks do not reset it: clicks at 0, 200 and 350 ms run at 0 and 350.
    val listener = object : View.OnClickListener {
        private var lastClickTime: Long = 0
        override fun onClick(view: View) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - lastClickTime >= 300L) {
                lastClickTime = currentTimeMillis
                code(view)
            }
        }
    }
    setOnClickListener(listener)
}
