Verify your email address in ${service.name}
