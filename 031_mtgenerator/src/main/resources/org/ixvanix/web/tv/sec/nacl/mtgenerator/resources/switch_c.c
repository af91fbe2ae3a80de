  int msgIdNumber = GetMessageId(message_data);
  switch (msgIdNumber) {
    default:
      break;
  }
