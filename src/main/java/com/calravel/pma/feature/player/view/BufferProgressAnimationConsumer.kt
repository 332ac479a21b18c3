/*
 * On each tick, advances a shared counter and shows it, divided by count, on the fragment's
 * circular buffer progress view.
 */
package com.calravel.pma.feature.player.view

import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.atomic.AtomicInteger

internal class BufferProgressAnimationConsumer(
    private val progress: AtomicInteger,
    private val step: Int,
    private val count: Int,
    private val fragment: PlayerControlFragment) : Consumer<Long> {

    override fun accept(tick: Long) {
        // getAndAdd returns the value before stepping, so with step 5 and count 100 successive
        // ticks show 0, 0.05, 0.1.
        val progressValue = progress.getAndAdd(step).toFloat() / count
        fragment.expanded.holoCircularBufferProgress.progress = progressValue
    }
}
