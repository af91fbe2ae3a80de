/* Stand-in for the NaCl SDK's Pepper C API header ppapi/c/pp_var.h (the SDK is not served): it declares only
 * what the project's examples, templates and message generator use. */
#ifndef PPAPI_C_PP_VAR_H_
#define PPAPI_C_PP_VAR_H_

#include <stdint.h>

#include "ppapi/c/pp_bool.h"

typedef enum {
  PP_VARTYPE_BOOL,
  PP_VARTYPE_INT32,
  PP_VARTYPE_DOUBLE,
  PP_VARTYPE_STRING,
  PP_VARTYPE_ARRAY_BUFFER
} PP_VarType;

struct PP_Var {
  PP_VarType type;
  union {
    PP_Bool value_as_bool;
    int32_t value_as_int;
    double value_as_double;
  } value;
};

#ifdef __cplusplus
extern "C" {
#endif
struct PP_Var PP_MakeBool(PP_Bool value);
struct PP_Var PP_MakeInt32(int32_t value);
struct PP_Var PP_MakeDouble(double value);
#ifdef __cplusplus
}
#endif

#endif
