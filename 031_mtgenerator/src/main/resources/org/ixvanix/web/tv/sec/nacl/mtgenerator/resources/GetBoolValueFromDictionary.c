
/**
 * Returns the PP_Bool stored under the key of a dictionary. On a missing or
 * mistyped entry sets *error to 1.
 */
static PP_Bool GetBoolValueFromDictionary(struct PP_Var dict, const char* key, int* error) {
  struct PP_Var value = GetValueFromDictionary(dict, key);
  PP_Bool result = 0;
  if (value.type == PP_VARTYPE_BOOL) {
    result = value.value.value_as_bool;
  } else {
    *error = 1;
  }
  g_var_interface->Release(value);
  return result;
}
