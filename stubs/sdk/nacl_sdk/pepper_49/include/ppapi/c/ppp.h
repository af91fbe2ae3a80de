/* Stand-in for the NaCl SDK's Pepper C API header ppapi/c/ppp.h (the SDK is not served): it declares only
 * what the project's examples, templates and message generator use. */
#ifndef PPAPI_C_PPP_H_
#define PPAPI_C_PPP_H_

#include <stdint.h>

#include "ppapi/c/pp_module.h"
#include "ppapi/c/ppb.h"

#ifdef __cplusplus
extern "C" {
#endif
int32_t PPP_InitializeModule(PP_Module module, PPB_GetInterface get_browser_interface);
void PPP_ShutdownModule(void);
const void* PPP_GetInterface(const char* interface_name);
#ifdef __cplusplus
}
#endif

#endif
