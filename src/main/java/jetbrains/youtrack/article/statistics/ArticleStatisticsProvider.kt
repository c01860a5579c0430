/*
 * Reports two article usage figures as integer statistics parameters, both counted inside one
 * transaction.
 */
package jetbrains.youtrack.article.statistics

import jetbrains.charisma.statistics.StatisticsCommonParamsProvider
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.article.XdArticle

import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.size

import org.springframework.stereotype.Service

@Service
open class ArticleStatisticsProvider : StatisticsCommonParamsProvider {
  override fun getIntParams(): Map<String, Int?> = transactional {
    // The users count covers distinct reporters, so one user who reported three articles adds one.
    mapOf(
            "ytsa-ArticlesCount" to XdArticle.Companion.all().size(),
            "ytsa-ArticleUsersCount" to XdArticle.Companion.all().mapDistinct(XdArticle::reporter).size()
    )
  }
}
