/*
 * REST-side enum entity whose backing XdPackageLanguage is resolved through entityDelegate.
 */
package jetbrains.youtrack.scripts.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.gaprest.db.util.EnumXdEntity
import jetbrains.youtrack.scripts.persistent.XdPackageLanguage

open class PackageLanguage : EnumXdEntity() {
    override val xdEntity: XdPackageLanguage by entityDelegate<XdPackageLanguage>()
}
