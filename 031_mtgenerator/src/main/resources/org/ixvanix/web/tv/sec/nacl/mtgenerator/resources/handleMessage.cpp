/**
 * Handles the messages posted from JavaScript. Each message is a dictionary
 * whose 'messageID' entry selects the handler of the message.
 */
void <class_name>HandleMessage(const pp::Var& var_message) {
  if (!validateMessage(var_message)) {
    return;
  }
}
