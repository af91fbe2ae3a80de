
  static PPP_Instance instance_interface = {
    &Instance_DidCreate,
    &Instance_DidDestroy,
    &Instance_DidChangeView,
    &Instance_DidChangeFocus,
    &Instance_HandleDocumentLoad
  };
  if (strcmp(interface_name, PPP_INSTANCE_INTERFACE) == 0) {
    return &instance_interface;
  }
