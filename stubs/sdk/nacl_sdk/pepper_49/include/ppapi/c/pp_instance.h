/* Stand-in for the NaCl SDK's Pepper C API header ppapi/c/pp_instance.h (the SDK is not served): it declares only
 * what the project's examples, templates and message generator use. */
#ifndef PPAPI_C_PP_INSTANCE_H_
#define PPAPI_C_PP_INSTANCE_H_

#include <stdint.h>

typedef int32_t PP_Instance;

#endif
