/*
 * Picks a per-entity-type NoSuchValueProblemProvider to build validation problems, falling back to
 * a default. Spring injects the providers through setProviders, which must run before
 * createProblem.
 */
package jetbrains.youtrack.scripts.checker

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.scripts.checker.problem.ValidationProblem
import jetbrains.youtrack.scripts.requirement.TypeRequirement
import jetbrains.youtrack.scripts.wrappers.EntityValueResolver

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component("scriptProblemProvider")
class ScriptProblemProvider {

    private val defaultProvider: NoSuchValueProblemProvider = DefaultNoSuchValueProblemProvider()
    /**
     * Stays uninitialized until setProviders runs; createProblem throws
     * UninitializedPropertyAccessException before then.
     */
    private lateinit var noSuchValueProviders: Map<String, NoSuchValueProblemProvider>

    public fun createProblem(project: XdProject,
                             requirement: TypeRequirement,
                             typeResolver: EntityValueResolver,
                             value: String): ValidationProblem {

        val typeName = typeResolver.typeName.lowercase()
        // Lookup is case-insensitive, since both keys and type names are lowercased.
        return noSuchValueProviders.getOrElse(typeName, { defaultProvider })
                .createProblem(project, requirement, typeResolver, value)
    }

    @Autowired
    fun setProviders(providers: Collection<NoSuchValueProblemProvider>) {
        // If two providers share an entity type, associateBy keeps the last one.
        noSuchValueProviders = providers.associateBy({ it.entityType.lowercase() }, { it })
    }
}
