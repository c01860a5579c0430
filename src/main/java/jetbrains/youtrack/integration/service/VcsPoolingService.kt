/*
 * Base for integrations that pull changes from a server. The async variants hand pulls to
 * quartzThreadExecutor and return without waiting for them.
 */
package jetbrains.youtrack.integration.service

import jetbrains.charisma.persistent.quartzThreadExecutor
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.persistence.XdVcsServer

abstract class VcsPoolingService<S: XdVcsServer, T : XdVcsChangeProcessor> : AbstractVcsService<T>() {

    abstract fun pull(server: S)
    abstract fun pull(server: S, processor: T)

    open fun asyncPull(server: S, processors: Collection<T>) {
        // One task pulls the processors one after another, and an exception stops the rest.
        quartzThreadExecutor.execute {
            processors.forEach { pull(server, it) }
        }
    }

    open fun asyncPull(server: S, processor: T) {
        quartzThreadExecutor.execute { pull(server, processor) }
    }
}
