/*
 * Declares the string-valued notification data property named subject as a Spring component.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.IdenticalSerializableNotificationDataProperty

import org.springframework.stereotype.Component

@Component("subjectNotificationProperty")
class SubjectNotificationProperty : IdenticalSerializableNotificationDataProperty<String> {

  override val name = "subject"
  /**
   * The simpleName of String::class.java is the plain text "String".
   */
  override val type = String::class.java.simpleName
}
