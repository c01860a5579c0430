package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.gap.filter.query.context.NameOption
import jetbrains.gap.filter.query.context.execute.ValueMatcher
import jetbrains.gap.filter.query.context.execute.ValuePattern
import jetbrains.jetpass.dao.dnq.query.value.QValue

/**
 * The name of a group or of a project team (a team bears the name of its project): any text is accepted, and the
 * group and project names are suggested.
 */
object GroupAndTeamNameValuePattern : ValuePattern<String> {
    override val placeholder: String get() = "{groupOrTeamName}"
    override val description: String get() = "Group or Team Names"
    override val isHidden: Boolean get() = false

    override fun matcher(value: String): ValueMatcher<String> = ValueMatcher(value.isNotEmpty(), value)

    override fun suggest(matchedText: String): Iterable<NameOption> =
        (QValue.groupName.suggest(matchedText) + QValue.projectName.suggest(matchedText)).distinctBy { it.option }
}
