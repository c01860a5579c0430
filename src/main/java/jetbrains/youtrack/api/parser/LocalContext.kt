/*
 * Carries a global context plus optional project and field scopes, both null until assigned.
 */
package jetbrains.youtrack.api.parser

import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.core.persistent.issue.XdProject

class LocalContext(val globalContext: IContext) {
    var projects: Iterable<XdProject>? = null
    var fields: Iterable<IField>? = null
}
