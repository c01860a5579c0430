/*
 * Base for single-instance entities whose id is always their $type value.
 */
package jetbrains.youtrack.gaprest.util

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.metadata.DelegateProvider

abstract class SingletonEntity: DelegateProvider<Entity>() {
    override val id: String get() = `$type`
}
