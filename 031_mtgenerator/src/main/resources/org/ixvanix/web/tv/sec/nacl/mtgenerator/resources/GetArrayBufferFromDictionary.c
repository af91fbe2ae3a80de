
/**
 * Copies the ArrayBuffer stored under the key of a dictionary into a new
 * buffer (to be released with free()) and stores its length. On a missing or
 * mistyped entry sets *error to 1 and returns NULL.
 */
static unsigned char* GetArrayBufferFromDictionary(struct PP_Var dict, const char* key, int* error, uint32_t* length) {
  struct PP_Var value = GetValueFromDictionary(dict, key);
  unsigned char* result = NULL;
  *length = 0;
  if (value.type == PP_VARTYPE_ARRAY_BUFFER
      && g_var_array_buffer_interface->ByteLength(value, length)) {
    result = (unsigned char*) malloc(*length);
    memcpy(result, g_var_array_buffer_interface->Map(value), *length);
    g_var_array_buffer_interface->Unmap(value);
  } else {
    *error = 1;
  }
  g_var_interface->Release(value);
  return result;
}
