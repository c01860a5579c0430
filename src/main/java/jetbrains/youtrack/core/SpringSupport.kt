/*
 * Looks up beans through ServiceLocator and casts them to the requested type. The overloads that
 * take a class or no argument build the bean name from the class's simple name with its first
 * letter lowercased.
 */
package jetbrains.youtrack.core

import jetbrains.springframework.configuration.runtime.ServiceLocator

inline fun <reified Target> getBean(name: String): Target {
    return ServiceLocator.getBean(name) as Target
}

inline fun <reified Target> getBean(name: Class<Target>): Target {
    // For a class named IssueService, the bean name looked up is issueService.
    return ServiceLocator.getBean("${name.simpleName.take(1).lowercase()}${name.simpleName.drop(1)}") as Target
}

inline fun <reified Target> getBean(): Target {
    val name = Target::class.java.simpleName
    return ServiceLocator.getBean("${name.take(1).lowercase()}${name.drop(1)}") as Target
}
