/*
 * Checks two coroutine start helpers against a dispatcher that queues blocks instead of running
 * them. Each test then decides when dispatched work runs and can see whether a start went through
 * the dispatcher.
 */
package app.coroutine

import kotlinx.coroutines.CoroutineDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.IOException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class CoroutineStarterTest {

    /**
     * Completion that only records the result; its context doubles as the interceptor that the
     * start helpers see.
     */
    private class Done<T>(override val context: CoroutineContext) : Continuation<T> {
        var result: Result<T>? = null
        override fun resumeWith(result: Result<T>) { this.result = result }
    }

    private val queue = ArrayList<Runnable>()
    /**
     * CoroutineDispatcher asks for dispatch by default, so every resume through it lands in queue.
     */
    private val queued = object : CoroutineDispatcher() {
        override fun dispatch(context: CoroutineContext, block: Runnable) { queue += block }
    }

    @Test
    fun cancellableStartDispatchesAndReportsStartFailure() {
        val done = Done<Int>(queued)
        suspend { 1 }.startCoroutineCancellable(done)
        assertNull(done.result)
        queue.removeAt(0).run()
        assertEquals(1, done.result!!.getOrNull())

        val boom = IllegalStateException("boom")
        // Keyed by ContinuationInterceptor so the start helper finds it as the interceptor and
        // fails while wrapping the continuation.
        val broken = object : AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
            override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> = throw boom
        }
        val failed = Done<Int>(broken)
        suspend { 1 }.startCoroutineCancellable(failed)
        // The failure reaches the completion as the same exception object rather than being thrown
        // to the caller.
        assertSame(boom, failed.result!!.exceptionOrNull())
    }

    @Test
    fun undispatchedRunsInCallerUntilSuspensionThenDelivers() {
        val caller = Thread.currentThread()
        var ranIn: Thread? = null
        var paused: Continuation<Unit>? = null
        val done = Done<String>(queued)
        suspend {
            ranIn = Thread.currentThread()
            suspendCoroutine<Unit> { paused = it }
            "done"
        }.startCoroutineUndispatched(done)
        assertSame(caller, ranIn)
        // The body ran in the caller up to suspendCoroutine without dispatching.
        assertTrue(queue.isEmpty())
        assertNull(done.result)
        // Resuming goes through the intercepted continuation, so the rest of the body waits in the
        // queue.
        paused!!.resume(Unit)
        queue.removeAt(0).run()
        assertEquals("done", done.result!!.getOrNull())

        val failed = Done<String>(queued)
        val throws: suspend () -> String = { throw IOException("x") }
        throws.startCoroutineUndispatched(failed)
        // A throw before any suspension reaches the completion at once, with nothing queued.
        assertTrue(failed.result!!.exceptionOrNull() is IOException)
    }
}
