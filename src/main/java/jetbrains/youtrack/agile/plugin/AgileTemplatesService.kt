package jetbrains.youtrack.agile.plugin

import jetbrains.youtrack.agile.persistence.builder.AgileBoardBuilderExtension
import jetbrains.youtrack.agile.templates.AgileTemplate
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * Gives a board template, or a project builder by its name, the builder extensions registered for
 * it (for example the reports a template's boards start with).
 */
@Service("agileTemplatesService")
class AgileTemplatesService {

    @Autowired(required = false)
    private var extensions: List<AgileBoardBuilderExtension> = emptyList()

    fun suitableExtensions(template: AgileTemplate): Collection<AgileBoardBuilderExtension> =
            extensions.filter { it.isSuitable(template) }

    fun suitableExtensions(name: String): Collection<AgileBoardBuilderExtension> =
            extensions.filter { it.name == name }
}
