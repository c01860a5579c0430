package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.gap.filter.query.context.NameOption
import jetbrains.gap.filter.query.context.execute.ValueMatcher
import jetbrains.gap.filter.query.context.execute.ValuePattern
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlin.reflect.KProperty1

/**
 * A value of a string property: any text is accepted, and the values that the property holds on the
 * entities of [source] are suggested, as [suggestBuilder] sets up.
 */
class PropertyValuePattern<T : XdEntity>(
    override val placeholder: String,
    override val description: String,
    val entityType: XdEntityType<T>,
    val property: KProperty1<T, String?>,
    private val suggestBuilder: SuggestBuilder<T>.() -> Unit = PropertyValuePatternPatternClosure,
    private val source: () -> XdQuery<T> = { entityType.all() }
) : ValuePattern<String> {
    override val isHidden: Boolean get() = false

    override fun matcher(value: String): ValueMatcher<String> = ValueMatcher(value.isNotEmpty(), value)

    override fun suggest(matchedText: String): Iterable<NameOption> {
        val builder = SuggestBuilder<T>().apply(suggestBuilder)
        val candidates = source()
        return builder.filterIsReadable(candidates, candidates).asSequence()
            .mapNotNull { entity -> property.get(entity)?.let { it to entity } }
            .filter { (value, _) -> builder.matches(value, matchedText) }
            .distinctBy { it.first }
            .map { (value, entity) -> NameOption(value, null, 0, description, builder.icon?.invoke(entity)) }
            .toList()
    }
}

/**
 * The default set-up of the suggestions: the builder's defaults stay.
 */
internal object PropertyValuePatternPatternClosure : (SuggestBuilder<*>) -> Unit {
    override fun invoke(builder: SuggestBuilder<*>) {}
}
