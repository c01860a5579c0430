package jetbrains.youtrack.imports.runtime

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.imports.api.User

import kotlinx.dnq.XdEntity

/**
 * An event on target by an author given either as an imported user or as a user of this server.
 */
abstract class AbstractEventHandler(
    override val timestamp: Long,
    val author: User?,
    val xdAuthor: XdUser?,
    val target: XdEntity,
    override val initial: Boolean = false
) : EventHandler {

    /**
     * The stored author is the given user, else the imported author's user on this server, else
     * the user running the import.
     */
    override fun createPersistent() {
        doCreatePersistent(xdAuthor ?: author?.let { findUser(it) } ?: xdLoggedInUser)
    }

    protected abstract fun doCreatePersistent(xdAuthor: XdUser)
}
