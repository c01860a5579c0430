/*
 * Runs DAO work inside a store transaction and turns the failures it raises into
 * DataAccessException subtypes that callers of the jetpass DAO API expect. daoTransaction is the
 * entry point: it delegates to legacyTransactional, routes integrity failures through
 * wrapDataIntegrityViolationException and license failures through
 * wrapAsLicenseViolationException, then logs every DataAccessException once by severity and
 * rethrows it. For field-level failures, getAPIClassField replaces persistent entity and field
 * names with API-level names. The file-level store bean and logger are shared by these functions.
 */
package jetbrains.jetpass.dao.dnq.api

import jetbrains.exodus.database.TransientStoreSession
import jetbrains.exodus.database.exceptions.CantRemoveEntityException
import jetbrains.exodus.database.exceptions.CardinalityViolationException
import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.DataIntegrityViolationException
import jetbrains.exodus.database.exceptions.EntityFieldHandler
import jetbrains.exodus.database.exceptions.NullPropertyException
import jetbrains.exodus.database.exceptions.OrphanChildException
import jetbrains.exodus.database.exceptions.SimplePropertyValidationException
import jetbrains.exodus.database.exceptions.UniqueIndexIntegrityException
import jetbrains.exodus.database.exceptions.UniqueIndexViolationException
import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.exodus.entitystore.PersistentEntityStoreImpl
import jetbrains.exodus.env.ReadonlyTransactionException
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.api.DataWriteException
import jetbrains.jetpass.dao.api.EmptyFieldException
import jetbrains.jetpass.dao.api.FieldException
import jetbrains.jetpass.dao.api.LicenseViolationException
import jetbrains.jetpass.dao.api.NotUniqueFieldException
import jetbrains.jetpass.dao.api.SecurityViolationException
import jetbrains.jetpass.dao.api.ServiceIsReadonlyException
import jetbrains.jetpass.dao.dnq.api.permissionCache.RestrictedOperationException
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.notification.NotificationException
import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.HubConstraintValidationException
import jetbrains.jetpass.userManagement.persistence.event.mapping.MappedFieldDescriptor
import jetbrains.jetpass.userManagement.persistence.password.WeakPasswordValidationException
import jetbrains.ring.license.InvalidLicenseException
import jetbrains.ring.license.checker.CantBanGuestException
import jetbrains.ring.license.checker.CantChangeLogoException
import jetbrains.ring.license.checker.InvalidBuildException
import jetbrains.ring.license.checker.InvalidMajorVersionException
import jetbrains.ring.license.checker.InvalidMinorVersionException
import jetbrains.ring.license.checker.InvalidProductException
import jetbrains.ring.license.checker.LicenseDiskSpaceExceededException
import jetbrains.ring.license.checker.LicenseExpiredException
import jetbrains.ring.license.checker.LicenseUserNumberExceededException
import jetbrains.ring.license.checker.NotGeneratedLicenseException
import jetbrains.ring.license.checker.NotHostedLicenseException
import jetbrains.ring.license.checker.NotStandaloneLicenseException
import jetbrains.ring.license.checker.UpgradeExpiredException
import jetbrains.ring.license.reader.EmptyLicenseKeyException
import jetbrains.ring.license.reader.EmptyLicenseNameException
import jetbrains.ring.license.reader.InvalidLicenseFormatException
import jetbrains.ring.license.reader.InvalidLicenseNameException
import jetbrains.ring.license.reader.InvalidLicenseSignatureException
import jetbrains.ring.license.reader.UnknownLicenseTypeException
import jetbrains.ring.license.reader.UnknownProductException

import mu.KLogger
import mu.KotlinLogging

/**
 * Reads the readonly flag from the environment configuration of the shared store bean, so a
 * database configured as readonly can be told apart from a write that failed for another reason.
 */
fun isDatabaseReadonly(): Boolean {
    return persistentEntityStore.environment.environmentConfig.envIsReadonly
}

/**
 * The inner try translates exceptions and the outer catch sees both those translations and any
 * DataAccessException thrown directly by eval, so each one is logged in exactly one place.
 * Exceptions of other types pass through untranslated and unlogged.
 */
fun <T> JetPassDAOContainer.daoTransaction(createNewTransaction: Boolean = true, eval: TransientStoreSession.() -> T): T {
    try {
        try {
            return legacyTransactional(createNewTransaction = createNewTransaction, action = eval)
        } catch (e: ReadonlyTransactionException) {
            // A readonly transaction failure becomes ServiceIsReadonlyException only when the
            // environment itself is readonly; otherwise it becomes a DataWriteException that keeps
            // the original as its cause.
            if (isDatabaseReadonly()) {
                throw ServiceIsReadonlyException()
            } else {
                throw DataWriteException(e.message, e)
            }
        } catch (ex: DataIntegrityViolationException) {
            throw wrapDataIntegrityViolationException(ex)
        } catch (e: NotificationException) {
            // The notification's code and message are kept, and the message is also exposed as the
            // "cause" parameter. A severe notification is logged at WARN, any other at INFO.
            throw DataAccessException(e.code, e.message, e).apply {
                setParameters(mapOf("cause" to e.message))
                severity = if (e.isSevere) DataAccessException.Severity.WARN else DataAccessException.Severity.INFO
            }
        } catch (e: InvalidLicenseException) {
            throw e.wrapAsLicenseViolationException()
        }
    } catch (ex: DataAccessException) {
        when (ex.severity) {
            DataAccessException.Severity.ERROR -> logger.error { ex.message }
            // The exception object is passed to the logger only when trace is enabled, so stack
            // traces appear only at trace level. The ERROR branch logs the message alone.
            DataAccessException.Severity.WARN -> logger.warn(ex.takeIf { logger.isTraceEnabled }) { ex.message }
            DataAccessException.Severity.INFO -> logger.info(ex.takeIf { logger.isTraceEnabled }) { ex.message }
            DataAccessException.Severity.DEBUG -> logger.debug(ex.takeIf { logger.isTraceEnabled }) { ex.message }
        }
        // The same instance is rethrown after logging, so callers receive the translated exception
        // unchanged.
        throw ex
    }
}

/**
 * Maps each known license reader or checker exception to its matching LicenseViolationException
 * factory, and wraps any other subtype with the generic constructor. Kotlin's when takes the first
 * branch that matches, so if one listed type extends another, the earlier branch wins.
 */
fun InvalidLicenseException.wrapAsLicenseViolationException(): LicenseViolationException {
    return when (this) {
        // Read
        is EmptyLicenseNameException -> LicenseViolationException.wrapEmptyLicenseNameException(this)
        is UnknownLicenseTypeException -> LicenseViolationException.wrapUnknownLicenseTypeException(this)
        is InvalidLicenseFormatException -> LicenseViolationException.wrapInvalidLicenseFormatException(this)
        is InvalidLicenseSignatureException -> LicenseViolationException.wrapInvalidLicenseSignatureException(this)
        is EmptyLicenseKeyException -> LicenseViolationException.wrapEmptyLicenseKeyException(this)
        is InvalidLicenseNameException -> LicenseViolationException.wrapInvalidLicenseNameException(this)
        is UnknownProductException -> LicenseViolationException.wrapUnknownProductException(this)

        // Check
        is InvalidBuildException -> LicenseViolationException.wrapInvalidBuildException(this)
        is InvalidMajorVersionException -> LicenseViolationException.wrapInvalidMajorVersionException(this)
        is InvalidProductException -> LicenseViolationException.wrapInvalidProductException(this)
        is UpgradeExpiredException -> LicenseViolationException.wrapUpgradeExpiredException(this)
        is NotGeneratedLicenseException -> LicenseViolationException.wrapNotGeneratedLicenseException(this)
        is CantChangeLogoException -> LicenseViolationException.wrapCantChangeLogoException(this)
        is LicenseDiskSpaceExceededException -> LicenseViolationException.wrapLicenseDiskSpaceExceededException(this)
        is NotHostedLicenseException -> LicenseViolationException.wrapNotHostedLicenseException(this)
        is LicenseExpiredException -> LicenseViolationException.wrapLicenseExpiredException(this)
        is LicenseUserNumberExceededException -> LicenseViolationException.wrapLicenseUserNumberExceededException(this)
        is NotStandaloneLicenseException -> LicenseViolationException.wrapNotStandaloneLicenseException(this)
        is CantBanGuestException -> LicenseViolationException.wrapCantBanGuestException(this)
        is InvalidMinorVersionException -> LicenseViolationException.wrapInvalidMinorVersionException(this)

        else -> LicenseViolationException(this)
    }
}

/**
 * Chooses an API exception for each kind of storage integrity failure. Field-related branches
 * first resolve API type and field names through getAPIClassField, so the resulting messages name
 * API fields rather than persistent ones.
 */
private fun JetPassDAOContainer.wrapDataIntegrityViolationException(ex: DataIntegrityViolationException): DataAccessException {
    return when (ex) {
        is CantRemoveEntityException -> DataWriteException(ex.message, ex)

        is RestrictedOperationException -> {
            // The parameter map holds the constraint and operation codes, and ex.parameters is
            // then added with +. If both define the same key, the value from ex.parameters wins.
            SecurityViolationException(ex.code, ex.message, ex,
                    mapOf("constraint" to ex.constraint.code, "operation" to ex.operation.code) + ex.parameters)
        }

        is UniqueIndexViolationException -> {
            val (typeName, fieldName) = getAPIClassField(ex.entityFieldHandler)
            NotUniqueFieldException(typeName, fieldName, ex)
        }

        is NullPropertyException -> {
            val (typeName, fieldName) = getAPIClassField(ex.entityFieldHandler)
            EmptyFieldException(typeName, fieldName, ex)
        }

        is WeakPasswordValidationException -> {
            val (typeName, fieldName) = getAPIClassField(ex.entityFieldHandler)
            // The FieldException code is overwritten with the validator's message id, so callers
            // can tell a weak-password failure apart from other field errors.
            FieldException(ex.message, typeName, fieldName, ex).apply { code = ex.getMessageId() }
        }

        is HubConstraintValidationException -> DataAccessException(ex.message, ex).apply {
            code = ex.code
            setParameters(ex.parameters)
            // Hub constraint failures keep their own code and parameters and are marked INFO,
            // which makes daoTransaction log them at info level instead of error.
            severity = DataAccessException.Severity.INFO
        }

        is CardinalityViolationException -> DataWriteException(ex.displayMessage, ex)

        is UniqueIndexIntegrityException -> {
            val (typeName, fieldName) = getAPIClassField(ex.entityFieldHandler)
            NotUniqueFieldException(typeName, fieldName, ex)
        }

        is OrphanChildException -> DataWriteException(ex)

        is ConstraintsValidationException -> {
            // A composite holding exactly one cause is unwrapped recursively, so callers get the
            // specific type. For example, a single NullPropertyException becomes an
            // EmptyFieldException. Zero or several causes give a generic DataWriteException.
            val singleException = ex.causes.singleOrNull()
            if (singleException != null) {
                wrapDataIntegrityViolationException(singleException)
            } else {
                DataWriteException(ex)
            }
        }

        is SimplePropertyValidationException -> {
            val (typeName, fieldName) = getAPIClassField(ex.entityFieldHandler)
            FieldException(ex.displayMessage, typeName, fieldName, ex)
        }

        is UserConstraintValidationException -> DataAccessException(ex.message, ex)

        else -> DataWriteException(ex)
    }
}

/**
 * Returns a pair of type name and field name. The persistent type name is looked up by typeId
 * inside its own legacyTransactional call. With no API descriptor, both persistent names are
 * returned unchanged. With a descriptor, the API class simple name is used, but the field is
 * renamed only when its descriptor is a MappedFieldDescriptor; otherwise the persistent field name
 * is kept.
 */
private fun JetPassDAOContainer.getAPIClassField(entityFieldHandler: EntityFieldHandler): Pair<String, String> {
    val persistentTypeName = legacyTransactional { persistentEntityStore.getEntityType(entityFieldHandler.entityId.typeId) }
    val persistentFieldName = entityFieldHandler.fieldName

    val apiTypeDescriptor = getDescriptorForEntityType(persistentTypeName)
    return if (apiTypeDescriptor == null) {
        persistentTypeName to persistentFieldName
    } else {
        val apiFieldDescriptor = apiTypeDescriptor.getFieldDescriptor(persistentFieldName)

        apiTypeDescriptor.apiType.simpleName to
                if (apiFieldDescriptor is MappedFieldDescriptor) apiFieldDescriptor.apiField
                else persistentFieldName
    }
}


/**
 * An exception with a cause is logged at error level together with the exception. One without a
 * cause is logged only at debug, as the lazily built message followed by a colon and the
 * exception's own message.
 */
fun <E : DataAccessException> KLogger.logError(ex: E, message: () -> String) {
    if (ex.cause != null) {
        this.error(ex, message)
    } else {
        this.debug { "${message()}: ${ex.message}" }
    }
}

/**
 * The store bean is read by isDatabaseReadonly for its environment configuration and by
 * getAPIClassField to resolve entity type names.
 */
private val persistentEntityStore: PersistentEntityStoreImpl by bean()
/**
 * Logger used by daoTransaction to report each translated exception at its severity.
 */
private val logger = KotlinLogging.logger {}
