/*
 * Resolves a color resource to its int value through ContextCompat.
 */
package com.zenvalor.vibrator.util.extentions

import android.app.Activity
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun Activity.getColor(@ColorRes id: Int): Int {
    return ContextCompat.getColor(this, id)
}
