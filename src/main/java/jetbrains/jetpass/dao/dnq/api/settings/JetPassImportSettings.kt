/*
 * Presents import settings through ImportSettings; its one value, the resolved import folder, is
 * read from the wrapped XdImportSettings inside legacyTransactional on each access.
 */
package jetbrains.jetpass.dao.dnq.api.settings

import jetbrains.jetpass.api.settings.ImportSettings
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdImportSettings

class JetPassImportSettings(xd: XdImportSettings, container: JetPassDAOContainer) : JetPassSettings<XdImportSettings>(xd, container), ImportSettings {
    override val importFolder get() = legacyTransactional {xd.resolvedImportFolder}
}
