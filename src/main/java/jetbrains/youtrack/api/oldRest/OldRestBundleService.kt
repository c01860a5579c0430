/*
 * Builds a bean object, possibly null, from a nullable field entity.
 */
package jetbrains.youtrack.api.oldRest

import jetbrains.exodus.entitystore.Entity

interface OldRestBundleService {
    fun newFieldBean(field: Entity?): Any?
}
