/*
 * Gathers view ids into one object, so code such as MusicLevelDialog's button lookups
 * (tvOpenByAdd, tvOpenAll, tvMiss) reads them through ViewIds.
 */
package app.ids

import com.zenvalor.vibrator.R

/**
 * The view ids that the screens and dialogs look up, one constant per R.id value.
 */
object ViewIds {
    /**
     * Each entry is a const val, so it compiles only while the matching R.id field is a
     * compile-time constant, and a removed id fails the build here rather than at lookup.
     */
    const val adView = R.id.adView
    const val ivBlockView = R.id.ivBlockView
    const val ivClose = R.id.ivClose
    const val ivLock = R.id.ivLock
    const val ivMusic = R.id.ivMusic
    const val ivPause = R.id.ivPause
    const val ivPlay = R.id.ivPlay
    const val ivSettings = R.id.ivSettings
    const val ivSpeed1 = R.id.ivSpeed1
    const val ivSpeed2 = R.id.ivSpeed2
    const val ivSpeed3 = R.id.ivSpeed3
    const val ivSpeed4 = R.id.ivSpeed4
    const val ivUnlock = R.id.ivUnlock
    const val llMusic = R.id.llMusic
    const val llSpeed1 = R.id.llSpeed1
    const val llSpeed2 = R.id.llSpeed2
    const val llSpeed3 = R.id.llSpeed3
    const val llSpeed4 = R.id.llSpeed4
    const val llVibration = R.id.llVibration
    const val splashContent = R.id.splashContent
    const val tvLater = R.id.tvLater
    const val tvMiss = R.id.tvMiss
    const val tvMusic = R.id.tvMusic
    const val tvOk = R.id.tvOk
    const val tvOpenAll = R.id.tvOpenAll
    const val tvOpenByAdd = R.id.tvOpenByAdd
    const val tvVibration = R.id.tvVibration
}
