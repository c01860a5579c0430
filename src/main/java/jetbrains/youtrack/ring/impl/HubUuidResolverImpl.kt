/*
 * Maps Hub identifiers to local YouTrack users, groups, projects, organizations and roles. Each
 * resolver first looks for a local entity whose stored hub id equals the given id. When Ring
 * integration is enabled and nothing is found, it fetches the Hub entity and repeats the local
 * lookup with each of its alias ids. Users and groups then have a further fallback that resolves
 * through Hub itself, while projects and organizations stop after the aliases. Roles are looked up
 * locally only.
 */
package jetbrains.youtrack.ring.impl

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.PropertyEqual
import jetbrains.jetpass.client.Filter
import jetbrains.youtrack.api.ring.HubUuidResolver
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.XdOrganization
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.sync.RingGroup
import jetbrains.youtrack.ring.sync.hubUserResolver
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import mu.KLogging
import org.springframework.stereotype.Service

/**
 * Service to get particular YouTrack entities by corresponding Hub uuid. If Ring integration is enabled,
 * additionally tries to resolve entities by the aliases of the Hub entity.
 */
@Service("hubUuidResolver")
class HubUuidResolverImpl : HubUuidResolver {

    override fun resolveUser(hubUuid: String?): XdUser? {
        // A null id short-circuits to null without touching the database or Hub.
        return hubUuid?.let {
            //local lookup
            var user = resolveUserByUuidOnly(it)
            if (ringConfig.isEnabled) {
                if (user == null) { //lookup by aliases
                    ringApi.userDAO
                            .get(it)
                            ?.let { hubUser ->
                                for (alias in hubUser.aliases)
                                    // The loop does not stop at the first hit, so when several
                                    // aliases match local users, the last matching alias in the
                                    // list wins.
                                    resolveUserByUuidOnly(alias.id)?.let { resolved ->
                                        user = resolved
                                    }
                            }
                }
                // This step is reached only when neither the direct id nor any alias matched
                // locally.
                if (user == null) {
                    //query hub directly
                    user = hubUserResolver.resolve(it)
                }
            }
            user
        }
    }

    override fun resolveProjectByResourceUuid(hubResourceUuid: String): XdProject? {
        var project = resolveProjectByUuidOnly(hubResourceUuid)
        if (ringConfig.isEnabled) {
            // Unlike users and groups, an unresolved project gets no direct Hub fallback, so null
            // is returned after the alias pass.
            if (project == null) {
                //lookup by aliases
                ringApi.resourceDAO
                        .get(hubResourceUuid)
                        ?.let { hubResource ->
                            for (alias in hubResource.aliases)
                                alias.id.let { resolveProjectByUuidOnly(it) }?.let { resolved -> project = resolved }
                        }
            }
        }
        return project
    }

    /**
     * The lookup runs inside a transaction, so the resolver can be called from code that has not
     * opened one.
     */
    override fun resolveUserByAuthHeader(header: String?): XdUser? = transactional {
        hubUserResolver.resolveByAuthHeader(header)
    }

    override fun findUsersByVcsUsername(name: String): List<XdUser> {
        if (ringConfig.isEnabled) {
            try {
                val filter = Filter()
                // The VCS name is inserted into the Hub query text inside braces. For example,
                // name "jdoe" produces the query vcsUserName: {jdoe}.
                filter.query("vcsUserName: {$name}")
                // Only the first page returned by Hub is used. Hub users with no local counterpart
                // are dropped by mapNotNull rather than returned as nulls.
                return hubClient.accountsClient.userClient.getUserPage(filter, null).users
                        .mapNotNull { resolveUser(it.id!!) }
            } catch (e: Exception) {
                // Any failure in the Hub call or in the mapping is logged, and the method returns
                // an empty list instead of propagating the error.
                logger.warn("Failed to resolve Hub user by VCS user name $name", e)
            }
        }
        return emptyList()
    }

    override fun resolveGroup(hubUuid: String): XdUserGroup? {
        //local lookup
        var group = hubUuid.resolveUserGroupByUuidOnly()
        if (ringConfig.isEnabled) {
            if (group == null) { //lookup by aliases
                ringApi.userGroupDAO
                        .get(hubUuid)
                        ?.let { hubGroup ->
                            for (alias in hubGroup.aliases)
                                // As with users, the last alias that matches a local group wins.
                                alias.id.resolveUserGroupByUuidOnly()?.let { resolved ->
                                    group = resolved
                                }
                        }
            }
            if (group == null) {
                //query hub api
                group = RingGroup(hubUuid).resolve()
            }
        }
        return group
    }

    override fun resolveOrganization(hubUuid: String): XdOrganization? {
        //local lookup
        var organization = resolveOrganizationByUuidOnly(hubUuid)
        if (ringConfig.isEnabled) {
            if (organization == null) { //lookup by aliases
                ringApi.organizationDAO
                        .get(hubUuid)
                        ?.let { hubOrg ->
                            for (alias in hubOrg.aliases)
                                // As with users and groups, the last matching alias wins.
                                resolveOrganizationByUuidOnly(alias.id)?.let { resolved ->
                                    organization = resolved
                                }
                        }
            }
        }
        return organization
    }

    override fun resolveRole(hubUuid: String): Entity {
        //local lookup only
        return XdRole.all().asIterable().first { it.hubUuid == hubUuid }.entity
    }

    /**
     * The escaped string is the literal property name $$hubId$$, which is shared by all four by-id
     * helpers. If several entities carry the same id, firstOrNull returns whichever one the query
     * yields first.
     */
    private fun resolveProjectByUuidOnly(uuid: String): XdProject? = XdProject.query(PropertyEqual("\$\$hubId\$\$", uuid)).firstOrNull()

    fun resolveOrganizationByUuidOnly(uuid: String): XdOrganization? = XdOrganization.query(PropertyEqual("\$\$hubId\$\$", uuid)).firstOrNull()

    /**
     * This is written as a String extension, so resolveGroup can call it directly on the id.
     */
    private fun String.resolveUserGroupByUuidOnly(): XdUserGroup? = XdUserGroup.query(PropertyEqual("\$\$hubId\$\$", this)).firstOrNull()

    fun resolveUserByUuidOnly(uuid: String): XdUser? = XdUser.query(PropertyEqual("\$\$hubId\$\$", uuid)).firstOrNull()

    companion object : KLogging()
}
