/*
 * Renames each group whose name holds <, > or / by swapping, position for position, to (, ) or |,
 * so a<b>/c becomes a(b)|c.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import kotlinx.dnq.query.asSequence
import org.apache.commons.lang.StringUtils

class ReplaceRestrictedCharactersInGroupName : MigrationImpl() {
    override fun apply() {
        XdBaseUserGroup.all()
                .asSequence()
                .filter { StringUtils.containsAny(it.name, "<>/") }
                .toList()
                .forEach { group -> group.name = StringUtils.replaceChars(group.name, "<>/", "()|") }
    }
}
