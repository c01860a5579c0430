@file:JvmName("Types")

package jetbrains.charisma.customfields.complex.version

import jetbrains.charisma.customfields.complex.bundleType
import jetbrains.charisma.customfields.complex.common.BundleCustomFieldType

/**
 * The field types of this kind, looked up by bean name on every read.
 */
val singleVersionFieldType: BundleCustomFieldType<*, *> get() = bundleType("singleVersionFieldType")
val multiVersionFieldType: BundleCustomFieldType<*, *> get() = bundleType("multiVersionFieldType")
