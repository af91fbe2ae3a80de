/* Stand-in for the NaCl SDK's Pepper C API header ppapi/c/pp_bool.h (the SDK is not served): it declares only
 * what the project's examples, templates and message generator use. */
#ifndef PPAPI_C_PP_BOOL_H_
#define PPAPI_C_PP_BOOL_H_

typedef enum { PP_FALSE = 0, PP_TRUE = 1 } PP_Bool;

#endif
