
// The browser interfaces used by the module.
const PPB_Var* g_var_interface;
const PPB_Messaging* g_messaging_interface;
const PPB_VarArrayBuffer* g_var_array_buffer_interface;

/**
 * Called by the browser when the module is loaded: gets the browser
 * interfaces.
 */
int32_t PPP_InitializeModule(PP_Module a_module_id,
                             PPB_GetInterface get_browser_interface) {
  g_var_interface = (const PPB_Var*) get_browser_interface(PPB_VAR_INTERFACE);
  g_messaging_interface =
      (const PPB_Messaging*) get_browser_interface(PPB_MESSAGING_INTERFACE);
  g_var_array_buffer_interface = (const PPB_VarArrayBuffer*)
      get_browser_interface(PPB_VAR_ARRAY_BUFFER_INTERFACE);
  return PP_OK;
}

/**
 * Called by the browser before the module is unloaded.
 */
void PPP_ShutdownModule() {
}
