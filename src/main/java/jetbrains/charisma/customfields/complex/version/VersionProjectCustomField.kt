package jetbrains.charisma.customfields.complex.version

import jetbrains.charisma.customfields.complex.common.BundleProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdFieldBundle
import jetbrains.charisma.customfields.persistence.fields.XdProjectVersion
import jetbrains.youtrack.api.rest.RestPublic

/**
 * A project field whose values are the versions of a bundle.
 */
@RestPublic
open class VersionProjectCustomField<T : XdProjectVersion, B : XdFieldBundle<T>> : BundleProjectCustomField<T, B>()
