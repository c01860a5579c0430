package jetbrains.youtrack.imports.api

import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.query

internal object EntitiesImporterFindOrCreateUniqueNameClosure : Function1<String, Boolean> {

    // True when no project uses the given name yet
    override fun invoke(it: String): Boolean {
        // Candidate names are accepted only when no project already has that exact name.
        return XdProject.query(XdProject::name eq it).isEmpty
    }
}
