/*
 * Renders the wallpaper scene with OpenGL ES 1.x: it picks a texture set from the screen size,
 * parses sprite regions from an XML resource, and builds a SpaceBackground that it updates and
 * draws on every frame. Settings travel as one packed int. applyPreferences encodes the
 * preferences into pendingState, onDrawFrame passes a changed value to the scene, and saveState
 * writes changes the scene made back to the preferences. Touches feed a GestureDetector whose
 * listener sets flags that onDrawFrame reads and clears. onSurfaceChanged creates the scene, so
 * frames draw nothing until it has run.
 */
package com.garvivo.nebulander;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.view.GestureDetector;
import android.view.MotionEvent;

import org.xmlpull.v1.XmlPullParser;

import a.a.a.a.n;

import com.a.graphics.FrameTimer;
import com.a.graphics.base.Texture;
import com.a.graphics.particles.Drawable;
import com.a.graphics.particles.TextureRegion;
import com.engine.math.MathUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class NebulaRenderer implements n {
    /**
     * Written by applyPreferences and saveState and read by onDrawFrame; volatile so a value
     * written on another thread is seen by the drawing thread.
     */
    private volatile int pendingState;
    /**
     * The state last given to, or read back from, the scene; onDrawFrame and saveState compare
     * against it to detect changes.
     */
    private int currentState;
    /**
     * Size of the chosen resource set (320, 480, 800 or 1150), passed to the scene when it is
     * built.
     */
    private int referenceWidth;
    private Context context;
    private int spriteXmlRes;
    private int textureRes;
    private List textures;
    private List sprites;
    private int surfaceWidth;
    private int surfaceHeight;
    private SpaceBackground scene;
    private TouchGestures touchListener;
    private GestureDetector gestureDetector;

    public NebulaRenderer(Context context) {
        this.context = context;
        spriteXmlRes = 0;
        textureRes = 0;
        textures = new ArrayList();
        sprites = new ArrayList();
        surfaceWidth = 0;
        surfaceHeight = 0;
        scene = null;
        touchListener = new TouchGestures(context);
        gestureDetector = new GestureDetector(context, touchListener);
        currentState = 0;
        SharedPreferences prefs = context.getSharedPreferences(
                "nebulanderpreferences", Context.MODE_PRIVATE);
        // Fills pendingState from the stored preferences so the first scene starts with them.
        applyPreferences(prefs, null);
    }

    // Picks the resource set whose size is closest to the longer screen side.
    private void selectResolution(int width, int height) {
        // Uses the longer side. For a 480x854 screen the squared distances to 320, 480, 800 and
        // 1150 are 285156, 139876, 2916 and 87616, so the 800 set wins. The comparisons are
        // strict, so on a tie the smaller set is kept.
        if (height < width) {
            height = width;
        }

        referenceWidth = 320;
        textureRes = R.drawable.res_small;
        spriteXmlRes = R.xml.res_small;
        int bestScore = (height - 320) * (height - 320);
        int candidateScore = (height - 480) * (height - 480);

        if (candidateScore < bestScore) {
            bestScore = candidateScore;
            referenceWidth = 480;
            textureRes = R.drawable.res_normal;
            spriteXmlRes = R.xml.res_normal;
        }

        candidateScore = (height - 800) * (height - 800);
        if (candidateScore < bestScore) {
            bestScore = candidateScore;
            referenceWidth = 800;
            textureRes = R.drawable.res_large;
            spriteXmlRes = R.xml.res_large;
        }

        candidateScore = (height - 1150) * (height - 1150);
        // bestScore is not updated here because no candidate follows.
        if (candidateScore < bestScore) {
            referenceWidth = 1150;
            textureRes = R.drawable.res_xlarge;
            spriteXmlRes = R.xml.res_xlarge;
        }
    }

    private void loadSprites(int resourceId, Texture texture) {
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getXml(
                    resourceId);
            // Skips the start-of-document event. The loop stops at END_DOCUMENT and handles only
            // START_TAG.
            parser.next();

            // Each sprite tag's attributes are read by position: 0 is the name, 1 to 4 are
            // integers, and 5 is a boolean that defaults to false.
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
                    .next()) {
                if (eventType == XmlPullParser.START_TAG
                        && parser.getName().equalsIgnoreCase("sprite")) {
                    TextureRegion sprite;

                    // When attribute 5 is true, attributes 3 and 4 are passed in swapped order,
                    // together with true.
                    if (parser.getAttributeBooleanValue(5, false)) {
                        sprite = new TextureRegion(parser.getAttributeValue(0),
                                texture, parser.getAttributeIntValue(1, 0),
                                parser.getAttributeIntValue(2, 0),
                                parser.getAttributeIntValue(4, 0),
                                parser.getAttributeIntValue(3, 0), true);
                    } else {
                        sprite = new TextureRegion(parser.getAttributeValue(0),
                                texture, parser.getAttributeIntValue(1, 0),
                                parser.getAttributeIntValue(2, 0),
                                parser.getAttributeIntValue(3, 0),
                                parser.getAttributeIntValue(4, 0), false);
                    }

                    sprites.add(sprite);
                }
            }
        } catch (Exception e) {
            // Any parse error is only printed; regions added before the error stay in the list,
            // and the finally block still closes the parser.
            e.printStackTrace();
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }

    private void loadScene(GL10 gl, int width, int height) {
        // selectResolution always sets a nonzero textureRes, so the texture and the sprites are
        // loaded on each call.
        selectResolution(width, height);
        Texture texture = null;

        if (textureRes != 0) {
            texture = new Texture(gl, context, textureRes, "main_texture");
            textures.add(texture);
        }

        if (texture != null) {
            loadSprites(spriteXmlRes, texture);
        }

        Runtime.getRuntime().gc();
    }

    // Writes state changed by the scene (e.g. through gestures) back to the preferences.
    private void saveState() {
        int newState = scene.getFlags();

        // Sets pendingState as well, so the next frame does not push the old preference value back
        // into the scene.
        if (newState != currentState) {
            currentState = newState;
            pendingState = newState;

            SharedPreferences prefs = context.getSharedPreferences(
                    "nebulanderpreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            // Bits 0 to 3 hold the depth: 0 is surface, 2 abyssal, 3 seabed, and anything else (1
            // from applyPreferences) intermediate.
            switch (newState & 0x0F) {
                case 0:
                    editor.putString("depth", "surface");
                    break;
                case 2:
                    editor.putString("depth", "abyssal");
                    break;
                case 3:
                    editor.putString("depth", "seabed");
                    break;
                default:
                    editor.putString("depth", "intermediate");
            }

            // Bits 4 and 5 hold the speed, matching the 16, 32 and 48 steps used in
            // applyPreferences.
            switch ((newState & 0x030) >> 4) {
                case 0:
                    editor.putString("speed", "slow");
                    break;
                case 2:
                    editor.putString("speed", "fast");
                    break;
                case 3:
                    editor.putString("speed", "ultrafast");
                    break;
                default:
                    editor.putString("speed", "normal");
            }

            // Bits 8 to 11 hold the zoom; only the value 1 means far.
            switch ((newState & 0x0F00) >> 8) {
                case 1:
                    editor.putString("zoom", "far");
                    break;
                default:
                    editor.putString("zoom", "close");
            }

            // Bit 25 is the colored-ship flag.
            if ((newState & 0x02000000) >> 25 == 1) {
                editor.putBoolean("coloredShip", true);
            } else {
                editor.putBoolean("coloredShip", false);
            }

            // Only depth, speed, zoom and coloredShip are written back. commit notifies registered
            // listeners, which here calls applyPreferences again; that rebuilds the same bits for
            // these four fields and reads the rest from the stored preferences.
            editor.commit();
        }
    }

    private void releaseResources() {
        // Releases every region, then clears and drops both lists.
        if (sprites != null) {
            Iterator iter = sprites.iterator();

            while (iter.hasNext()) {
                ((TextureRegion) iter.next()).release();
            }

            sprites.clear();
            sprites = null;
        }

        if (textures != null) {
            textures.clear();
            textures = null;
        }
    }

    public void release() {
        // The scene is released before the regions it was built from.
        this.context = null;

        if (scene != null) {
            scene.release();
            scene = null;
        }

        releaseResources();
    }

    /**
     * Has an empty body, so scroll offsets do not affect the scene.
     */
    public void setOffsets(
            float xOffset,
            float yOffset,
            float xOffsetStep,
            float yOffsetStep,
            int xPixelOffset,
            int yPixelOffset) {
    }

    // Packs the preferences into the scene's state bit field.
    public void applyPreferences(SharedPreferences prefs, String key) {
        // The key argument is ignored; every setting is re-read on each call.
        int bits;

        // Bits 0 and 1 hold the depth, 0 to 3; an unknown string counts as surface.
        String depth = prefs.getString("depth", "intermediate");
        if (depth.equals("intermediate")) {
            bits = 1;
        } else if (depth.equals("abyssal")) {
            bits = 2;
        } else if (depth.equals("seabed")) {
            bits = 3;
        } else {
            bits = 0;
        }

        // Bits 4 and 5 hold the speed; slow and any unknown string add nothing.
        String speed = prefs.getString("speed", "normal");
        if (speed.equals("normal")) {
            bits += 16;
        } else if (speed.equals("fast")) {
            bits += 32;
        } else if (speed.equals("ultrafast")) {
            bits += 48;
        }

        int clouds = prefs.getInt("clouds", 0);
        // Bits 6 and 7 hold the clouds value plus one, wrapped to two bits: a stored -1 gives 0,
        // and the default 0 gives 1.
        clouds = (clouds + 1) & 0x3;
        bits += clouds << 6;

        String zoom = prefs.getString("zoom", "close");
        if (zoom.equals("far")) {
            bits += 256;
        }

        // Bits 12 to 15 are the four touch-control switches, each on by default.
        if (prefs.getBoolean("depthTouchControl", true)) {
            bits += 4096;
        }

        if (prefs.getBoolean("speedTouchControl", true)) {
            bits += 8192;
        }

        if (prefs.getBoolean("zoomTouchControl", true)) {
            bits += 16384;
        }

        if (prefs.getBoolean("torpedoTouchControl", true)) {
            bits += 32768;
        }

        int planetType = prefs.getInt("planetType", 0);
        if (planetType < 0) {
            planetType = 0;
        }

        // Bits 17 to 20 hold the planet type; negatives become 0 and values above 15 wrap.
        bits += (planetType & 0x0F) << 17;

        int meteorType = prefs.getInt("meteoritesType", 0);
        // Bits 21 to 23 hold the meteor type plus one, with the addition done before the mask. A
        // stored -1 and 0 both encode 1, -2 encodes 0, and 5 encodes 6.
        if (meteorType == -1) {
            meteorType = 0;
        } else if (meteorType == -2) {
            meteorType = -1;
        }

        bits += (meteorType + 1 & 0x07) << 21;

        // Bit 25 is the colored ship, bit 26 the low bit of the ship type, and bits 28 to 30 the
        // atmosphere. With every default the result is 1 + 16 + 64 + 61440 + 2097152 + 33554432 =
        // 35713105.
        if (prefs.getBoolean("coloredShip", true)) {
            bits += 33554432;
        }

        int shipType = prefs.getInt("shipType", 0);
        bits += (shipType & 0x01) << 26;

        int atmosphere = prefs.getInt("atmosphere", 0);
        bits += (atmosphere & 0x07) << 28;
        pendingState = bits;
    }

    public void handleTouch(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        float deltaTime = FrameTimer.tick();
        // Keeps the step between 0.005 and 0.05, so a long stall cannot produce one very large
        // update.
        deltaTime = MathUtils.clampFloat(0.005F, 0.05F, deltaTime);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        Drawable.setupVertexPointers(gl);

        if (scene != null) {
            // Preference changes are applied here on the drawing thread, not where
            // applyPreferences ran.
            if (pendingState != currentState) {
                currentState = pendingState;
                scene.setFlags(currentState);
            }

            // Each gesture flag is acted on once and then cleared.
            if (touchListener.singleTapped) {
                scene.onTap(touchListener.tapX, touchListener.tapY);
                touchListener.singleTapped = false;
            }

            if (touchListener.doubleTapped) {
                scene.cycleMode(touchListener.tapX, touchListener.tapY);
                touchListener.doubleTapped = false;
            }

            // The fling direction (within 25 degrees of an axis) selects the action.
            if (touchListener.flung) {
                float angle = touchListener.flingAngle;

                // Using the angle from TouchGestures, a swipe to the right gives 360, to the left
                // 180, down the screen 270 and up 90. Diagonals outside the four 50-degree windows
                // are ignored.
                if (angle <= 25.0F || angle >= 360.0F - 25.0F) {
                    scene.increaseSpeed(touchListener.flingDistance,
                            touchListener.flingVelocity);
                } else if (angle <= 180.0F + 25.0F
                        && angle >= 180.0F - 25.0F) {
                    scene.decreaseSpeed(touchListener.flingDistance, touchListener.flingVelocity);
                } else if (angle <= 90.0F + 25.0F && angle >= 90.0F - 25.0F) {
                    scene.decreaseCount(touchListener.flingDistance, touchListener.flingVelocity);
                } else if (angle <= 270.0F + 25.0F
                        && angle >= 270.0F - 25.0F) {
                    scene.increaseCount(touchListener.flingDistance, touchListener.flingVelocity);
                }

                touchListener.flung = false;
            }

            // saveState runs after update so that changes the scene made from gestures in this
            // frame reach the preferences.
            scene.update(deltaTime);
            scene.draw(gl);
            saveState();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // The projection maps one unit to one pixel, with the origin at the bottom-left corner.
        gl.glOrthof(0.0F, width, 0.0F, height, 0.0F, 1.0F);

        // The scene is rebuilt only when the size changes. Resources load only on the first
        // change, while spriteXmlRes is still 0, so later sizes keep the set chosen first.
        if (width != surfaceWidth || height != surfaceHeight) {
            if (spriteXmlRes == 0) {
                loadScene(gl, width, height);
            }

            if (scene != null) {
                scene.release();
            }

            // The new scene starts from pendingState, so any preference change made while it did
            // not exist is included.
            currentState = pendingState;
            scene = new SpaceBackground(sprites, gl, referenceWidth, width,
                    height, currentState);
            surfaceWidth = width;
            surfaceHeight = height;
        }

        FrameTimer.reset();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        gl.glShadeModel(GL10.GL_FLAT);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_DITHER);
        gl.glDisable(GL10.GL_LIGHTING);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
        gl.glEnable(GL10.GL_BLEND);
        // The blend keeps the source color at full weight and scales the destination by one minus
        // the source alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        gl.glClearColor(0.43529412F, 0.25490198F, 0.22352941F, 0.0F);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    }
}
