
/**
 * Stores the value under the key of a dictionary.
 */
static void SetValueToDictionary(struct PP_Var* dict, const char* key, struct PP_Var value) {
  struct PP_Var key_var = g_var_interface->VarFromUtf8(key, strlen(key));
  g_var_dictionary_interface->Set(*dict, key_var, value);
  g_var_interface->Release(key_var);
}
