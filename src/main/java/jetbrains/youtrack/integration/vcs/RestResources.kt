/*
 * Look up the two type-mapping beans by name; a bean of another type fails the cast with
 * ClassCastException.
 */
package jetbrains.youtrack.integration.vcs

import jetbrains.springframework.configuration.runtime.ServiceLocator

fun getVcsHostingServersTypeMapping() = ServiceLocator.getBean("vcsHostingServersTypeMapping") as VcsHostingServersTypeMapping
fun getVcsHostingProcessorsTypeMapping() = ServiceLocator.getBean("vcsHostingProcessorsTypeMapping") as VcsHostingProcessorsTypeMapping
