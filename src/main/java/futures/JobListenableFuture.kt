package futures

import androidx.work.impl.utils.futures.SettableFuture

import com.google.common.util.concurrent.ListenableFuture

import j7.c1_2

import java.util.concurrent.CancellationException

class JobListenableFuture<R>(
    private val job: c1_2,
    private val underlying: SettableFuture<R> = SettableFuture.create(),
) : ListenableFuture<R> by underlying {

    init {
        // Mirrors the job's end: normal completion requires set() to have run already;
        // cancellation cancels the future; other failures use the wrapped cause when present.
        job.f { cause ->
            if (cause == null) {
                require(underlying.isDone)
            } else {
                when (cause) {
                    is CancellationException -> underlying.cancel(true)
                    else -> underlying.setException(cause.cause ?: cause)
                }
            }
        }
    }

    fun set(r: R) {
        underlying.set(r)
    }

}
