@file:JvmName("Types")

package jetbrains.charisma.customfields.complex.enumeration

import jetbrains.charisma.customfields.complex.bundleType
import jetbrains.charisma.customfields.complex.common.BundleCustomFieldType

/**
 * The field types of this kind, looked up by bean name on every read.
 */
val singleEnumFieldType: BundleCustomFieldType<*, *> get() = bundleType("singleEnumFieldType")
val multiEnumFieldType: BundleCustomFieldType<*, *> get() = bundleType("multiEnumFieldType")
