/*
 * Looks up the provider bean by its name in the service locator on every read of the property.
 */
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.UnsafeSilentMarkerProvider

val unsafeSilentMarkerProvider: UnsafeSilentMarkerProvider
    get() = ServiceLocator.getBean("unsafeSilentMarkerProvider") as UnsafeSilentMarkerProvider
