/*
 * Extension functions that write user-details fields onto a Jackson JsonGenerator, using the key
 * names from UserDetailsFields. String writers emit the field even when the value is null, which
 * Jackson writes as JSON null. Email, jabber and group-name writers skip the field entirely when
 * given null. The writers must be called while an object is open, for example inside obj.
 */
package jetbrains.jetpass.auth.module.dnq.serialization

import com.fasterxml.jackson.core.JsonGenerator

import jetbrains.jetpass.api.authority.profile.EmailContact
import jetbrains.jetpass.api.authority.profile.JabberContact

fun JsonGenerator.writeAuthModule(authModuleId: String?) {
    writeStringField(UserDetailsFields.AUTH_MODULE_ID, authModuleId)
}

fun JsonGenerator.writeFullName(fullName: String?) {
    writeStringField(UserDetailsFields.FULL_NAME, fullName)
}

/**
 * Writes a nested object like {"email":{"email":"a@b","verified":true}}, which is the shape
 * readCommonInfo reads back. The verified flag is left out when it is null.
 */
fun JsonGenerator.writeEmail(emailContact: EmailContact?) {
    if (emailContact != null) {
        writeObjectFieldStart(UserDetailsFields.EMAIL)
        writeStringField(UserDetailsFields.EMAIL, emailContact.email)
        emailContact.isVerified?.also { writeBooleanField(UserDetailsFields.VERIFIED, it) }
        writeEndObject()
    }
}

fun JsonGenerator.writeId(id: String?) {
    writeStringField(UserDetailsFields.ID, id)
}

fun JsonGenerator.writeLogin(login: String?) {
    writeStringField(UserDetailsFields.LOGIN, login)
}

fun JsonGenerator.writeUserId(userId: String?) {
    writeStringField(UserDetailsFields.USER_ID, userId)
}

fun JsonGenerator.writeJabber(jabberContact: JabberContact?) {
    if (jabberContact != null) {
        writeObjectFieldStart(UserDetailsFields.JABBER)
        writeStringField(UserDetailsFields.JABBER, jabberContact.jabber)
        writeEndObject()
    }
}

fun JsonGenerator.writeVCSName(vcsName: String?) {
    writeStringField(UserDetailsFields.VCS_NAME, vcsName)
}

/**
 * A null iterable omits the field, while an empty one writes an empty array.
 */
fun JsonGenerator.writeGroupNames(groupNames: Iterable<String>?) {
    if (groupNames != null) {
        writeArrayFieldStart(UserDetailsFields.GROUP_NAMES)
        for (name in groupNames) {
            writeString(name)
        }

        writeEndArray()
    }
}

/**
 * init gets no generator, so it must capture the generator it writes to. The object is opened
 * before init runs and closed after it.
 */
fun JsonGenerator.obj(init: () -> Unit) {
    writeStartObject()
    init()
    writeEndObject()
}
