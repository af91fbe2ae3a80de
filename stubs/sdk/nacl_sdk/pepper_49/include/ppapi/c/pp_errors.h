/* Stand-in for the NaCl SDK's Pepper C API header ppapi/c/pp_errors.h (the SDK is not served): it declares only
 * what the project's examples, templates and message generator use. */
#ifndef PPAPI_C_PP_ERRORS_H_
#define PPAPI_C_PP_ERRORS_H_

enum { PP_OK = 0 };

#endif
