
/**
 * Copies the string stored under the key of a dictionary into a new buffer
 * (to be released with free()) and stores its length. On a missing or
 * mistyped entry sets *error to 1 and returns NULL.
 */
static unsigned char* GetStringValueFromDictionary(struct PP_Var dict, const char* key, int* error, uint32_t* length) {
  struct PP_Var value = GetValueFromDictionary(dict, key);
  unsigned char* result = NULL;
  *length = 0;
  if (value.type == PP_VARTYPE_STRING) {
    const char* str = g_var_interface->VarToUtf8(value, length);
    result = (unsigned char*) malloc(*length + 1);
    memcpy(result, str, *length);
    result[*length] = '\0';
  } else {
    *error = 1;
  }
  g_var_interface->Release(value);
  return result;
}
