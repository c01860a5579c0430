/*
 * Exposes a linked user's stored metadata as a read-only resource with the fixed id "user_meta".
 * ringId, visibleName and postfix are read straight from the wrapped LinkedUserMetaJson, while
 * canReadProfile is worked out again on every read for the currently logged-in user.
 */
package jetbrains.youtrack.reports.impl.time.gap

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.charisma.persistent.hubUuidResolver
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.reports.impl.time.LinkedUserMetaJson

open class LinkedUserMetaData(@JsonIgnore val user: LinkedUserMetaJson) : DelegateProvider<LinkedUserMetaData>() {
    open override val id: String = "user_meta"

    open val ringId: String by readOnlyDelegate { user.ringId }

    open override fun canAccess() = true

    /**
     * False when the ringId does not resolve to a user; otherwise it is the resolved user's READ
     * access check for the logged-in user.
     */
    open val canReadProfile: Boolean
        get() = hubUuidResolver.resolveUser(user.ringId)?.isAccessible(Operation.READ, xdLoggedInUser) ?: false

    open val visibleName: String by readOnlyDelegate { user.visibleName }

    open val postfix: String? by readOnlyDelegate { user.postfix }
}
