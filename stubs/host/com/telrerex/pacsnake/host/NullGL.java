/*
 * Stand-in for the GL10 that GLSurfaceView's GL thread hands the renderer on a phone. There is no
 * GPU under Robolectric: every call does nothing and returns its type's zero.
 */
package com.telrerex.pacsnake.host;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public final class NullGL {
	private NullGL() {
	}

	public static GL10 create() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> zero(method.getReturnType()));
	}

	private static Object zero(Class<?> type) {
		if (type == boolean.class)
			return false;
		if (type == int.class)
			return 0;
		if (type == float.class)
			return 0f;
		if (type == long.class)
			return 0L;
		if (type == double.class)
			return 0d;
		if (type == short.class)
			return (short) 0;
		if (type == byte.class)
			return (byte) 0;
		if (type == char.class)
			return (char) 0;
		return null;
	}
}
