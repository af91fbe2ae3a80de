// Stand-in for the NaCl SDK's Pepper C++ API header ppapi/cpp/var_array_buffer.h (the SDK is not served): it declares
// only what the project's examples, templates and message generator use.
#ifndef PPAPI_CPP_VAR_ARRAY_BUFFER_H_
#define PPAPI_CPP_VAR_ARRAY_BUFFER_H_

#include <stdint.h>

#include "ppapi/cpp/var.h"

namespace pp {

class VarArrayBuffer : public Var {
 public:
  explicit VarArrayBuffer(const Var& var);
  explicit VarArrayBuffer(uint32_t size_in_bytes);

  uint32_t ByteLength() const;
  void* Map();
  void Unmap();
};

}  // namespace pp

#endif
