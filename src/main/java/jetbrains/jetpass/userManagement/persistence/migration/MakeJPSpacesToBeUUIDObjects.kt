/*
 * Works on raw JPSpace entities through the store's query engine instead of typed wrappers. Here
 * doUnit takes its arguments by position in the order query, task, message.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import jetbrains.exodus.query.PropertyEqual
import jetbrains.jetpass.dnq.SpringStoreContainer
import org.apache.commons.lang.StringUtils

/**
 * Copies the `id` of every space without a `uuid` into its `uuid`.
 */
class MakeJPSpacesToBeUUIDObjects: MigrationImpl() {

    override fun apply() {
        // trimToNull turns a blank or null id into null, so such a space keeps a null uuid and
        // still matches the query.
        RefactoringUtil.doUnit(
                { SpringStoreContainer.store.queryEngine.query(null, "JPSpace", PropertyEqual("uuid", null)) },
                { space -> PrimitiveAssociationSemantics.set(space, "uuid", StringUtils.trimToNull(PrimitiveAssociationSemantics.get(space, "id", String::class.java, null)), String::class.java) },
                "Converted %d space(s) in %dms"

        )
    }
}
