/*
 * Reads GL_MAX_TEXTURE_SIZE by setting up a temporary EGL display, an offscreen pbuffer surface
 * and an ES 2 context, making them current on the calling thread, and querying the limit. It then
 * unbinds and tears them down in reverse order. A failed step or any exception yields 0, which
 * callers should treat as unknown.
 */
package app.option.util;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES10;

/** The largest texture side the device's GPU takes, read from a throw-away EGL context; 0 when it can't be read. */
public class TextureUtils {

    public static int getMaxTextureSize() {
        try {
            EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            if (display == null || display == EGL14.EGL_NO_DISPLAY) {
                return 0;
            }
            int[] version = new int[2];
            if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
                return 0;
            }
            // Asks for an RGB config on the main layer (level 0) that can render ES 2 and back a
            // pbuffer; only one match is requested.
            int[] configAttr = {EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER, EGL14.EGL_LEVEL, 0,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfig = new int[1];
            EGL14.eglChooseConfig(display, configAttr, 0, configs, 0, 1, numConfig, 0);
            if (numConfig[0] == 0 || configs[0] == null) {
                EGL14.eglTerminate(display);
                return 0;
            }
            // Nothing is drawn, so a 64x64 surface is enough. It exists only so a context can be
            // made current, because GL queries need a current context on this thread.
            EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0], new int[]{EGL14.EGL_WIDTH, 64, EGL14.EGL_HEIGHT, 64, EGL14.EGL_NONE}, 0);
            EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            EGL14.eglMakeCurrent(display, surface, surface, context);
            int[] maxSize = new int[1];
            // The GLES10 constant and entry point read the same limit while the ES 2 context is
            // current.
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
            // The surface and context are unbound before they are destroyed; EGL postpones
            // destroying a context that is still current.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglTerminate(display);
            return maxSize[0];
        } catch (Exception e) {
            return 0;
        }
    }
}
