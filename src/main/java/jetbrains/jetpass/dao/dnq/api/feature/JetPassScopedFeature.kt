/*
 * A feature whose scopes are the user groups, project teams and users attached to its stored
 * entity. Each kind is wrapped through its own DAO from the container.
 */
package jetbrains.jetpass.dao.dnq.api.feature

import jetbrains.jetpass.api.authority.AuthorityHolder
import jetbrains.jetpass.api.feature.ScopedFeature
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.sequence.UnionSequence
import jetbrains.jetpass.dao.dnq.api.toSequence
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.sequence.BaseSequence
import jetbrains.jetpass.sequence.impl.EmptySequence
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam
import jetbrains.jetpass.userManagement.persistence.feature.FeatureFlag
import kotlinx.dnq.query.filterIsInstance

class JetPassScopedFeature(flag: FeatureFlag, container: JetPassDAOContainer) : JetPassHubFeature(flag, container), ScopedFeature {

    override val scopes: Iterable<AuthorityHolder>
        get() = legacyTransactional {
            // Inside a legacy transaction, the entity's scopes are filtered by type three times
            // and the results are joined. Groups and teams form the inner union and users are
            // appended after it, so iteration follows that nesting. Without a stored entity, an
            // empty sequence is cast to the AuthorityHolder sequence type.
            xd?.let { feature ->
                UnionSequence(
                        UnionSequence(
                                feature.scopes.filterIsInstance(XdBaseUserGroup).toSequence(container.jetPassUserGroupDAO),
                                feature.scopes.filterIsInstance(XdProjectTeam).toSequence(container.jetPassProjectTeamDAO)
                        ),
                        feature.scopes.filterIsInstance(XdBaseUser).toSequence(container.jetPassUserDAO)
                )
            } ?: EmptySequence as BaseSequence<AuthorityHolder>
        }
}
