// Stand-in for the NaCl SDK's Pepper C++ API header ppapi/cpp/instance.h (the SDK is not served): it declares
// only what the project's examples, templates and message generator use.
#ifndef PPAPI_CPP_INSTANCE_H_
#define PPAPI_CPP_INSTANCE_H_

#include "ppapi/c/pp_instance.h"
#include "ppapi/cpp/var.h"

namespace pp {

class Instance {
 public:
  explicit Instance(PP_Instance instance);

  virtual void HandleMessage(const Var& message);
  void PostMessage(const Var& message);
};

}  // namespace pp

#endif
