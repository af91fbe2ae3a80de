#include <cstdlib>
#include <cstring>

#include "ppapi/cpp/instance.h"
#include "ppapi/cpp/module.h"
#include "ppapi/cpp/var.h"

/**
 * One instance of the NaCl module on the web page.
 */
class PluginInstance : public pp::Instance {
 public:
  explicit PluginInstance(PP_Instance instance) : pp::Instance(instance) {}
  virtual ~PluginInstance() {}
};

/**
 * The NaCl module: creates an instance for each embed element.
 */
class PluginModule : public pp::Module {
 public:
  PluginModule() : pp::Module() {}
  virtual ~PluginModule() {}

  virtual pp::Instance* CreateInstance(PP_Instance instance) {
    return new PluginInstance(instance);
  }
};

namespace pp {
/**
 * Called by the browser when the module is loaded.
 */
Module* CreateModule() {
  return new PluginModule();
}
}  // namespace pp
