/* Stand-in for the NaCl SDK's Pepper C API header ppapi/c/ppp_messaging.h (the SDK is not served): it declares only
 * what the project's examples, templates and message generator use. */
#ifndef PPAPI_C_PPP_MESSAGING_H_
#define PPAPI_C_PPP_MESSAGING_H_

#include "ppapi/c/pp_instance.h"
#include "ppapi/c/pp_var.h"

#define PPP_MESSAGING_INTERFACE "PPP_Messaging"

typedef struct {
  void (*HandleMessage)(PP_Instance instance, struct PP_Var message);
} PPP_Messaging;

#endif
