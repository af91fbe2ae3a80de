#ifndef PLUGIN_HPP_
#define PLUGIN_HPP_

#include <cstdlib>
#include <cstring>

#include "ppapi/cpp/instance.h"
#include "ppapi/cpp/module.h"
#include "ppapi/cpp/var.h"
#include "ppapi/cpp/var_array_buffer.h"
#include "ppapi/cpp/var_dictionary.h"

/**
 * One instance of the NaCl module on the web page.
 */
class PluginInstance : public pp::Instance {
 public:
  explicit PluginInstance(PP_Instance instance) : pp::Instance(instance) {}
  virtual ~PluginInstance();
};

#endif /* PLUGIN_HPP_ */
