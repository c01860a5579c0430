package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.gap.filter.query.context.NameOption
import jetbrains.gap.filter.query.context.execute.ValueMatcher
import jetbrains.gap.filter.query.context.execute.ValuePattern
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlin.reflect.KProperty1

/**
 * A value that names one entity: its id (when [resolveId] finds it) or the value of one of the
 * [names] properties, tried in order. The values of the first of them are suggested.
 */
class EntityValuePattern<T : XdEntity>(
    override val placeholder: String,
    override val description: String,
    private val entityType: XdEntityType<T>,
    private val names: List<KProperty1<T, String?>>,
    private val resolveId: (String) -> T? = { null }
) : ValuePattern<T> {
    override val isHidden: Boolean get() = false

    private val suggestions = PropertyValuePattern(placeholder, description, entityType, names.first())

    override fun matcher(value: String): ValueMatcher<T> {
        val entity = resolveId(value)
            ?: names.firstNotNullOfOrNull { entityType.all().query(it eq value).firstOrNull() }
        return if (entity != null) ValueMatcher(true, entity) else ValueMatcher(false)
    }

    override fun suggest(matchedText: String): Iterable<NameOption> = suggestions.suggest(matchedText)
}

/**
 * A value that [parse] reads, without suggestions; a value it gives null for does not match.
 */
class ParsedValuePattern<T : Any>(
    override val placeholder: String,
    override val description: String,
    private val parse: (String) -> T?
) : ValuePattern<T> {
    override val isHidden: Boolean get() = false

    override fun matcher(value: String): ValueMatcher<T> =
        parse(value)?.let { ValueMatcher(true, it) } ?: ValueMatcher(false)

    override fun suggest(matchedText: String): Iterable<NameOption> = emptyList()
}
