/*
 * Immutable data class pairing a type and name with an entity; equality uses all three.
 */
package jetbrains.youtrack.api.notifications

import jetbrains.exodus.entitystore.Entity

data class ReasonStub(val type: String, val name: String, val entity: Entity)
