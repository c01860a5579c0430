/*
 * Declares a persistent migration with a fixed identifier and description, plus two file-private
 * properties backed by Spring beans.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.migration

import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.authmodule.WebTargetCache

class MigrateJBAUserIdentifier : AdHocXodusBackedPersistentMigration("e11d7895-f2de-47ce-baa3-f13d70d303db", "Migrate JBA user identifier from backend to Hub")

/**
 * Private to this file, so only code in this file can read it.
 */
private val webTargetCache: WebTargetCache by SpringUtils.bean()
private val jetPass: JetPassMainApp by SpringUtils.bean()
