Test message from ${service.name}
