/*
 * Fetches a bundle field type bean by name from the service locator and casts it to
 * BundleCustomFieldType.
 */
@file:JvmName("BundleTypes")

package jetbrains.charisma.customfields.complex

import jetbrains.charisma.customfields.complex.common.BundleCustomFieldType
import jetbrains.springframework.configuration.runtime.ServiceLocator

internal fun bundleType(name: String): BundleCustomFieldType<*, *> = ServiceLocator.getBean(name) as BundleCustomFieldType<*, *>
