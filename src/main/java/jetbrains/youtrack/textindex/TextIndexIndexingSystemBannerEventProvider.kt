/*
 * Shows a system banner while the text index has a backlog of more than 100 pending documents,
 * with a percentage that estimates how far indexing has got.
 */
package jetbrains.youtrack.textindex

import jetbrains.charisma.customfields.simple.text.Localization
import jetbrains.youtrack.api.textindex.TextIndexManager
import jetbrains.youtrack.config.SystemEventsBannerProvider
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.query.roughSize
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@LocalScoped
@Component
class TextIndexIndexingSystemBannerEventProvider : SystemEventsBannerProvider {
    @Autowired
    lateinit var textIndexManager: TextIndexManager

    override fun renderBanner(): String? {
        val pendingDocs = textIndexManager.pendingDocs()
        if (pendingDocs > 100) {
            val xdIssue = XdIssue.all()
            val issuesCount = xdIssue.roughSize()
            // Taking the larger count keeps ticks from going negative when the rough issue count
            // is below the backlog. For example, 300 pending of 1000 issues gives 700 * 100 / 1000
            // = 70, while 1200 pending of 1000 issues gives 0.
            val totalTicks = if (pendingDocs > issuesCount) pendingDocs else issuesCount
            val ticks = totalTicks - pendingDocs
            val progress = ticks * 100 / totalTicks
            return Localization.textIndexBuildingInProgress(progress)
        }
        return null
    }
}
