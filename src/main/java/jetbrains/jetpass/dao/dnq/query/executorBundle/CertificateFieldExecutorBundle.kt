package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdCertificate
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

/**
 * The query fields of the trusted certificates: `is: enabled`, which the certificate DAO lists by.
 */
@Component
class CertificateFieldExecutorBundle : XdFieldExecutorBundle<XdCertificate>(XdCertificate) {
    init {
        queryIs("enabled", "All enabled certificates") {
            XdCertificate.all() exclude XdCertificate.query(XdCertificate::disabled eq true)
        }
    }
}
