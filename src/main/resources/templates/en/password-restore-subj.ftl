Restore your password in ${service.name}
