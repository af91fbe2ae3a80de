
/**
 * Returns the value stored under the key of a dictionary (to be released by
 * the caller).
 */
static struct PP_Var GetValueFromDictionary(struct PP_Var dict, const char* key) {
  struct PP_Var key_var = g_var_interface->VarFromUtf8(key, strlen(key));
  struct PP_Var value = g_var_dictionary_interface->Get(dict, key_var);
  g_var_interface->Release(key_var);
  return value;
}
