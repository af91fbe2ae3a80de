  int32_t msgIdNumber = getMessageId(message_data);
  switch (msgIdNumber) {
    default:
      break;
  }
