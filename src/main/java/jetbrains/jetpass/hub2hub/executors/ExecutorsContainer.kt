/*
 * Pairs a local and a remote executor and forwards each body to the matching one.
 */
package jetbrains.jetpass.hub2hub.executors

class ExecutorsContainer(val local: JobExecutor, val remote: JobExecutor) {
    fun <T> local(body: () -> T) =
            local.execute(body)
    fun <T> remote(body: () -> T) =
            remote.execute(body)
}
