/*
 * Looks up an XdProject by key inside a transaction. A key that finds nothing raises
 * RESTNotFoundException.
 */
package jetbrains.youtrack.rest.issue.readers

import jetbrains.mps.webr.rpc.rest.provider.exception.RESTNotFoundException
import jetbrains.mps.webr.rpc.rest.runtime.TransformerStringReader
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdProject
import org.springframework.stereotype.Component

@Component
class XdProjectByIdForIssuesRestStringReader : TransformerStringReader<XdProject>("projectById") {

    override fun fromString(source: String): XdProject {
        return transactional {
            // The source string is passed to findByKey unchanged as the key.
            XdProject.findByKey(source)
                    ?: throw RESTNotFoundException("Project not found.")
        }
    }
}
