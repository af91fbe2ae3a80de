
/**
 * Returns the 'messageID' entry of a message dictionary, -1 if there is none.
 */
static int32_t <class_name>getMessageId(const pp::Var& var_message) {
  if (!validateMessage(var_message)) {
    return -1;
  }
  pp::VarDictionary dict(var_message);
  return dict.Get(pp::Var("messageID")).AsInt();
}
