/*
 * On a cron schedule, calls start on every plugin usage whose continuous flag is set; usages
 * without the flag are skipped.
 */
package jetbrains.youtrack.imports.scheduling

import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.imports.model.start
import jetbrains.youtrack.persistent.XdPluginUsage
import jetbrains.youtrack.scheduling.LocalCronScheduling
import kotlinx.dnq.query.asSequence
import org.springframework.stereotype.Service

@Service
@LocalScoped
class ContinuousImportScheduling : LocalCronScheduling() {
    /**
     * Seconds-first cron: fires at second 0 of every tenth minute, e.g. 10:00:00, 10:10:00.
     */
    override val cron: String = "0 0/10 * * * ?"

    override fun execute() {
        XdPluginUsage.all().asSequence().filter {
            it.continuous
        }.forEach {
            it.start()
        }
    }
}
