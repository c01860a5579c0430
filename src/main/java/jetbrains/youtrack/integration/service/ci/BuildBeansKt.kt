/*
 * Exposes the builds provider bean as a top-level property.
 */
@file:JvmName("BuildBeansKt")

package jetbrains.youtrack.integration.service.ci

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.buildservers.BuildsProvider

/**
 * The custom getter has no backing field, so each read repeats the lookup.
 */
val buildsProvider get() = ServiceLocator.getBean("buildsProvider") as BuildsProvider
