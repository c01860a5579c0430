/*
 * Bitbucket changes processor that stores login and password on its entity, hands them out as
 * CredentialsDTO, and splits repository URLs into path and branch. Its server is resolved without
 * the login's security filter. updateFrom runs the base copy before its own fields.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.gap

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.main.noopSecurityFilter
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.util.getFromPojoOrFind
import jetbrains.youtrack.integration.gap.ChangesProcessor
import jetbrains.youtrack.integration.vcs.CredentialsDTO
import jetbrains.youtrack.integration.vcs.impl.gap.PathAndBranch
import jetbrains.youtrack.integration.vcs.impl.gap.VcsHostingChangesProcessor
import jetbrains.youtrack.integration.vcs.impl.gap.VcsHostingServer
import jetbrains.youtrack.integration.vcs.persistence.XdBitBucketChangesProcessor

open class BitBucketChangesProcessor : VcsHostingChangesProcessor() {
    override val xdEntity: XdBitBucketChangesProcessor by entityDelegate()

    /**
     * This uses noopSecurityFilter, while login below uses ChangesProcessor.securityFilter.
     */
    override val server: BitBucketServer? by directed(BitBucketServer::class.java).filter(noopSecurityFilter())

    var login: String? by string().filter(ChangesProcessor.securityFilter)

    /**
     * The password can be set from incoming JSON but is never written out.
     */
    @get:JsonIgnore
    @set:JsonProperty
    var password: String? by string()

    override val defaultServer: String = "BitBucketServer"

    /**
     * The base fields are copied first, then login and password are copied from that.
     */
    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        apply(that, BitBucketChangesProcessor::login)
        apply(that, BitBucketChangesProcessor::password)
    }

    /**
     * A null pojo yields this entity's own login and password. Otherwise the pojo is cast,
     * throwing for any other subclass, and each field is read through getFromPojoOrFind.
     */
    override fun credentials(pojo: VcsHostingChangesProcessor?): CredentialsDTO {
        return if (pojo == null) {
            CredentialsDTO(login, password)
        } else {
            val p = pojo as BitBucketChangesProcessor
            val _login = getFromPojoOrFind(p, BitBucketChangesProcessor::login, true)
            val _pass = getFromPojoOrFind(p, BitBucketChangesProcessor::password, true)
            CredentialsDTO(_login, _pass)
        }
    }

    // Splits "<repository>/src/<branch>" into path and branch; "master" is reported as no branch
    override fun parseUrl(url: String, server: VcsHostingServer<*>): PathAndBranch {
        // "team/repo/src/dev" gives PathAndBranch("team/repo", "dev"). "team/repo/src/a/b" fails
        // the one-segment branch check, and "repo/src/dev" fails the two-segment path check, so
        // each returns the URL whole.
        val split = url.split("/src/")

        return if (
            split.size == 2 &&
            split[0].split("/").size >= 2 &&
            split[1].split("/").size == 1 &&
            split[1].isNotBlank()
        ) {
            val branch = if (split[1].equals("master", ignoreCase = true)) {
                null
            } else {
                split[1]
            }
            PathAndBranch(split[0], branch)
        } else {
            PathAndBranch(url)
        }
    }
}
