/*
 * Draws each camera frame from a GL external texture through two shader passes and a sprite pass
 * into frame buffers, and can read the result back as a JPEG. surfaceCreated must run first on the
 * drawing context: it creates the external texture, the quad, previousFBO, the SpriteBatch and
 * both shaders that drawFrame then uses. Each drawFrame reads face positions from
 * ThreadedFaceDetector's cache into per-face arrays shared by the camera shader and the sprite
 * managers, then fills FBO, then blurFBO, then copies blurFBO into previousFBO. reloadEffectShader
 * only sets a volatile flag, so shaders are rebuilt on the drawing thread when the next frame
 * starts.
 */
package com.drabelia.videofaceblender;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.util.SparseArray;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.drabelia.spritefx.FxComponentManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

/**
 * Renders each camera frame in three steps: the camera pass (OESShaderBuilder, face effects) from
 * the external texture into FBO, the effect pass (FBOShaderBuilder) from FBO into blurFBO, then
 * the sprite effects and the overlay on top of blurFBO, which is the frame that is shown.
 */
class FBOTextureRender {
    private static final String TAG = FBOTextureRender.class.getSimpleName();
    private static final String VERTEX_SHADER_FILE = "shaders/vertex.glsl";

    /**
     * Render size in pixels: sent as u_resolution and used to scale face points from 0..1 into
     * sprite coordinates.
     */
    int vWidth;
    int vHeight;
    FrameBuffer FBO;
    FrameBuffer blurFBO;
    // The last output, read back by the TRAIL effect
    FrameBuffer previousFBO;
    Texture maskTexture;
    Texture popupTexture;

    /**
     * GL name of the external texture created in surfaceCreated and handed out by getTextureId;
     * drawFrame binds it on unit 0.
     */
    int textureId;
    /**
     * Filled each frame by SurfaceTexture.getTransformMatrix as a column-major 4x4 matrix.
     */
    float[] texMatrix = new float[16];
    /**
     * Used for the effect pass, whose input FBO is already turned upright by the camera pass.
     */
    float[] identityMatrix = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    // Turns the camera frame upright by internalRot (clockwise) before the camera's own transform
    Matrix4 uprightMatrix = new Matrix4();
    /**
     * texMatrix times uprightMatrix, rebuilt each frame and sent as u_texMatrix in the camera
     * pass.
     */
    Matrix4 cameraMatrix = new Matrix4();
    Mesh quad;
    String vertexShader;
    ShaderProgram cameraShader;
    ShaderProgram effectShader;
    /**
     * Set by reloadEffectShader from any thread and cleared by loadShaders on the drawing thread.
     */
    volatile boolean reloadShaders;
    /**
     * Seconds since the first frame, summed from libGDX frame deltas and sent as u_time to both
     * passes.
     */
    float time;

    SpriteBatch batch;
    FxComponentManager fxComponentManager;
    FxComponentManager fxOverlayComponentManager;
    // One row per face: middle x,y, right eye x,y, left eye x,y, as FxComponentManager.render reads
    float[][] faceMiddleEyePoints = new float[2][6];
    /**
     * Sprite size factor per face; 1 when the face is missing.
     */
    float[] faceScalars = new float[2];
    /**
     * Right eye u,v then left eye u,v in 0..1 with y up, sent as a vec4 to the camera shader; -1
     * where missing.
     */
    float[] face1Eyes = new float[4];
    float[] face2Eyes = new float[4];

    FBOTextureRender(int vWidth, int vHeight, int internalRot, FrameBuffer FBO, FrameBuffer blurFBO, boolean horizontal, Texture maskTexture, Texture popupTexture, AssetManager assets) {
        this.vWidth = vWidth;
        this.vHeight = vHeight;
        // Moves the pivot to the texture centre, rotates about z by internalRot degrees, and moves
        // back, so the frame turns about (0.5, 0.5) and stays within 0..1.
        uprightMatrix.translate(0.5f, 0.5f, 0).rotate(0, 0, 1, internalRot).translate(-0.5f, -0.5f, 0);
        this.FBO = FBO;
        this.blurFBO = blurFBO;
        this.maskTexture = maskTexture;
        this.popupTexture = popupTexture;
    }

    /**
     * Creates the GL objects; the current context must be the one that draws.
     */
    void surfaceCreated() {
        // Camera frames are sampled from this external OES texture; edge clamping repeats the
        // border for coordinates the matrix pushes just outside 0..1.
        textureId = Gdx.gl.glGenTexture();
        Gdx.gl.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        Gdx.gl.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_LINEAR);
        Gdx.gl.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_LINEAR);
        Gdx.gl.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL20.GL_TEXTURE_WRAP_S, GL20.GL_CLAMP_TO_EDGE);
        Gdx.gl.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL20.GL_TEXTURE_WRAP_T, GL20.GL_CLAMP_TO_EDGE);
        // Throws on the first GL error, so a failed texture setup stops here rather than at the
        // first draw.
        checkGlError("surfaceCreated");

        // Four vertices and no indices, each with x,y position and u,v coordinate; the attribute
        // names are libGDX's standard ones, which the vertex shader must declare.
        quad = new Mesh(true, 4, 0,
                new VertexAttribute(VertexAttributes.Usage.Position, 2, ShaderProgram.POSITION_ATTRIBUTE),
                new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE + "0"));
        // Bottom-left, bottom-right, top-left, top-right: as a triangle strip these make two
        // triangles covering clip space -1..1, with texture coordinates 0..1.
        quad.setVertices(new float[] {-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1});

        // Same size as blurFBO so the per-frame copy maps pixel for pixel; RGB888 with no depth
        // buffer.
        previousFBO = new FrameBuffer(Pixmap.Format.RGB888, blurFBO.getWidth(), blurFBO.getHeight(), false);
        batch = new SpriteBatch();
        // Read once and shared by both programs, so changeFragmentShader only works after
        // surfaceCreated.
        vertexShader = Gdx.files.internal(VERTEX_SHADER_FILE).readString();
        loadShaders();
    }

    int getTextureId() {
        return textureId;
    }

    /**
     * If a compile throws, reloadShaders stays true and the next frame tries again.
     */
    private void loadShaders() {
        if (cameraShader != null) cameraShader.dispose();
        cameraShader = compile(vertexShader, OESShaderBuilder.getInstance().getFragmentShaderSource());
        changeFragmentShader(FBOShaderBuilder.getInstance().getFragmentShaderSource());
        reloadShaders = false;
    }

    /**
     * Throws with the GLSL log instead of returning a program that cannot be used.
     */
    private ShaderProgram compile(String vertexShader, String fragmentShader) {
        ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);
        if (!shader.isCompiled()) {
            throw new RuntimeException("shader compile failed: " + shader.getLog());
        }
        return shader;
    }

    /**
     * Replaces the effect pass's fragment shader.
     */
    void changeFragmentShader(String fragmentShader) {
        // Compiles before disposing, so a compile error throws while the previous effect shader
        // stays in place.
        ShaderProgram shader = compile(vertexShader, fragmentShader);
        if (effectShader != null) effectShader.dispose();
        effectShader = shader;
    }

    /**
     * Both shaders are rebuilt from their builders before the next frame is drawn.
     */
    void reloadEffectShader() {
        reloadShaders = true;
    }

    /**
     * The manager draws with this renderer's batch, so its sprites land inside drawFrame's
     * batch.begin and batch.end, on top of blurFBO.
     */
    void setFxComponentManager(FxComponentManager fxComponentManager) {
        fxComponentManager.setSpriteBatch(batch);
        this.fxComponentManager = fxComponentManager;
    }

    void setFxOverlayComponentManager(FxComponentManager fxComponentManager) {
        fxComponentManager.setSpriteBatch(batch);
        this.fxOverlayComponentManager = fxComponentManager;
    }

    /**
     * posX and posY only shift the camera pass's viewport.
     */
    void drawFrame(SurfaceTexture st, float posX, float posY) {
        if (reloadShaders) {
            loadShaders();
        }
        float delta = Gdx.graphics.getDeltaTime();
        time += delta;
        st.getTransformMatrix(texMatrix);
        cameraMatrix.set(texMatrix).mul(uprightMatrix);
        // Must come before both passes: its arrays feed the camera pass uniforms and the sprite
        // managers.
        updateFaces();

        // Camera pass: external texture into FBO, with the face effects
        FBO.begin();
        // FBO.begin sets a viewport of the buffer's size; this replaces it with one shifted by
        // posX, posY.
        Gdx.gl.glViewport((int) posX, (int) posY, FBO.getWidth(), FBO.getHeight());
        cameraShader.bind();
        // The external texture is not a libGDX Texture, so it is bound on unit 0 with raw GL
        // calls.
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
        Gdx.gl.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        setUniform(cameraShader, "u_cameraTexture", 0);
        setUniform(cameraShader, "u_noise", 1);
        popupTexture.bind(1);
        // The camera pass maps the quad's 0..1 coordinates through cameraMatrix and gets the
        // control values from OESShaderBuilder.
        setCommonUniforms(cameraShader, cameraMatrix.val, OESShaderBuilder.getInstance().getShaderControls());
        cameraShader.setUniform4fv("u_face1Eyes", face1Eyes, 0, 4);
        cameraShader.setUniform4fv("u_face2Eyes", face2Eyes, 0, 4);
        quad.render(cameraShader, GL20.GL_TRIANGLE_STRIP);
        FBO.end();

        // Effect pass: FBO into blurFBO
        blurFBO.begin();
        effectShader.bind();
        FBO.getColorBufferTexture().bind(0);
        previousFBO.getColorBufferTexture().bind(1);
        maskTexture.bind(2);
        popupTexture.bind(3);
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
        setUniform(effectShader, "u_texture", 0);
        setUniform(effectShader, "u_previous", 1);
        setUniform(effectShader, "u_kernel", 2);
        setUniform(effectShader, "u_noise", 3);
        // Identity matrix, because FBO's content is already upright.
        setCommonUniforms(effectShader, identityMatrix, FBOShaderBuilder.getInstance().getShaderControls());
        quad.render(effectShader, GL20.GL_TRIANGLE_STRIP);

        // Sprite effects and overlay on top
        batch.begin();
        if (fxComponentManager != null) {
            fxComponentManager.render(delta, true, faceMiddleEyePoints, faceScalars, false, 0f);
        }
        if (fxOverlayComponentManager != null) {
            // The overlay manager gets no face points, so its sprites do not follow the faces.
            fxOverlayComponentManager.render(delta, true, null, faceScalars, false, 0f);
        }
        batch.end();
        blurFBO.end();

        // Keep this output for the next frame's TRAIL
        previousFBO.begin();
        // The projection covers previousFBO's pixels, so the draw below fills it.
        batch.getProjectionMatrix().setToOrtho2D(0, 0, previousFBO.getWidth(), previousFBO.getHeight());
        batch.begin();
        // With v 0 at the bottom edge and v2 1 at the top, the copy keeps GL's row order
        // unflipped.
        batch.draw(blurFBO.getColorBufferTexture(), 0, 0, previousFBO.getWidth(), previousFBO.getHeight(), 0, 0, 1, 1);
        batch.end();
        previousFBO.end();
        checkGlError("drawFrame");
    }

    private void setCommonUniforms(ShaderProgram shader, float[] matrix, ObjectFloatMap<String> controls) {
        // A uniform the shader lacks has location -1 and is skipped, so each shader may leave out
        // any of these.
        int location = shader.fetchUniformLocation("u_texMatrix", false);
        if (location >= 0) shader.setUniformMatrix4fv(location, matrix, 0, 16);
        setUniform(shader, "u_time", time);
        location = shader.fetchUniformLocation("u_resolution", false);
        if (location >= 0) shader.setUniformf(location, vWidth, vHeight);
        // Every builder control becomes a float uniform of the same name.
        for (ObjectFloatMap.Entry<String> control : controls) {
            setUniform(shader, control.key, control.value);
        }
    }

    private void setUniform(ShaderProgram shader, String name, float value) {
        int location = shader.fetchUniformLocation(name, false);
        if (location >= 0) shader.setUniformf(location, value);
    }

    /**
     * Int overload, used for sampler unit numbers.
     */
    private void setUniform(ShaderProgram shader, String name, int value) {
        int location = shader.fetchUniformLocation(name, false);
        if (location >= 0) shader.setUniformi(location, value);
    }

    /**
     * Takes the eyes of up to two cached faces, mapped from the detector's (rotated) frame into
     * this frame: shader eyes in 0..1 with y up, sprite points in render pixels. -1 where missing.
     */
    private void updateFaces() {
        SparseArray<CachedFace> faces = ThreadedFaceDetector.getCachedFaces();
        int degrees = ThreadedFaceDetector.detectionDegrees;
        for (int i = 0; i < 2; i++) {
            float[] eyes = i == 0 ? face1Eyes : face2Eyes;
            // Only the first two cached faces are used, in SparseArray key order.
            CachedFace face = faces != null && i < faces.size() ? faces.valueAt(i) : null;
            // Reset each frame, so a face that is lost reads -1 and does not keep its last
            // position.
            java.util.Arrays.fill(faceMiddleEyePoints[i], -1);
            java.util.Arrays.fill(eyes, -1);
            faceScalars[i] = 1f;
            if (face == null) continue;
            // The detector frame is the camera frame turned by the detection rotation
            boolean swap = degrees == 90 || degrees == 270;
            float frameWidth = swap ? face.previewHeight : face.previewWidth;
            float frameHeight = swap ? face.previewWidth : face.previewHeight;
            float[] points = {face.faceMiddleX, face.faceMiddleY, face.rightEyeX, face.rightEyeY, face.leftEyeX, face.leftEyeY};
            for (int p = 0; p < 6; p += 2) {
                // A missing point stays -1 in both outputs.
                if (points[p] == -1) continue;
                float u = points[p] / frameWidth;
                float v = points[p + 1] / frameHeight;
                faceMiddleEyePoints[i][p] = u * vWidth;
                faceMiddleEyePoints[i][p + 1] = v * vHeight;
                // Only eyes go to the shader: p 2 (right eye) fills eyes[0..1] and p 4 (left eye)
                // fills eyes[2..3].
                if (p > 0) {
                    eyes[p - 2] = u;
                    // Flipped because shader v runs upward while detector y runs downward.
                    eyes[p - 1] = 1f - v;
                }
            }
            // A face a third of the frame wide draws its sprites at their own size
            faceScalars[i] = face.faceWidth / frameWidth * 3f;
        }
    }

    /**
     * Reads one pending error code; it throws instead of returning.
     */
    void checkGlError(String op) {
        int error = Gdx.gl.glGetError();
        if (error != GL20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    /**
     * Writes the last shown frame (blurFBO) upright as a JPEG. Runs on the GL thread.
     */
    void saveFrame(Activity activity, String filename) {
        // The read follows the last drawFrame, so it captures whatever blurFBO holds now.
        int width = blurFBO.getWidth();
        int height = blurFBO.getHeight();
        blurFBO.begin();
        // Four bytes per RGBA pixel; glReadPixels needs a direct buffer.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
        Gdx.gl.glReadPixels(0, 0, width, height, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixels);
        blurFBO.end();

        // GL rows run bottom-up
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Example: with height 480, output row 0 reads GL row 479.
                int i = ((height - 1 - y) * width + x) * 4;
                // Alpha is forced to 255; the bytes are masked with 0xff because Java bytes are
                // signed.
                argb[y * width + x] = 0xff000000 | (pixels.get(i) & 0xff) << 16 | (pixels.get(i + 1) & 0xff) << 8 | (pixels.get(i + 2) & 0xff);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(filename)) {
            // JPEG at quality 95.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            // In finally, so the bitmap's pixel memory is released even when writing fails.
            bitmap.recycle();
        }
    }

    /**
     * Releases what surfaceCreated created; the frame buffers and textures passed to the
     * constructor are not disposed here.
     */
    void dispose() {
        Gdx.gl.glDeleteTexture(textureId);
        quad.dispose();
        cameraShader.dispose();
        effectShader.dispose();
        previousFBO.dispose();
        batch.dispose();
    }
}
