/*
 * Exposes the BundleWrapper bean, fetched from ServiceLocator anew on every read.
 */
@file:JvmName("BundleWrapperKt")

package jetbrains.youtrack.api.customfields

import jetbrains.springframework.configuration.runtime.ServiceLocator

val bundleWrapper: BundleWrapper
    get() = ServiceLocator.getBean("BundleWrapper") as BundleWrapper
