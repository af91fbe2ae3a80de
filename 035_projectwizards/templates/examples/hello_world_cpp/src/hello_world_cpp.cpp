#include <cstdlib>
#include <cstring>

#include "ppapi/cpp/instance.h"
#include "ppapi/cpp/module.h"
#include "ppapi/cpp/var.h"

class HelloWorldInstance : public pp::Instance {
 public:
  explicit HelloWorldInstance(PP_Instance instance) : pp::Instance(instance) {}

  virtual void HandleMessage(const pp::Var& message) {
    PostMessage(pp::Var("Hello from the NaCl module"));
  }
};

class HelloWorldModule : public pp::Module {
 public:
  virtual pp::Instance* CreateInstance(PP_Instance instance) {
    return new HelloWorldInstance(instance);
  }
};

namespace pp {
Module* CreateModule() {
  return new HelloWorldModule();
}
}
