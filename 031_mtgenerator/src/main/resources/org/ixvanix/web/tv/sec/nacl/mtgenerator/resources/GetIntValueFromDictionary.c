
/**
 * Returns the int32_t stored under the key of a dictionary. On a missing or
 * mistyped entry sets *error to 1.
 */
static int32_t GetIntValueFromDictionary(struct PP_Var dict, const char* key, int* error) {
  struct PP_Var value = GetValueFromDictionary(dict, key);
  int32_t result = 0;
  if (value.type == PP_VARTYPE_INT32) {
    result = value.value.value_as_int;
  } else {
    *error = 1;
  }
  g_var_interface->Release(value);
  return result;
}
