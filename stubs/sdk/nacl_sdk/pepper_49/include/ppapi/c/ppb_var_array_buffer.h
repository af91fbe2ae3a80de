/* Stand-in for the NaCl SDK's Pepper C API header ppapi/c/ppb_var_array_buffer.h (the SDK is not served): it declares only
 * what the project's examples, templates and message generator use. */
#ifndef PPAPI_C_PPB_VAR_ARRAY_BUFFER_H_
#define PPAPI_C_PPB_VAR_ARRAY_BUFFER_H_

#include <stdint.h>

#include "ppapi/c/pp_bool.h"
#include "ppapi/c/pp_var.h"

#define PPB_VAR_ARRAY_BUFFER_INTERFACE "PPB_VarArrayBuffer"

typedef struct {
  struct PP_Var (*Create)(uint32_t size_in_bytes);
  PP_Bool (*ByteLength)(struct PP_Var array, uint32_t* byte_length);
  void* (*Map)(struct PP_Var array);
  void (*Unmap)(struct PP_Var array);
} PPB_VarArrayBuffer;

#endif
