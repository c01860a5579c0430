/*
 * Fetches named beans from the ServiceLocator and casts them to their expected types, so a
 * mismatched bean fails the cast with an exception.
 */
package jetbrains.youtrack.core.persistent

import jetbrains.exodus.entitystore.PersistentEntityStoreImpl
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.persistent.user.XdUserGroup

fun getPersistentEntityStore() = ServiceLocator.getBean("persistentEntityStore") as PersistentEntityStoreImpl

fun getProjectShortNameResolver() = ServiceLocator.getBean("projectShortNameResolver") as ProjectShortNameResolver

fun getXdAllUsersGroup() = ServiceLocator.getBean("allUsersGroup") as XdUserGroup

fun getIssueNumberProvider(): IssueNumberProvider {
    // Boolean.getBoolean is true only when the system property equals "true", ignoring case, so
    // any other or missing value selects the sequential provider.
    return if (java.lang.Boolean.getBoolean("jetbrains.youtrack.core.persistent.issueNumberProvider.revertable")) {
        ServiceLocator.getBean("revertableIssueNumberProvider") as IssueNumberProvider
    } else {
        ServiceLocator.getBean("sequentialIssueNumberProvider") as IssueNumberProvider
    }
}
