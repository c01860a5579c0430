package jetbrains.jetpass.userManagement.userJob

import java.util.concurrent.CancellationException

/**
 * Lets long work (an archive extraction, an LDAP synchronization) stop between steps once its job
 * was cancelled.
 */
interface CancellationToken {
    /**
     * Throws [CancellationException] when the work was cancelled; returns otherwise.
     */
    fun checkCanceled()

    companion object {
        /**
         * For work that nobody can cancel: never throws.
         */
        val NOOP: CancellationToken = object : CancellationToken {
            override fun checkCanceled() {}
        }
    }
}
