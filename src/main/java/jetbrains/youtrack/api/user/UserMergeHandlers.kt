/*
 * Merges one user into another, or deletes a user while handing its data to a successor, by
 * running every injected UserMergeHandler in ascending priority order. Both operations first
 * reject the same-user and guest cases. They then run the handlers while the rule engine ignores
 * the current thread, flushing after each handler and reverting that handler's changes if the
 * flush fails. Finally they delete the source user.
 */
package jetbrains.youtrack.api.user

import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.youtrack.api.application.RuleEngine
import jetbrains.youtrack.api.application.ruleEngine
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.legacy.revert
import jetbrains.youtrack.core.persistent.user.XdUser
import mu.KLogging
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class UserMergeHandlers() {

    @Autowired
    lateinit var handlers: List<UserMergeHandler>

    fun merge(from: XdUser, into: XdUser) {
        // The check throws before any handler runs, so nothing has been changed yet.
        if (from == into) {
            throwConstraintsValidationException(from, "Can't merge a user with itself")
        }
        if (from.isGuest) {
            throwConstraintsValidationException(from, "Guest user can't be merged into other user")
        }

        ruleEngine.ignoreThread {
            // A lower priority value runs first. A failed flush is logged and reverted, and the
            // loop moves on to the next handler instead of aborting.
            handlers.sortedBy { it.priority }.forEach {
                it.userMerged(from, into)
                try {
                    flush()
                } catch (e: Exception) {
                    logger.warn("An error occurred during user merge", e)
                    revert()
                }
            }
        }
        // This runs even if some handlers' changes were reverted above.
        from.delete()
    }

    fun deleteWithSuccessor(toDelete: XdUser, successor: XdUser) {
        if (toDelete == successor) {
            throwConstraintsValidationException(toDelete, "A user can't be its own successor")
        }
        if (toDelete.isGuest) {
            throwConstraintsValidationException(toDelete, "Guest user can't be deleted")
        }

        ruleEngine.ignoreThread {
            handlers.sortedBy { it.priority }.forEach {
                it.userDeleted(toDelete, successor)
                try {
                    flush()
                } catch (e: Exception) {
                    logger.warn("An error occurred during user removal", e)
                    revert()
                }
            }
        }
        toDelete.delete()
    }

    /**
     * A removed user's entity is left out, so the exception then carries only the message.
     */
    private fun throwConstraintsValidationException(from: XdUser, message: String): Nothing {
        throw if (from.isRemoved) {
            ConstraintsValidationException(UserConstraintValidationException(message))
        } else {
            ConstraintsValidationException(UserConstraintValidationException(message, from.entity))
        }
    }

    // Runs the closure with the current thread ignored by the rule engine, restoring the previous state afterwards
    private fun RuleEngine.ignoreThread(closure: () -> Unit) {
        // Remembering the prior state lets nested calls leave an outer caller's ignore setting in
        // place.
        val ignoredAlready = isIgnoreThread
        if (!ignoredAlready) {
            addIgnoreThread()
        }
        try {
            closure()
        } finally {
            if (!ignoredAlready) {
                removeIgnoreThread()
            }
        }
    }

    companion object : KLogging()
}
