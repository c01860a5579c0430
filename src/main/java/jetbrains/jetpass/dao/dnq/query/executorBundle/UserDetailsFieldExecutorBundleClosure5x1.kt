package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact

// Reference to the user details an email contact belongs to
internal val UserDetailsFieldExecutorBundleClosure5x1 = XdEmailContact::details
