/*
 * Gives the build project field its persistent entity, the only member this class overrides.
 */
package jetbrains.charisma.customfields.complex.build

import jetbrains.charisma.customfields.complex.common.BundleProjectCustomField
import jetbrains.charisma.customfields.complex.common.XdBundleProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdBuild
import jetbrains.charisma.customfields.persistence.fields.XdFieldBundle
import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.api.rest.RestPublic

/**
 * A project field whose values are the builds of a bundle.
 */
@RestPublic
open class BuildProjectCustomField<T : XdBuild, B : XdFieldBundle<T>> : BundleProjectCustomField<T, B>() {
    /**
     * The entity is obtained through entityDelegate and is typed as XdBundleProjectCustomField, so
     * it is the bundle variant of the project field.
     */
    override val xdEntity: XdBundleProjectCustomField by entityDelegate()
}
