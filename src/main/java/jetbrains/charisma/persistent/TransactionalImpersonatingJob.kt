package jetbrains.charisma.persistent

import jetbrains.exodus.core.execution.Job
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.security.runAs
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull

/**
 * A job that runs [doExecute] in a transaction as the user who was logged in when the job was made.
 */
abstract class TransactionalImpersonatingJob : Job() {
    private val user = xdLoggedInUserOrNull

    override fun execute() {
        transactional {
            val user = user
            if (user == null) doExecute() else runAs(user) { doExecute() }
        }
    }

    abstract fun doExecute()
}
