// The functions below post messages to the NaCl module. The module must be
// loaded (its 'load' event fired) before any of them is called.
