/*
 * Looks up the two script helper beans by name through the service locator on each property read,
 * casting them to their expected types.
 */
@file:JvmName("BeansKt")

package jetbrains.youtrack.scripts.wrappers

import jetbrains.springframework.configuration.runtime.ServiceLocator

val valueResolveUtil: ValueResolveUtil
    get() = ServiceLocator.getBean("valueResolveUtil") as ValueResolveUtil

val immutableWrapperUtil: ImmutableWrapperUtilImpl
    get() = ServiceLocator.getBean("immutableWrapperUtil") as ImmutableWrapperUtilImpl
