package com.zenvalor.vibrator.ui.main

import android.animation.Animator
import android.animation.ObjectAnimator

/**
 * Starts [next] once the animator it is attached to reports its end.
 */
class PlayChainListener(private val next: ObjectAnimator) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        next.start()
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
