package jetbrains.youtrack.core.persistent

import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

/**
 * Finds a project by its short name, in the case it was written or, failing that, in any case.
 */
@Component("projectShortNameResolver")
class ProjectShortNameResolverImpl : ProjectShortNameResolver {
    override fun resolveByShortName(shortName: String?): XdProject? {
        if (shortName.isNullOrEmpty()) return null
        return XdProject.query(XdProject::shortName eq shortName).firstOrNull()
                ?: XdProject.all().asSequence().firstOrNull { it.shortName.equals(shortName, ignoreCase = true) }
    }
}
