package jetbrains.youtrack.imports.api

import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.query

internal object EntitiesImporterFindOrCreateUniqueKeyClosure : Function1<String, Boolean> {

    // True when no project uses the given short name yet
    override fun invoke(it: String): Boolean {
        // Candidate short names are accepted only when no project already has that short name.
        return XdProject.query(XdProject::shortName eq it).isEmpty
    }
}
