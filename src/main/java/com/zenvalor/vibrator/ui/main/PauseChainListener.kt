package com.zenvalor.vibrator.ui.main

import android.animation.Animator
import android.animation.ObjectAnimator

/**
 * Starts animator1 once the animator it is attached to reports its end.
 */
class PauseChainListener(private val animator1: ObjectAnimator) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        animator1.start()
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
