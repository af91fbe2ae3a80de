
/**
 * Copies the ArrayBuffer stored under the key of a dictionary into a new
 * buffer (to be released with free()) and stores its length. On a missing or
 * mistyped entry sets *error to 1 and returns NULL.
 */
static unsigned char* <class_name>getArrayBufferFromDictionary(const pp::VarDictionary& dict, const char* key, int* error, uint32_t* length) {
  pp::Var var = dict.Get(pp::Var(key));
  if (!var.is_array_buffer()) {
    *error = 1;
    *length = 0;
    return NULL;
  }
  pp::VarArrayBuffer var_buffer(var);
  *length = var_buffer.ByteLength();
  unsigned char* buffer = static_cast<unsigned char*>(malloc(*length));
  memcpy(buffer, var_buffer.Map(), *length);
  var_buffer.Unmap();
  return buffer;
}
