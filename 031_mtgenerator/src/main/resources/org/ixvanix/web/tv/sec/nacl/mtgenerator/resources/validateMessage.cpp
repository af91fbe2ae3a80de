
/**
 * Checks that a message is a dictionary with an integer 'messageID' entry.
 */
static bool <class_name>validateMessage(const pp::Var& var_message) {
  if (!var_message.is_dictionary()) {
    return false;
  }
  pp::VarDictionary dict(var_message);
  return dict.Get(pp::Var("messageID")).is_int();
}
