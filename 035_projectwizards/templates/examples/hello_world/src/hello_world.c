#include <string.h>

#include "ppapi/c/pp_errors.h"
#include "ppapi/c/pp_module.h"
#include "ppapi/c/pp_var.h"
#include "ppapi/c/ppb.h"
#include "ppapi/c/ppb_messaging.h"
#include "ppapi/c/ppb_var.h"
#include "ppapi/c/ppb_var_array_buffer.h"
#include "ppapi/c/ppp.h"
#include "ppapi/c/ppp_instance.h"
#include "ppapi/c/ppp_messaging.h"

static const PPB_Var* g_var_interface;
static const PPB_Messaging* g_messaging_interface;
static const PPB_VarArrayBuffer* g_var_array_buffer_interface;

int32_t PPP_InitializeModule(PP_Module module_id, PPB_GetInterface get_browser_interface) {
  g_var_interface = (const PPB_Var*) get_browser_interface(PPB_VAR_INTERFACE);
  g_messaging_interface = (const PPB_Messaging*) get_browser_interface(PPB_MESSAGING_INTERFACE);
  g_var_array_buffer_interface =
      (const PPB_VarArrayBuffer*) get_browser_interface(PPB_VAR_ARRAY_BUFFER_INTERFACE);
  return PP_OK;
}

void PPP_ShutdownModule() {
}

static void Messaging_HandleMessage(PP_Instance instance, struct PP_Var message) {
  const char* greeting = "Hello from the NaCl module";
  struct PP_Var reply = g_var_interface->VarFromUtf8(greeting, strlen(greeting));
  g_messaging_interface->PostMessage(instance, reply);
  g_var_interface->Release(reply);
}

const void* PPP_GetInterface(const char* interface_name) {
  static PPP_Messaging messaging_interface = { &Messaging_HandleMessage };
  if (strcmp(interface_name, PPP_MESSAGING_INTERFACE) == 0) {
    return &messaging_interface;
  }
  return NULL;
}
