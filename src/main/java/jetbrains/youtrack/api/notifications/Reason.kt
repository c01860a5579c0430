/*
 * Read-only properties of a reason, tied to an issue id and an optional underlying entity.
 */
package jetbrains.youtrack.api.notifications

import jetbrains.exodus.entitystore.Entity

interface Reason {
    val name: String
    val type: String
    val issueId: String
    val underlyingEntityId: String
    val underlyingEntity: Entity?
    val mask: Int
}
