/*
 * Registers the single-value ("enum[1]") and multi-value ("enum[*]") enumeration field types as
 * beans on the generic bundle bases. Their values are XdEnumField entities held in
 * XdEnumFieldsBundle bundles, and the enumeration Types.kt getters look them up by these bean
 * names.
 */
package jetbrains.charisma.customfields.complex.enumeration

import jetbrains.charisma.customfields.complex.common.MultiFieldBundleType
import jetbrains.charisma.customfields.complex.common.SingleFieldBundleType
import jetbrains.charisma.customfields.persistence.fields.XdEnumField
import jetbrains.charisma.customfields.persistence.fields.XdEnumFieldsBundle
import org.springframework.stereotype.Component

@Component("singleEnumFieldType")
class SingleEnumFieldType : SingleFieldBundleType<XdEnumField>("enum[1]", XdEnumField, XdEnumFieldsBundle)

@Component("multiEnumFieldType")
class MultiEnumFieldType : MultiFieldBundleType<XdEnumField>("enum[*]", XdEnumField, XdEnumFieldsBundle)
