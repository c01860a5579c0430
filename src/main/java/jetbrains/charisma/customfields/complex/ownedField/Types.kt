@file:JvmName("Types")

package jetbrains.charisma.customfields.complex.ownedField

import jetbrains.charisma.customfields.complex.bundleType
import jetbrains.charisma.customfields.complex.common.BundleCustomFieldType

/**
 * The field types of this kind, looked up by bean name on every read.
 */
val singleOwnedFieldType: BundleCustomFieldType<*, *> get() = bundleType("singleOwnedFieldType")
val multiOwnedFieldType: BundleCustomFieldType<*, *> get() = bundleType("multiOwnedFieldType")
