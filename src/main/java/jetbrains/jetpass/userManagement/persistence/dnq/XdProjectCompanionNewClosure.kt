/*
 * Initialises a given XdProject by calling init with the uuid, key and name captured at
 * construction.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

internal class XdProjectCompanionNewClosure(private val uuid: String, private val key: String, private val name: String) : (XdProject) -> Unit {
    override fun invoke(project: XdProject) {
        project.init(uuid, key, name)
    }
}
