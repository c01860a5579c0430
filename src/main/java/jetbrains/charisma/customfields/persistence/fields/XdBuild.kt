/*
 * A build value for build fields, and the bundle that holds such values. XdFieldBundle creates
 * members through elementType, so createElement and findOrCreateElement in this bundle make
 * XdBuild entities.
 */
package jetbrains.charisma.customfields.persistence.fields

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdNullableLongProp

/**
 * A build; [assembleDate] is when it was built (milliseconds).
 */
@ApiClass
@ApiDoc("Represents a value in a custom field that stores a build type.")
class XdBuild(entity: Entity) : XdField(entity) {
    companion object : XdNaturalEntityType<XdBuild>("Build", LegacyStoreContainer)

    /**
     * Nullable, so a build with no known assembly time stores no value rather than 0.
     */
    @ApiDoc("The date and time when the build was assembled.")
    var assembleDate: Long? by xdNullableLongProp()
}

class XdBuildsBundle(entity: Entity) : XdFieldBundle<XdBuild>(entity) {
    companion object : XdNaturalEntityType<XdBuildsBundle>("BuildsBundle", LegacyStoreContainer)

    override val elementType get() = XdBuild
}
