package jetbrains.charisma.customfields.complex.common

import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.customfields.persistence.fields.XdFieldBundle
import jetbrains.charisma.customfields.rest.ProjectCustomField
import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.api.rest.RestPublic

/**
 * A project field of a bundle type as the REST API shows it: [T] is the kind of the bundle's values,
 * [B] the kind of the bundle.
 */
@RestPublic
open class BundleProjectCustomField<T : XdField, B : XdFieldBundle<T>> : ProjectCustomField() {
    override val xdEntity: XdBundleProjectCustomField by entityDelegate()
}
