
/**
 * Returns the module's implementation of the interface the browser asks for,
 * NULL for an interface the module does not implement.
 */
const void* PPP_GetInterface(const char* interface_name) {
  return NULL;
}
