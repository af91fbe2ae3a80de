// Stand-in for the NaCl SDK's Pepper C++ API header ppapi/cpp/var.h (the SDK is not served): it declares
// only what the project's examples, templates and message generator use.
#ifndef PPAPI_CPP_VAR_H_
#define PPAPI_CPP_VAR_H_

#include <stdint.h>

#include <string>

namespace pp {

class Var {
 public:
  Var();
  Var(bool value);
  Var(int32_t value);
  Var(double value);
  Var(const char* utf8_str);
  Var(const std::string& utf8_str);

  bool is_int() const;
  bool is_dictionary() const;
  bool is_array_buffer() const;

  bool AsBool() const;
  int32_t AsInt() const;
  double AsDouble() const;
  std::string AsString() const;
};

}  // namespace pp

#endif
