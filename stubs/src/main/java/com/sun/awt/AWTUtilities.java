// Stand-in for com.sun.awt.AWTUtilities, the window shape and translucency helper of Java 6 to 8
// that Java 11 removed; Substance 7.3 calls it. It hands on to GraphicsDevice and Window.setShape.
package com.sun.awt;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Shape;
import java.awt.Window;

public final class AWTUtilities {

	public enum Translucency {
		PERPIXEL_TRANSPARENT
	}

	public static boolean isTranslucencySupported(Translucency translucency) {
		GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		return device.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.valueOf(translucency.name()));
	}

	public static void setWindowShape(Window window, Shape shape) {
		window.setShape(shape);
	}
}
