package jetbrains.youtrack.integration.service

import jetbrains.youtrack.core.persistent.user.XdSuperUser
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor

/**
 * Runs the processing of one change processor as the integration user, one run of a processor
 * at a time, and only while the processor and its service are enabled.
 */
abstract class RestrictionsExecutor<T : XdVcsChangeProcessor>(
        protected val processor: T,
        protected val service: VcsService<T>,
        protected val vcsCommonService: VcsCommonService,
        private val userGetter: () -> XdSuperUser
) {
    /**
     * Takes the processor for a run; false when another run holds it.
     */
    protected abstract fun acquire(): Boolean

    fun execute(action: () -> Unit) {
        if (!service.isEnabled(processor)) {
            processor.logInfo("Integration is disabled, processing skipped")
            return
        }
        if (!acquire()) {
            processor.logInfo("Processing is already running, skipped")
            return
        }
        val manager = principalManager
        try {
            manager.setTemporaryServerPrincipal(userGetter().entity)
            action()
        } finally {
            manager.unsetTemporaryServerPrincipal()
            progressStateHolder.endRun(processor)
        }
    }
}

/**
 * Gives up when the processor is busy.
 */
class StrongRestrictionsExecutor<T : XdVcsChangeProcessor>(
        processor: T,
        service: VcsService<T>,
        vcsCommonService: VcsCommonService,
        userGetter: () -> XdSuperUser
) : RestrictionsExecutor<T>(processor, service, vcsCommonService, userGetter) {
    override fun acquire(): Boolean = progressStateHolder.startRun(processor)
}

/**
 * Waits for a busy processor to become free (a payload pushed by the hosting is not lost).
 */
class SoftRestrictionsExecutor<T : XdVcsChangeProcessor>(
        processor: T,
        service: VcsService<T>,
        vcsCommonService: VcsCommonService,
        userGetter: () -> XdSuperUser
) : RestrictionsExecutor<T>(processor, service, vcsCommonService, userGetter) {
    override fun acquire(): Boolean {
        repeat(ATTEMPTS) {
            if (progressStateHolder.startRun(processor)) {
                return true
            }
            Thread.sleep(WAIT_MILLIS)
        }
        return progressStateHolder.startRun(processor)
    }

    private companion object {
        const val ATTEMPTS = 60
        const val WAIT_MILLIS = 1000L
    }
}
