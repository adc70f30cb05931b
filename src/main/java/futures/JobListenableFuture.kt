/*
 * Exposes a coroutine Job as a ListenableFuture: results arrive through set, while the Job's
 * completion drives cancellation and failure of the same underlying future.
 */
package futures

import androidx.work.impl.utils.futures.SettableFuture

import com.google.common.util.concurrent.ListenableFuture

import kotlinx.coroutines.Job

import java.util.concurrent.CancellationException

class JobListenableFuture<R>(
    private val job: Job,
    private val underlying: SettableFuture<R> = SettableFuture.create(),
) : ListenableFuture<R> by underlying {

    init {
        job.invokeOnCompletion { cause ->
            if (cause == null) {
                // If the Job finishes normally without a prior set, require throws inside the
                // completion handler.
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
