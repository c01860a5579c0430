@file:JvmName("Types")

package jetbrains.charisma.customfields.complex.user

import jetbrains.charisma.customfields.complex.bundleType
import jetbrains.charisma.customfields.complex.common.MultiBundleFieldType
import jetbrains.charisma.customfields.complex.common.SingleBundleFieldType
import jetbrains.youtrack.core.persistent.user.XdUser

/**
 * The field types of this kind, looked up by bean name on every read.
 */
@Suppress("UNCHECKED_CAST")
val singleUserFieldType: SingleBundleFieldType<XdUser> get() = bundleType("singleUserFieldType") as SingleBundleFieldType<XdUser>
@Suppress("UNCHECKED_CAST")
val multiUserFieldType: MultiBundleFieldType<XdUser> get() = bundleType("multiUserFieldType") as MultiBundleFieldType<XdUser>
