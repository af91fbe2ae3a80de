/*
 * Duplicates every write, flush and close to each wrapped stream in the order given, so one output
 * can feed several destinations.
 */
package org.ixvanix.web.jsa.safe.bugdetecter.ui.model;

import java.io.IOException;
import java.io.OutputStream;

public class MultiOutputStream extends OutputStream {

	  OutputStream[] outputStreams;
	  public MultiOutputStream(OutputStream... outputStreams) {
	    this.outputStreams = outputStreams;
	  }

	  public void write(int b) throws IOException {
	    // If a stream throws, the streams after it in the array miss this call.
	    for (OutputStream out : outputStreams)
	      out.write(b);
	  }

	  public void write(byte[] b) throws IOException {
	    for (OutputStream out : outputStreams)
	      out.write(b);
	  }

	  public void write(byte[] b, int off, int len) throws IOException {
	    for (OutputStream out : outputStreams)
	      out.write(b, off, len);
	  }

	  public void flush() throws IOException {
	    for (OutputStream out : outputStreams)
	      out.flush();
	  }

	  /**
	   * Closing this also closes every wrapped stream.
	   */
	  public void close() throws IOException {
	    for (OutputStream out : outputStreams)
	      out.close();
	  }
}
