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

static PP_Bool Instance_DidCreate(PP_Instance instance, uint32_t argc,
                                  const char* argn[], const char* argv[]) {
  return PP_TRUE;
}

static void Instance_DidDestroy(PP_Instance instance) {
}

static void Instance_DidChangeView(PP_Instance instance, PP_Resource view) {
}

static void Instance_DidChangeFocus(PP_Instance instance, PP_Bool has_focus) {
}

static PP_Bool Instance_HandleDocumentLoad(PP_Instance instance, PP_Resource url_loader) {
  return PP_FALSE;
}

static void Messaging_HandleMessage(PP_Instance instance, struct PP_Var message) {
  const char* greeting = "Hello from the NaCl module";
  struct PP_Var reply = g_var_interface->VarFromUtf8(greeting, strlen(greeting));
  g_messaging_interface->PostMessage(instance, reply);
  g_var_interface->Release(reply);
}

const void* PPP_GetInterface(const char* interface_name) {
  static PPP_Instance instance_interface = {
    &Instance_DidCreate,
    &Instance_DidDestroy,
    &Instance_DidChangeView,
    &Instance_DidChangeFocus,
    &Instance_HandleDocumentLoad
  };
  if (strcmp(interface_name, PPP_INSTANCE_INTERFACE) == 0) {
    return &instance_interface;
  }
  static PPP_Messaging messaging_interface = { &Messaging_HandleMessage };
  if (strcmp(interface_name, PPP_MESSAGING_INTERFACE) == 0) {
    return &messaging_interface;
  }
  return NULL;
}
