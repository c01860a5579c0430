/*
 * Declares the inputs of a search debug request as properties of a singleton entity that grants
 * access to any caller, each stored through a metadata delegate.
 */
package jetbrains.youtrack.maintenance.rest

import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.IssueFolder
import jetbrains.gap.resource.metadata.delegate
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.youtrack.gaprest.util.SingletonEntity

open class SearchDebugRequest : SingletonEntity() {
    override fun canAccess(): Boolean = true

    /**
     * User and context may be absent, so they use nullable delegates.
     */
    open var user: User? by nullableDelegate()
    open var context: IssueFolder? by nullableDelegate()
    open var query: String by delegate()
    open var applySorts: Boolean by delegate()
    open var disableCaching: Boolean by delegate()
    open var clearCache: Boolean by delegate()
    open var pageSize: Int by delegate()

    open var handle: String? by nullableDelegate()
}
