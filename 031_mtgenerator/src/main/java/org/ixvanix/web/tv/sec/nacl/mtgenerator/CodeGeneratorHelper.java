package org.ixvanix.web.tv.sec.nacl.mtgenerator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.logging.Logger;

public class CodeGeneratorHelper {
  private static final Logger logger = Logger.getLogger(
      JavaScriptCodeGenerator.class.getPackage().getName());
  private static final String ocMessageID = "messageID";

  /**
   * Returns the name of the field holding the message ID.
   * @return name of the message ID field.
   */
  public static String getMessageIdFieldName() {
    return ocMessageID;
  }

  /**
   * Inserts given text At the provided offset inside the file specified by the
   * filePath. If file doesn't exist, it is created.
   * @param filePath path to the file which should contain the text.
   * @param offset position inside of the file (0-based) where the text
   *               should be inserted.
   * @param text text to insert.
   * @return true if insertion succeeded, false otherwise.
   */
  public static boolean insertTextIntoFile(String filePath, long offset,
      String text) {
    logger.finest(String.format("insertTextIntoFile, filePath: %s, offset: %d,"
        + " text: %s.\n", filePath, offset, text));
    if (offset < 0) {
      logger.warning(String.format("Could not insert %s into the file %s. "
          + "Negative offset", text, filePath));
      return false;
    }

    File jsFile = new File(filePath);

    if (!jsFile.exists()) {
      File parentPath = jsFile.getParentFile();
      if (parentPath == null) {
        logger.warning("Failed to get the parent of the " + filePath);
        return false;
      }

      // mkdirs also returns false when the directories already exist, so a failure here only
      // warns; opening the file below decides whether creation really fails.
      if (!parentPath.mkdirs()) {
        logger.warning("Could not create parent directories, deferring file"
            + " creation check: " + parentPath);
      }
    }

    // Mode "rw" creates the file when it is absent, leaving it empty.
    try (RandomAccessFile fileToModify = new RandomAccessFile(jsFile, "rw");) {
      try (FileChannel channelToModify = fileToModify.getChannel()) {
        long fileSize = fileToModify.length();
        byte[] wholeFile = new byte[(int) fileSize];
        fileToModify.readFully(wholeFile);
        String content = new String(wholeFile);
        if (offset > content.length()) {
          logger.warning(String.format("Could not insert %s into the file %s. "
              + "Offset %d is beyond the file length %d", text, filePath, offset, content.length()));
          return false;
        }
        // The offset counts characters, as the parser does; the channel needs the byte offset.
        offset = content.substring(0, (int) offset).getBytes().length;
        channelToModify.position(offset);
        // Bytes from offset to the end are saved before being overwritten, e.g. size 100 and
        // offset 40 give a 60-byte tail.
        byte[] tailBuffer = new byte[(int) (fileSize - offset)];
        ByteBuffer tailByteBuffer = ByteBuffer.wrap(tailBuffer);
        channelToModify.read(tailByteBuffer);
        // The read left the buffer position at its end; rewind so the tail is written from its
        // first byte.
        tailByteBuffer.position(0);
        // Order matters: read the tail, cut the file at offset, write the text, then write the
        // tail back. Each write advances the channel position, so the tail lands shifted right by
        // the text length.
        channelToModify.truncate(offset);
        channelToModify.write(ByteBuffer.wrap(text.getBytes()));
        int writtenBytes = channelToModify.write(tailByteBuffer);
        // Success is judged only on the tail write.
        if (writtenBytes != tailByteBuffer.capacity()) {
          logger.warning("Could not write all of the "
              + tailByteBuffer.capacity() + " bytes of the buffer. "
              + "Only " + writtenBytes + " were written.");
          return false;
        }
        return true;
      }
    } catch (FileNotFoundException e) {
      logger.warning("Could not find the file " + filePath);
      e.printStackTrace();
    } catch (IOException e) {
      logger.warning("IOException while tackling with file " + filePath);
      e.printStackTrace();
    }

    // Insert failed.
    return false;
  }
}
