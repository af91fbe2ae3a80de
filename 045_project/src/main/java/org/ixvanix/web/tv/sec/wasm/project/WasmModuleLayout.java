/*
 * Holds an optional canvas size and an optional text area size for a Wasm module. The copy
 * constructor copies each part on its own and keeps null parts null.
 */
package org.ixvanix.web.tv.sec.wasm.project;

public class WasmModuleLayout {
	public static class Canvas {
		private final int width;
		private final int height;
		public Canvas(int width, int height) {
			this.width = width;
			this.height = height;
		}
		public Canvas(Canvas other) {
			this.width = other.width;
			this.height = other.height;
		}
		public int getWidth() {
			return width;
		}
		public int getHeight() {
			return height;
		}
	}
	
	/**
	 * Stores its column and row counts in the inherited width and height fields.
	 */
	public static class TextArea extends Canvas {
		public TextArea(int columnCount, int rowCount) {
			super(columnCount, rowCount);
		}
		
		public TextArea(TextArea other) {
			super(other.getColumnCount(), other.getRowCount());
		}

		public int getColumnCount() {
			return getWidth();
		}
		
		public int getRowCount() {
			return getHeight();
		}
	}

	private final Canvas canvas;
	private final TextArea textArea;
	
	public WasmModuleLayout(Canvas canvas, TextArea textArea) {
		this.canvas = canvas;
		this.textArea = textArea;
	}
	
	public WasmModuleLayout(WasmModuleLayout other) {
		// A null part stays null; other parts are copied into new objects.
		this.canvas = (other.canvas == null) ? null : new Canvas(other.canvas);
		this.textArea = (other.textArea == null) ? null : new TextArea(other.textArea);
	}

	public Canvas getCanvas() {
		return canvas;
	}

	public TextArea getTextArea() {
		return textArea;
	}
}
