/*
 * Registers the single-value ("version[1]") and multi-value ("version[*]") version field types as
 * beans on the generic bundle bases. Their values are XdProjectVersion entities in
 * XdProjectVersionsBundle bundles, and the version Types.kt getters look them up by these bean
 * names.
 */
package jetbrains.charisma.customfields.complex.version

import jetbrains.charisma.customfields.complex.common.MultiFieldBundleType
import jetbrains.charisma.customfields.complex.common.SingleFieldBundleType
import jetbrains.charisma.customfields.persistence.fields.XdProjectVersion
import jetbrains.charisma.customfields.persistence.fields.XdProjectVersionsBundle
import org.springframework.stereotype.Component

@Component("singleVersionFieldType")
class SingleVersionFieldType : SingleFieldBundleType<XdProjectVersion>("version[1]", XdProjectVersion, XdProjectVersionsBundle)

@Component("multiVersionFieldType")
class MultiVersionFieldType : MultiFieldBundleType<XdProjectVersion>("version[*]", XdProjectVersion, XdProjectVersionsBundle)
