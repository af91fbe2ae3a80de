/* Stand-in for the NaCl SDK's Pepper C API header ppapi/c/ppb_messaging.h (the SDK is not served): it declares only
 * what the project's examples, templates and message generator use. */
#ifndef PPAPI_C_PPB_MESSAGING_H_
#define PPAPI_C_PPB_MESSAGING_H_

#include "ppapi/c/pp_instance.h"
#include "ppapi/c/pp_var.h"

#define PPB_MESSAGING_INTERFACE "PPB_Messaging"

typedef struct {
  void (*PostMessage)(PP_Instance instance, struct PP_Var message);
} PPB_Messaging;

#endif
