package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.dnq.legacyTransactional
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import mu.KotlinLogging

private val logger = KotlinLogging.logger {}

/**
 * Applies [task] to every entity of [query] in one transaction and logs [message], formatted
 * with the number of entities and the milliseconds it took.
 */
fun <T : XdEntity> doUnit(message: String, query: () -> XdQuery<T>, task: (T) -> Unit) {
    val start = System.currentTimeMillis()
    val count = legacyTransactional {
        var n = 0
        query().asSequence().toList().forEach {
            task(it)
            n++
        }
        n
    }
    logger.info { String.format(message, count, System.currentTimeMillis() - start) }
}
