/* Stand-in for the NaCl SDK's Pepper C API header ppapi/c/ppb.h (the SDK is not served): it declares only
 * what the project's examples, templates and message generator use. */
#ifndef PPAPI_C_PPB_H_
#define PPAPI_C_PPB_H_

typedef const void* (*PPB_GetInterface)(const char* interface_name);

#endif
