/*
 * Holds the dateFormats provider, looked up from ServiceLocator once, when this file's class is
 * initialized.
 */
@file:JvmName("BeansKt")

package jetbrains.youtrack.api.dates

import jetbrains.springframework.configuration.runtime.ServiceLocator

val dateFormats: DateFormatsProvider = ServiceLocator.getBean("dateFormats") as DateFormatsProvider
