/*
 * A version value with a released flag and optional start and release dates, plus its bundle. Like
 * the other bundles, it names its value type through elementType, so createElement makes
 * XdProjectVersion entities with the next ordinal.
 */
package jetbrains.charisma.customfields.persistence.fields

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdNullableLongProp

/**
 * A version; dates are in milliseconds.
 */
@ApiClass
@ApiDoc("Represents a value in a custom field that stores a version type.")
class XdProjectVersion(entity: Entity) : XdField(entity) {
    companion object : XdNaturalEntityType<XdProjectVersion>("ProjectVersion", LegacyStoreContainer)

    /**
     * Stored apart from releaseDate: a version can be marked released with no date set, or have a
     * release date while still unreleased.
     */
    @ApiDoc("If the version is released, this property is `true`.")
    var released: Boolean by xdBooleanProp()

    @ApiDoc("The release date that is associated with the version.")
    var releaseDate: Long? by xdNullableLongProp()

    @ApiDoc("The start date that is associated with the version.")
    var startDate: Long? by xdNullableLongProp()
}

class XdProjectVersionsBundle(entity: Entity) : XdFieldBundle<XdProjectVersion>(entity) {
    companion object : XdNaturalEntityType<XdProjectVersionsBundle>("ProjectVersionsBundle", LegacyStoreContainer)

    override val elementType get() = XdProjectVersion
}
