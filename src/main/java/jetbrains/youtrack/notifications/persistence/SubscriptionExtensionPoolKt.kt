/*
 * Helpers that pick a SubscriptionExtension, either for a container entity or for a thread.
 */
@file:JvmName("SubscriptionExtensionPoolKt")

package jetbrains.youtrack.notifications.persistence

import jetbrains.springframework.configuration.runtime.ServiceLocator
import kotlinx.dnq.XdEntity

val subscriptionExtensionPool: SubscriptionExtensionPool get() = ServiceLocator.getBean("subscriptionExtensionPool") as SubscriptionExtensionPool

fun findSubscriptionExtension(container: XdEntity?): SubscriptionExtension {
    // A null container or entity, or an unknown type, falls back to issueSubscriptionExtension.
    return container?.entity?.type?.let { subscriptionExtensionPool.byType[it] } ?: issueSubscriptionExtension
}

fun findSubscriptionExtension(thread: XdThread): SubscriptionExtension {
    // Throws NoSuchElementException when no extension applies, and list order decides between
    // matches.
    return subscriptionExtensionPool.extensions.first { it.isApplicable(thread) }
}
