/*
 * Links a Bitbucket standalone changes processor to its persisted entity and its server, and
 * carries a token and a project-repository flag. Repository URLs go through the companion's
 * parsers in list order, and the first non-null result is used. applyPathAndBranch then copies
 * that result's projectRepo flag onto the entity. Credentials are built from a token, taken either
 * from this instance or from the processor passed in.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.gap

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.main.noopSecurityFilter
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.util.getFromPojoOrFind
import jetbrains.youtrack.integration.vcs.CredentialsDTO
import jetbrains.youtrack.integration.vcs.impl.gap.PathAndBranch
import jetbrains.youtrack.integration.vcs.impl.gap.VcsHostingChangesProcessor
import jetbrains.youtrack.integration.vcs.impl.gap.VcsHostingServer
import jetbrains.youtrack.integration.vcs.persistence.XdBitbucketStandaloneChangesProcessor

@Suppress("UNUSED")
open class BitbucketStandaloneChangesProcessor : VcsHostingChangesProcessor() {
  override val xdEntity by entityDelegate<XdBitbucketStandaloneChangesProcessor>()

  override val server by directed(BitbucketStandaloneServer::class.java).filter(noopSecurityFilter())

  /**
   * The getter is skipped when writing JSON and the setter is used when reading it, so the token
   * can be submitted but is not serialized back.
   */
  @get:JsonIgnore
  @set:JsonProperty
  var token by string()

  val projectRepo by boolean()

  override fun updateFrom(that: Entity) {
    super.updateFrom(that)
    apply(that, BitbucketStandaloneChangesProcessor::token)
  }

  /**
   * With no processor given, this instance's token is used. Otherwise the argument is cast to
   * BitbucketStandaloneChangesProcessor, and the cast throws for any other type.
   */
  override fun credentials(pojo: VcsHostingChangesProcessor?): CredentialsDTO {
    return if (pojo == null) {
      CredentialsDTO(token)
    } else {
      CredentialsDTO(
        (pojo as BitbucketStandaloneChangesProcessor).getFromPojoOrFind(BitbucketStandaloneChangesProcessor::token, true)
      )
    }
  }

  /**
   * The web-page parser runs before the clone-URL parser. Throws IllegalArgumentException when
   * neither parser matches.
   */
  override fun parseUrl(url: String, server: VcsHostingServer<*>): BitbucketStandalonePathAndBranch {
    return parsers.mapNotNull { it.parse(url) }
      .firstOrNull() ?: throw IllegalArgumentException("Failed to parse repository url")
  }

  override fun applyPathAndBranch(pathAndBranch: PathAndBranch) {
    super.applyPathAndBranch(pathAndBranch)
    if (pathAndBranch is BitbucketStandalonePathAndBranch) {
      xdEntity.projectRepo = pathAndBranch.projectRepo
    }
  }

  override val defaultServer = "BitbucketStandaloneServer"

  companion object {
    val parsers: List<BitbucketStandaloneUrlsParser> = listOf(BitbucketStandaloneWebRepoUrlParser(), BitbucketStandaloneHttpCloneRepoUrlParser())
  }
}
