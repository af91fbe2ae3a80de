// Stand-in for the NaCl SDK's Pepper C++ API header ppapi/cpp/var_dictionary.h (the SDK is not served): it declares
// only what the project's examples, templates and message generator use.
#ifndef PPAPI_CPP_VAR_DICTIONARY_H_
#define PPAPI_CPP_VAR_DICTIONARY_H_

#include "ppapi/cpp/var.h"

namespace pp {

class VarDictionary : public Var {
 public:
  VarDictionary();
  explicit VarDictionary(const Var& var);

  Var Get(const Var& key) const;
  bool Set(const Var& key, const Var& value);
};

}  // namespace pp

#endif
