/*
 * Reads a process output stream line by line on its own thread and keeps the lines, to be picked
 * up after join. Both the reader and the stream are closed when reading ends.
 */
package org.ixvanix.web.webwidget.validator.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.util.IOUtil;

public class GetResultListJob extends Thread {

	protected static final Logger logger = LoggerFactory.getLogger(GetResultListJob.class);

	private InputStream is;
	/**
	 * Starts empty, so getResultList returns an empty list, not null, before run finishes or if
	 * reading fails at once.
	 */
	private ArrayList<String> resultList = new ArrayList<String>();

	public GetResultListJob(InputStream is) {
		this.setName("getResultListThread");
		this.is = is;

	}

	@Override
	public void run() {
		try {
			this.resultList = this.getStreamString(this.is);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			IOUtil.tryClose(this.is);
		}
	}

	private ArrayList<String> getStreamString(InputStream is) {
		BufferedReader reader = null;
		reader = new BufferedReader(new InputStreamReader(is));
		ArrayList<String> resultlist = new ArrayList<String>();
		String stdLine = "";
		try {
			while ((stdLine = reader.readLine()) != null) {
				resultlist.add(stdLine);
			}
		} catch (Exception e) {
			// A read error is only logged, and the lines read before it are still returned.
			logger.error(e.getMessage(), e);
		} finally {
			IOUtil.tryClose(reader);
		}
		return resultlist;
	}

	public ArrayList<String> getResultList() {
		return this.resultList;
	}
}
