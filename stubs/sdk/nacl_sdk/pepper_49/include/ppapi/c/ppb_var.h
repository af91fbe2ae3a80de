/* Stand-in for the NaCl SDK's Pepper C API header ppapi/c/ppb_var.h (the SDK is not served): it declares only
 * what the project's examples, templates and message generator use. */
#ifndef PPAPI_C_PPB_VAR_H_
#define PPAPI_C_PPB_VAR_H_

#include <stdint.h>

#include "ppapi/c/pp_var.h"

#define PPB_VAR_INTERFACE "PPB_Var"

typedef struct {
  void (*Release)(struct PP_Var var);
  struct PP_Var (*VarFromUtf8)(const char* data, uint32_t len);
  const char* (*VarToUtf8)(struct PP_Var var, uint32_t* len);
} PPB_Var;

#endif
