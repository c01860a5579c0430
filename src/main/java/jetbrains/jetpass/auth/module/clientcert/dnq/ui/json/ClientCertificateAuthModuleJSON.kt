package jetbrains.jetpass.auth.module.clientcert.dnq.ui.json

import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.fasterxml.jackson.annotation.JsonTypeName
import jetbrains.jetpass.auth.module.dnq.ui.json.AuthModuleJSON

/**
 * Chosen when "type" is "certificate"; the login page shows only the module's name.
 */
@JsonTypeName("certificate")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY,
              property = "type", defaultImpl = ClientCertificateAuthModuleJSON::class)
class ClientCertificateAuthModuleJSON : AuthModuleJSON()
