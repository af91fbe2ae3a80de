// Stand-in for the NaCl SDK's Pepper C++ API header ppapi/cpp/module.h (the SDK is not served): it declares
// only what the project's examples, templates and message generator use.
#ifndef PPAPI_CPP_MODULE_H_
#define PPAPI_CPP_MODULE_H_

#include "ppapi/c/pp_instance.h"
#include "ppapi/cpp/instance.h"

namespace pp {

class Module {
 public:
  virtual Instance* CreateInstance(PP_Instance instance) = 0;
};

// Made by the module: called by the browser when the module is loaded.
Module* CreateModule();

}  // namespace pp

#endif
