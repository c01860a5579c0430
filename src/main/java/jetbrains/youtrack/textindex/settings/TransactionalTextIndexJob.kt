/*
 * Wraps another job so it runs inside a read-only transaction, with the server principal
 * temporarily set to the user bean registered as textIndexUser. As a DecoratorJob it takes the
 * wrapped job's processor, and both newDecoratorJob overrides return this type, so wrapping again
 * keeps the same transaction and principal setup.
 */
package jetbrains.youtrack.textindex.settings

import jetbrains.exodus.core.dataStructures.Priority
import jetbrains.exodus.core.execution.DecoratorJob
import jetbrains.exodus.core.execution.Job
import jetbrains.mps.webr.userManagement.runtime.PrincipalManager
import jetbrains.youtrack.core.legacy.transactionalReadonly
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.getPrincipalManager
import jetbrains.springframework.configuration.runtime.ServiceLocator

class TransactionalTextIndexJob : DecoratorJob {
    constructor()

    constructor(decorated: Job) : super(decorated.processor, decorated) {
    }

    constructor(decorated: Job, priority: Priority) : super(decorated.processor, priority, decorated) {
    }

    // runs the decorated job in a read-only transaction as the text index user
    override fun execute() = transactionalReadonly {
        // The bean is looked up on every run, so it must exist and be an XdUser, or the cast
        // throws before any principal is set.
        val user = ServiceLocator.getBean("textIndexUser") as XdUser
        val job = this
        val userEntity = user.entity
        val principalManager: PrincipalManager = getPrincipalManager()
        // The finally block clears the temporary principal even when the decorated job throws, so
        // later work is not left running as this user.
        try {
            principalManager.setTemporaryServerPrincipal(userEntity)
            job.executeDecorated()
        } finally {
            principalManager.unsetTemporaryServerPrincipal()
        }
    }

    override fun newDecoratorJob(decorated: Job): TransactionalTextIndexJob = TransactionalTextIndexJob(decorated)

    override fun newDecoratorJob(decorated: Job, priority: Priority): TransactionalTextIndexJob = TransactionalTextIndexJob(decorated, priority)
}
