Welcome to ${service.name}
