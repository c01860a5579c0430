/*
 * Base for wrappers whose id is the entity's uuid, copied at construction so getId needs no
 * transaction.
 */
package jetbrains.jetpass.dao.dnq.api

import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject

abstract class JetPassUUIDItem<out XD : XdUUIDObject>(
        xd: XD,
        container: JetPassDAOContainer
) : JetPassIdItem<XD>(xd, container) {

    private val uuid = xd.uuid

    override fun getId(): String = uuid
}
