/*
 * Awaits each deferred in turn and returns the results in the same order.
 */
package jetbrains.jetpass.core.async

import kotlinx.coroutines.Deferred

suspend fun <T> Iterable<Deferred<T>>.awaitAll(): Iterable<T> = map { it.await() }
