/*
 * A java.lang.reflect.Proxy stands in for GL10, so texture loading and drawing run with no GL
 * context. Calls are appended in order, and argsOf picks out the argument arrays of one method
 * name.
 */
package com.a.graphics.particles;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * A GL10 for tests that answers defaults and records each call's name and arguments.
 */
public final class RecordingGl {
    public final List<Object[]> calls = new ArrayList<Object[]>();
    public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
            (proxy, method, args) -> {
                calls.add(new Object[] { method.getName(), args });
                // Writes calls.size() into the first slot of the id array. That is at least 1 and
                // differs for each call, so every texture gets its own nonzero id.
                if (method.getName().equals("glGenTextures")) {
                    ((int[]) args[1])[0] = calls.size();
                }
                Class<?> type = method.getReturnType();
                // int and boolean results need a boxed value because null cannot be unboxed; every
                // other call gets null.
                return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null;
            });

    /** The arguments of each call of this name. */
    public List<Object[]> argsOf(String name) {
        List<Object[]> found = new ArrayList<Object[]>();
        for (Object[] call : calls) {
            if (call[0].equals(name)) {
                found.add((Object[]) call[1]);
            }
        }
        return found;
    }
}
