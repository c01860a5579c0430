Verify your Jabber account in ${service.name}: ${verifyContactURL}
