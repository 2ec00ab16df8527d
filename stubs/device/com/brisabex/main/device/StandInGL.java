// Stand-in for the GPU: a GL10 (javax.microedition.khronos.opengles.GL10) that draws nothing.
// glGetString gives a short non-null string, calls that return a number give 0, the rest do nothing.
package com.brisabex.main.device;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public class StandInGL
{
	public static GL10 create()
	{
		InvocationHandler h = new InvocationHandler()
		{
			public Object invoke(Object proxy, Method m, Object[] args)
			{
				Class<?> r = m.getReturnType();
				if (m.getName().equals("toString") || r == String.class) return "stand-in GL10";
				if (m.getName().equals("equals")) return proxy == args[0];
				if (m.getName().equals("hashCode")) return System.identityHashCode(proxy);
				if (r == int.class) return 0;
				if (r == boolean.class) return false;
				if (r == float.class) return 0.0f;
				return null;
			}
		};
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{ GL10.class }, h);
	}
}
