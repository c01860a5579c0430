/*
 * Maps a project short name to the project's raw Entity inside a transaction. A short name that
 * cannot be resolved raises RESTNotFoundException.
 */
package jetbrains.youtrack.rest.issue.readers

import jetbrains.exodus.entitystore.Entity
import jetbrains.mps.webr.rpc.rest.provider.exception.RESTNotFoundException
import jetbrains.mps.webr.rpc.rest.runtime.TransformerStringReader
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.projectShortNameResolver
import org.springframework.stereotype.Component

@Component
class ProjectByShortNameRestStringReader : TransformerStringReader<Entity>("projectByShortName") {

    override fun fromString(source: String): Entity {
        return transactional {
            // The error message repeats the source string as it was given.
            projectShortNameResolver.resolveByShortName(source)?.entity
                ?: throw RESTNotFoundException("Cannot find project $source")
        }
    }
}
