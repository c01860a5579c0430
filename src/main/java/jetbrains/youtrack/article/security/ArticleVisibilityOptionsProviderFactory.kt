/*
 * Spring component that builds article visibility option providers from its injected team API and
 * query engine.
 */
package jetbrains.youtrack.article.security

import jetbrains.charisma.persistent.queries.YouTrackTransientQueryEngine
import jetbrains.youtrack.api.ring.RingTeamApi
import jetbrains.youtrack.core.annotations.LocalScoped
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component("articleVisibilityOptionsProviderFactory")
@LocalScoped
@Suppress("ProtectedInFinal")
open class ArticleVisibilityOptionsProviderFactory {

    @Autowired
    lateinit var ringTeamApi: RingTeamApi

    @Autowired
    @Qualifier("queryEngine")
    lateinit var queryEngine: YouTrackTransientQueryEngine

    /**
     * Each call builds a fresh provider bound to whoever is logged in at that moment, and both
     * fields must already be injected.
     */
    fun getProvider(): ArticleVisibilityOptionsProvider = ArticleVisibilityOptionsProviderImpl(ringTeamApi, queryEngine)
}
