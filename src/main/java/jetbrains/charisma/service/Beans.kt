/*
 * Typed accessors for the service beans. Each property fetches its bean from the service locator
 * by name and casts it, caching nothing.
 */
package jetbrains.charisma.service

import jetbrains.charisma.plugin.UserProfileService
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.markup.MarkupRenderFactory
import jetbrains.youtrack.api.parser.RecentSearchesContainer

/**
 * Each read looks the bean up again by name.
 */
val markupRenderFactory: MarkupRenderFactory
    get() = ServiceLocator.getBean("markupRenderFactory") as MarkupRenderFactory

val recentSearchesContainer: RecentSearchesContainer
    get() = ServiceLocator.getBean("recentSearchesContainer") as RecentSearchesContainer

val userProfileService: UserProfileService
    get() = ServiceLocator.getBean("userProfileService") as UserProfileService

/**
 * A bean registered under this name but of another type makes the cast throw ClassCastException.
 */
val userService: UserService
    get() = ServiceLocator.getBean("userService") as UserService

val userFields: UserFields
    get() = ServiceLocator.getBean("userFields") as UserFields

val locationService: LocationService
    get() = ServiceLocator.getBean("locationService") as LocationService

val relevantUserService: RelevantUserService
    get() = ServiceLocator.getBean("relevantUserService") as RelevantUserService
