/*
 * Shows the expanded player control and, once its view exists, drives the buffer ring from a 100
 * ms main-thread RxJava timer that is disposed with the view.
 */
package com.calravel.pma.feature.player.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.calravel.databinding.PlayerControlExpandedBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class PlayerControlFragment : Fragment() {

    internal lateinit var expanded: PlayerControlExpandedBinding
    private lateinit var bufferAnimation: Disposable

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        expanded = PlayerControlExpandedBinding.inflate(inflater, container, false)
        return expanded.root
    }

    /**
     * AppTest expects ring progress of tick×5/100 per tick, counting from 0, so the 21st tick
     * reaches 1.0 and take(21) then completes.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // While the stream buffers, 21 ticks fill the ring.
        bufferAnimation = Observable.interval(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .take(21)
            .subscribe(BufferProgressAnimationConsumer(AtomicInteger(), 5, 100, this))
    }

    override fun onDestroyView() {
        // Disposed before super so no tick touches a view that is being destroyed; this throws if
        // onViewCreated never ran.
        bufferAnimation.dispose()
        super.onDestroyView()
    }
}
