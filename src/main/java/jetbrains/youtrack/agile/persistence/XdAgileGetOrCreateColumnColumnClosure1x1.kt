/*
 * Callback that assigns the captured name to a newly created column field value.
 */
package jetbrains.youtrack.agile.persistence

internal class XdAgileGetOrCreateColumnColumnClosure1x1(private val name: String) : (XdAgileColumnFieldValue) -> Unit {

    override fun invoke(thisNew: XdAgileColumnFieldValue) {
        thisNew.name = name
    }
}
