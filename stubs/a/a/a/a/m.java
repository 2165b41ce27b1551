package a.a.a.a;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GL wallpaper library's engine, which can't be had here. It does the library's
 * work: once the host gives it a surface it calls the renderer's onSurfaceCreated once and
 * onSurfaceChanged with each new size, and draws frames on its own render thread while visible,
 * continuously (render mode 1) or once a change (mode 0). The GPU is a device: the GL10 it hands
 * the renderer answers defaults and counts the glDrawArrays calls of each frame.
 */
public class m extends WallpaperService.Engine {
    private final Object lock = new Object();
    private final GL10 gl;
    private n renderer;
    private Thread renderThread;
    private int renderMode = 1;
    private boolean created;
    private boolean hasSurface;
    private boolean visible;
    private boolean sizeChanged;
    private boolean exiting;
    private int width;
    private int height;
    private int textureCount;
    private int drawCalls;
    private volatile int lastFrameDrawCalls;
    private volatile int frameCount;

    public m(WallpaperService service) {
        service.super();
        gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
                (proxy, method, args) -> answer(proxy, method, args));
    }

    private Object answer(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (name.equals("glDrawArrays")) {
            drawCalls++;
        } else if (name.equals("glGenTextures")) {
            int[] ids = (int[]) args[1];
            for (int i = 0; i < (Integer) args[0]; i++) {
                ids[(Integer) args[2] + i] = ++textureCount;
            }
        } else if (name.equals("equals")) {
            return proxy == args[0];
        } else if (name.equals("hashCode")) {
            return System.identityHashCode(proxy);
        } else if (name.equals("toString")) {
            return "GL10 stand-in";
        }
        Class<?> type = method.getReturnType();
        return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null;
    }

    /** Sets the renderer and starts the render thread. */
    public void a(n renderer) {
        this.renderer = renderer;
        renderThread = new Thread(this::renderLoop, "GLThread");
        renderThread.start();
    }

    /** Sets the render mode: 1 draws continuously, 0 only after a change. */
    public void a(int mode) {
        synchronized (lock) {
            renderMode = mode;
            lock.notifyAll();
        }
    }

    /** How many quads (glDrawArrays calls) the last frame drew. */
    public int getLastFrameDrawCalls() {
        return lastFrameDrawCalls;
    }

    /** How many frames have been drawn. */
    public int getFrameCount() {
        return frameCount;
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        super.onSurfaceCreated(holder);
        synchronized (lock) {
            hasSurface = true;
            lock.notifyAll();
        }
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.onSurfaceChanged(holder, format, width, height);
        synchronized (lock) {
            hasSurface = true;
            this.width = width;
            this.height = height;
            sizeChanged = true;
            lock.notifyAll();
        }
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        super.onSurfaceDestroyed(holder);
        synchronized (lock) {
            hasSurface = false;
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        synchronized (lock) {
            this.visible = visible;
            lock.notifyAll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (lock) {
            exiting = true;
            lock.notifyAll();
        }
        try {
            renderThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // Frames are drawn holding the lock, so the host's callbacks wait for the frame in progress.
    private void renderLoop() {
        synchronized (lock) {
            while (!exiting) {
                try {
                    if (hasSurface && visible && width > 0 && (renderMode == 1 || sizeChanged)) {
                        drawFrame();
                        lock.wait(16);
                    } else {
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void drawFrame() {
        if (!created) {
            renderer.onSurfaceCreated(gl, null);
            created = true;
        }
        if (sizeChanged) {
            renderer.onSurfaceChanged(gl, width, height);
            sizeChanged = false;
        }
        drawCalls = 0;
        renderer.onDrawFrame(gl);
        lastFrameDrawCalls = drawCalls;
        frameCount++;
    }
}
