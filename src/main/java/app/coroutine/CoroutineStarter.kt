/*
 * Starts suspend lambdas, with or without a receiver, or resumes an existing Continuation<Unit>,
 * by passing them through the context's interceptor and resuming them in cancellable mode with
 * Unit. Each entry point runs inside runSafely, so an exception thrown while creating or
 * dispatching goes to the completion as a failure rather than to the caller.
 */
@file:OptIn(InternalCoroutinesApi::class)

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

fun <T> (suspend () -> T).startCoroutineCancellable(completion: Continuation<T>) =
    runSafely(completion) {
        createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    }

@PublishedApi
internal fun <R, T> (suspend R.() -> T).startCoroutineWithReceiver(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null,
) = runSafely(completion) {
    // When onCancellation is non-null, it is handed to resumeCancellableWith together with the
    // Unit result.
    createCoroutineUnintercepted(receiver, completion).intercepted()
        .resumeCancellableWith(Result.success(Unit), onCancellation)
}

@PublishedApi
internal fun Continuation<Unit>.resumeCancellable(
    completion: Continuation<*>,
) = runSafely(completion) {
    intercepted().resumeCancellableWith(Result.success(Unit))
}

// Any failure while starting is reported to the given completion.
private inline fun runSafely(completion: Continuation<*>, block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
    }
}
