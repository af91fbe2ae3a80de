
  static PPP_Messaging messaging_interface = { &Messaging_HandleMessage };
  if (strcmp(interface_name, PPP_MESSAGING_INTERFACE) == 0) {
    return &messaging_interface;
  }
