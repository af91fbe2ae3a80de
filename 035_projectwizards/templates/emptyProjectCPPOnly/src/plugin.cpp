// The header by its path from this folder, for readers of this file without the include path (where the
// header keeps its template name).
#if __has_include("../inc/plugin.hpp")
#include "../inc/plugin.hpp"
#endif

PluginInstance::~PluginInstance() {}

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
