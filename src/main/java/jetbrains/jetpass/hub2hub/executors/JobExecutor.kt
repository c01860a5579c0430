/*
 * Runs an action in some execution context and returns its result.
 */
package jetbrains.jetpass.hub2hub.executors

interface JobExecutor {
    fun <V> execute(action: () -> V): V
}
