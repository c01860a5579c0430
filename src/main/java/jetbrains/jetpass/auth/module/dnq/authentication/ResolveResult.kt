/*
 * Closed set of lookup outcomes: a matching entity, a similar user's entity, or nothing.
 */
package jetbrains.jetpass.auth.module.dnq.authentication

import jetbrains.exodus.entitystore.Entity

sealed class ResolveResult {
     class UserDetails(val userDetails: Entity) : ResolveResult()
     class SimilarUser(val similarUser: Entity) : ResolveResult()
     object Empty : ResolveResult()
}
