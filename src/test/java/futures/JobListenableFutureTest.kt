/*
 * Drives JobListenableFuture from the coroutine Job it wraps. A value set before the job completes
 * comes back from get(). Cancelling the job cancels the future. An exceptional end reaches get()
 * as an ExecutionException whose cause the test pins down.
 */
package futures

import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.IOException
import java.util.concurrent.ExecutionException

class JobListenableFutureTest {

    private fun failure(cause: Throwable): Throwable? {
        val job = Job()
        val future = JobListenableFuture<String>(job)
        job.completeExceptionally(cause)
        return assertThrows(ExecutionException::class.java) { future.get() }.cause
    }

    @Test
    fun futureFollowsTheJobsEnd() {
        val done = Job()
        val completed = JobListenableFuture<String>(done)
        // The value is set before complete(), so get() can return it as soon as the job ends.
        completed.set("ok")
        done.complete()
        assertEquals("ok", completed.get())

        val cancelled = Job()
        val future = JobListenableFuture<String>(cancelled)
        cancelled.cancel()
        assertTrue(future.isCancelled)

        val root = IOException("root")
        // An IllegalStateException wrapping a cause is expected to surface as that inner
        // IOException, not as itself.
        assertSame(root, failure(IllegalStateException("wrapped", root)))
        assertSame(root, failure(root))
    }
}
