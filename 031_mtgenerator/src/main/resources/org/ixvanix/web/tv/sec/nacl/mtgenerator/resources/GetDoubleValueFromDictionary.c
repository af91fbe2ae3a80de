
/**
 * Returns the double stored under the key of a dictionary. On a missing or
 * mistyped entry sets *error to 1.
 */
static double GetDoubleValueFromDictionary(struct PP_Var dict, const char* key, int* error) {
  struct PP_Var value = GetValueFromDictionary(dict, key);
  double result = 0;
  if (value.type == PP_VARTYPE_DOUBLE) {
    result = value.value.value_as_double;
  } else {
    *error = 1;
  }
  g_var_interface->Release(value);
  return result;
}
