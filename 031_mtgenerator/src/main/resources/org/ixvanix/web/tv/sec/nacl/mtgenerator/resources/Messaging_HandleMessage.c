
/**
 * Handles the messages posted from JavaScript. Each message is a dictionary
 * whose 'messageID' entry selects the handler of the message.
 */
static void Messaging_HandleMessage(PP_Instance instance,
                                    struct PP_Var message) {
}
