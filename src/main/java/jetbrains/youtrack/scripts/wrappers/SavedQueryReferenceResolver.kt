/*
 * Resolves a SavedQuery reference string to the first saved query entity that the logged-in user
 * can see. A null string or a missing user yields null.
 */
package jetbrains.youtrack.scripts.wrappers

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.youtrack.persistent.findVisibleQueries
import kotlinx.dnq.query.firstOrNull
import jetbrains.youtrack.persistent.security.basicSecurityCache

import org.springframework.stereotype.Component

@Component
class SavedQueryReferenceResolver : EnumReferenceResolver<Entity> {
    override val typeName: String
        get() = "SavedQuery"

    override fun resolve(enumReference: String?): Entity? {
        if (enumReference == null) return null

        // Visibility is checked against this user, so with nobody logged in the reference resolves
        // to null instead of to some query.
        val user = xdLoggedInUserOrNull ?: return null
        return findVisibleQueries(
                user,
                enumReference,
                basicSecurityCache).firstOrNull()?.entity
    }
}
