/*
 * Exposes the two VCS notification properties as top-level getters that look up a Spring bean by
 * name on every access and cast it.
 */
package jetbrains.youtrack.integration.notifications

import jetbrains.springframework.configuration.runtime.ServiceLocator

val vcsChangeNotificationProperty: VcsChangeNotificationProperty
    get() = ServiceLocator.getBean("vcsChangeNotificationProperty") as VcsChangeNotificationProperty

val mappingNotificationProperty: MappingNotificationProperty
    get() = ServiceLocator.getBean("mappingNotificationProperty") as MappingNotificationProperty
