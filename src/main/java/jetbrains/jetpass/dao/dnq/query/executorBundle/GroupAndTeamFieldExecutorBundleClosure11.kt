/*
 * For one project, builds an authority-holder query that unions two sets: user groups whose linked
 * entity is a resource equal to the project, and project teams chosen by a filter built from that
 * project.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam
import jetbrains.jetpass.userManagement.persistence.dnq.XdResource

import kotlin.reflect.KProperty1

import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.matches
import kotlinx.dnq.query.query
import kotlinx.dnq.query.union

internal object GroupAndTeamFieldExecutorBundleClosure11 : (XdProject) -> XdQuery<XdAuthorityHolder> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(project: XdProject): XdQuery<XdAuthorityHolder> {
        // These casts check only that each object is a KProperty1, because generic arguments are
        // erased; that is why UNCHECKED_CAST is suppressed.
        val groupProperty = GroupAndTeamFieldExecutorBundleClosure11x1 as KProperty1<XdBaseUserGroup, XdEntity?>
        val resourceProperty = GroupAndTeamFieldExecutorBundleClosure11x2 as KProperty1<XdResource, XdEntity?>
        // This condition applies to XdResource, and matches carries it onto the groups' link.
        val resourceNode = resourceProperty.eq(project)
        return XdBaseUserGroup.query(groupProperty.matches(resourceNode))
            .union(XdProjectTeam.filter(GroupAndTeamFieldExecutorBundleClosure11x3(project)))
    }
}
