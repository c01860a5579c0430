/*
 * Gives typed access to the hierarchy roots order bean, fetched by name on every read.
 */
package jetbrains.charisma.persistent.sortOrder

import jetbrains.springframework.configuration.runtime.ServiceLocator

val hierarchyRootsOrderProvider: HierarchyRootsOrderProvider
    get() = ServiceLocator.getBean("hierarchyRootsOrderProvider") as HierarchyRootsOrderProvider
