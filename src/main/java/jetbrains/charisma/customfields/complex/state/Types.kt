@file:JvmName("Types")

package jetbrains.charisma.customfields.complex.state

import jetbrains.charisma.customfields.complex.bundleType
import jetbrains.charisma.customfields.complex.common.BundleCustomFieldType

/**
 * The field types of this kind, looked up by bean name on every read.
 */
val singleStateFieldType: BundleCustomFieldType<*, *> get() = bundleType("singleStateFieldType")
