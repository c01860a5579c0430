/*
 * Hook that adjusts a freshly built agile board; isSuitable matches it to a template by name.
 */
package jetbrains.youtrack.agile.persistence.builder

import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.templates.AgileTemplate

interface AgileBoardBuilderExtension {
    val name: String

    fun extend(agile: XdAgile)

    fun isSuitable(template: AgileTemplate) = template.name == name
}
