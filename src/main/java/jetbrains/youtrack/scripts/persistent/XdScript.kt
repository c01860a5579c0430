package jetbrains.youtrack.scripts.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.xdBlobStringProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdRequiredBlobStringProp
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

import org.apache.commons.codec.digest.DigestUtils

/**
 * A rule of a workflow (script package): its name, its source and, for rules that came with a
 * predefined package, the hash of the source as shipped.
 */
class XdScript(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdScript>("WorkflowRule", LegacyStoreContainer) {

        /**
         * SHA-256 of the source, in hex; equal sources give equal hashes.
         */
        fun calculateScriptHash(script: String): String = DigestUtils.sha256Hex(script)

        /**
         * The rule of that name in the package of that name; the version is not looked at.
         */
        fun findByFullName(fullName: ScriptFullName): XdScript? =
                XdScriptPackage.find(fullName.pkg)?.rules?.query(XdScript::name eq fullName.name)?.firstOrNull()
    }

    var name by xdRequiredStringProp()
    var script by xdRequiredBlobStringProp()
    var html by xdBlobStringProp()
    var originalHash by xdStringProp()
    var updated by xdLongProp()
    var updatedBy by xdLink0_1(XdUser)
    var workflow: XdScriptPackage by xdParent(XdScriptPackage::rules)

    /**
     * The package name and the rule name.
     */
    val fullName: ScriptFullName
        get() = ScriptFullName(this)

    /**
     * True while the source is the one the predefined package shipped.
     */
    fun isPredefinedUnmodified(): Boolean = originalHash == calculateScriptHash(script)
}
