/*
 * Registers the single-value ("ownedField[1]") and multi-value ("ownedField[*]") owned-field types
 * as beans on the generic bundle bases. Their values are XdOwnedField entities in
 * XdOwnedFieldBundle bundles, and the ownedField Types.kt getters find them by these bean names.
 */
package jetbrains.charisma.customfields.complex.ownedField

import jetbrains.charisma.customfields.complex.common.MultiFieldBundleType
import jetbrains.charisma.customfields.complex.common.SingleFieldBundleType
import jetbrains.charisma.customfields.persistence.fields.XdOwnedField
import jetbrains.charisma.customfields.persistence.fields.XdOwnedFieldBundle
import org.springframework.stereotype.Component

@Component("singleOwnedFieldType")
class SingleOwnedFieldType : SingleFieldBundleType<XdOwnedField>("ownedField[1]", XdOwnedField, XdOwnedFieldBundle)

@Component("multiOwnedFieldType")
class MultiOwnedFieldType : MultiFieldBundleType<XdOwnedField>("ownedField[*]", XdOwnedField, XdOwnedFieldBundle)
