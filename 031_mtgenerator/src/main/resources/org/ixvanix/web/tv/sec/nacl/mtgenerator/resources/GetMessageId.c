
/**
 * Returns the 'messageID' entry of a message dictionary, -1 if there is none.
 */
static int GetMessageId(struct PP_Var message) {
  int error = 0;
  int id = GetIntValueFromDictionary(message, "messageID", &error);
  return error ? -1 : id;
}
