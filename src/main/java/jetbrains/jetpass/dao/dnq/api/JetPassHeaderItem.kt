/*
 * Adapts an XdService entity to HeaderItem, reusing JetPassIdItem to hold the wrapped entity and
 * the container. Each property reads the entity inside legacyTransactional on every access, so no
 * values are cached.
 */
package jetbrains.jetpass.dao.dnq.api

import jetbrains.jetpass.api.HeaderItem
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdService

class JetPassHeaderItem(
    xd: XdService,
    container: JetPassDAOContainer
) : JetPassIdItem<XdService>(
        xd,
        container
), HeaderItem {

    override fun getId(): String = legacyTransactional { xd.uuid }

    override val name: String get() = legacyTransactional { xd.name }

    override val homeUrl: String? get() = legacyTransactional { xd.homeUrl }

    /**
     * The icon URL comes from the entity's iconURI field.
     */
    override val iconUrl: String? get() = legacyTransactional { xd.iconURI }

    override val vendor: String? get() = legacyTransactional { xd.vendor }

    override val applicationName: String? get() = legacyTransactional { xd.applicationName }
}
