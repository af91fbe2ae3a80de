
/**
 * Returns the 'messageID' entry of a message dictionary.
 */
static int32_t <class_name>getMessageId(const pp::Var& var_message) {
  pp::VarDictionary dict(var_message);
  return dict.Get(pp::Var("messageID")).AsInt();
}
