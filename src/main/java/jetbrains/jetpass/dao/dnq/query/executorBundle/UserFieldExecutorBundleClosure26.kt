/*
 * Builds a query of users tied to auth modules picked by an in-memory predicate. Every
 * XdAuthModule is loaded and tested in Kotlin. The kept modules become an OR chain of equality
 * conditions over XdBaseUserDetails, and the matching details are mapped to users without
 * duplicates.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.exodus.query.NodeBase
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import kotlinx.dnq.query.None
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.or
import kotlinx.dnq.query.query

object UserFieldExecutorBundleClosure26 : () -> XdQuery<XdBaseUser> {
    override fun invoke(): XdQuery<XdBaseUser> {
        // The filter is a Kotlin predicate on a sequence, so it runs over every module in memory
        // rather than in the store.
        val modulesWith2FASupport = XdAuthModule.all().asSequence().filter(UserFieldExecutorBundleModulesWith2FASupportClosure26x1).toList()
        // Users whose details belong to any auth module supporting two-factor authentication
        return XdBaseUserDetails.query(modulesWith2FASupport.fold<XdAuthModule, NodeBase>(None) { acc, item ->
            acc or (UserFieldExecutorBundleClosure26x1 eq item)
        }).mapDistinct(UserFieldExecutorBundleClosure26x2)
    }
}
