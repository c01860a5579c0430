/*
 * Fetches the refactoring container bean by name from the service locator; a bean of another type
 * fails the cast.
 */
package jetbrains.youtrack.ring.refactoring

import jetbrains.springframework.configuration.runtime.ServiceLocator

fun getRingContextRefactoringContainer(): RingContextRefactoringContainer {
    return ServiceLocator.getBean("ringContextRefactoringContainer") as RingContextRefactoringContainer
}
