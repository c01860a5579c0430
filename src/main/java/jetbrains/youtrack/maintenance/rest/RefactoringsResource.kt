/*
 * Exposes the stored refactoring descriptors as a collection under admin/refactorings, mapping
 * each XdRefactoringDescriptor to a RefactoringDescriptor. Reads need ADMIN_READ_APP and changes
 * need ADMIN_UPDATE_APP; each check fails with 403.
 */
package jetbrains.youtrack.maintenance.rest

import javax.ws.rs.ForbiddenException
import javax.ws.rs.Path

import jetbrains.charisma.main.gapStoreProvider
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.defaultSecurityFilter
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.mapping.SimpleTypeMapping
import jetbrains.youtrack.gaprest.db.resource.XodusRootEntitySequenceResource
import jetbrains.youtrack.persistent.XdRefactoringDescriptor

import org.springframework.stereotype.Service

@Service
@Path("admin/refactorings")
class RefactoringsResource : XodusRootEntitySequenceResource(
        gapStoreProvider,
        SimpleTypeMapping(XdRefactoringDescriptor, RefactoringDescriptor::class.java),
        defaultSecurityFilter) {


    override fun assertAccess() {
        if (!xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP)) {
            throw ForbiddenException()
        }
    }

    override fun assertUpdateAccess() {
        if (!xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)) throw ForbiddenException()
    }

    override fun getAll(): Sequence<DatabaseEntity> {
        // Every stored descriptor is wrapped eagerly, because Iterable.map builds a full list, and
        // only then exposed as a sequence; a store holding 3 descriptors yields 3
        // RefactoringDescriptor entities.
        return XdRefactoringDescriptor.all().entityIterable.map { queryEntity -> XodusDatabase.wrap(RefactoringDescriptor::class.java, queryEntity) }.asSequence()
    }
}
