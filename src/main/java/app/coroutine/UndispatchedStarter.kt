/*
 * Starts a suspend lambda right away on the calling thread, skipping the dispatcher, while the
 * completion context's thread-context elements are installed. If the lambda returns before
 * suspending, or throws, the result goes to the completion at once. If it suspends, the function
 * returns and the completion is resumed later. withContinuationContext restores the caller's
 * thread state in a finally block, even when the start throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

@PublishedApi
internal fun <T> (suspend () -> T).startCoroutineUndispatched(completion: Continuation<T>) {
    val wrappedCompletion = probeCoroutineCreated(completion)
    // runCatching turns an exception from the lambda's first run into a failure Result for the
    // completion.
    val result = runCatching {
        // run in the caller's thread with the completion's context installed
        val value: Any? = completion.context.withContinuationContext(null) {
            startCoroutineUninterceptedOrReturn(wrappedCompletion)
        }
        // runCatching is inline, so this return leaves the whole function, and a suspended
        // coroutine is not completed here.
        if (value === COROUTINE_SUSPENDED) return
        @Suppress("UNCHECKED_CAST")
        value as T
    }
    wrappedCompletion.resumeWith(result)
}

@PublishedApi
internal fun <R, T> (suspend R.() -> T).startCoroutineUndispatchedWithReceiver(
    receiver: R,
    completion: Continuation<T>
) {
    val wrappedCompletion = probeCoroutineCreated(completion)
    val result = runCatching {
        // run in the caller's thread with the completion's context installed
        val value = completion.context.withContinuationContext(null) {
            startCoroutineUninterceptedOrReturn(receiver, wrappedCompletion)
        }
        if (value === COROUTINE_SUSPENDED) return
        @Suppress("UNCHECKED_CAST")
        value as T
    }
    wrappedCompletion.resumeWith(result)
}

// Installs the thread context of this coroutine context for the block and restores it afterwards.
private inline fun <T> CoroutineContext.withContinuationContext(countOrElement: Any?, block: () -> T): T {
    val oldValue = updateThreadContext(this, countOrElement)
    try {
        return block()
    } finally {
        restoreThreadContext(this, oldValue)
    }
}
