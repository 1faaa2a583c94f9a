package com.drabelia.spritefx;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/*=============================================================================
 * AnimatedTexture wraps a Texture used as a horizontal sprite sheet
 * and allows for Sprite Sheet Animation.
 * 
=============================================================================*/
public class AnimatedTexture {

    //----------------------------------------------
    // Fields
    //----------------------------------------------
    public Texture texture;
    public Vector2 origin;
    private Rectangle sourceRect; 
    private Rectangle sourceOffset;
    private int frameCount;
    private float timePerFrame;
    private int frame;
    public float totalElapsed;
    private boolean paused;
    private boolean loop;
    boolean flipY;

    //----------------------------------------------
    // Public Fields
    //----------------------------------------------
    public Vector2 getOrigin() {
        return origin;
    }
    
    public void setOrigin(Vector2 org) {
        origin = org;
    }
    public int frameWidth;
    public int frameHeight;

    //----------------------------------------------
    // Public Methods
    //----------------------------------------------
    /// Constructor
    /// texture: the texture to animate
    /// origin: the origin of the texture
    /// frameCount: number of frames of animation cycle
    /// framesPerSecond: number of frames of animation per second
    /// loop: whether the animation restarts after the last frame
    /// sourceOffset: the region of the texture holding the frames
    public AnimatedTexture(Texture texture, Vector2 origin,
            int frameCount, int framesPerSecond, boolean loop, Rectangle sourceOffset) {
        this.sourceOffset=sourceOffset;
        this.loop=loop;
        this.texture = texture;
        this.origin = origin;
        this.frameCount = frameCount;
        // At 12 fps this is about 0.0833 s per frame. A framesPerSecond of 0 gives Infinity, so
        // the frame never advances.
        this.timePerFrame = 1.0f / framesPerSecond;
        this.frame = 0;
        this.totalElapsed = 0;
        this.paused = false;
        
        // Integer division: a 100 px wide sheet with 3 frames gives 33 px frames, and the last
        // pixel column is never drawn. A frameCount of 0 throws ArithmeticException.
        this.frameWidth = texture.getWidth() / frameCount;
        this.frameHeight = texture.getHeight();
    }
    
    public AnimatedTexture(Texture texture, Vector2 origin,
            int frameCount, int framesPerSecond, boolean loop) {
        this.sourceOffset=null;
        this.loop=loop;
        this.texture = texture;
        this.origin = origin;
        this.frameCount = frameCount;
        this.timePerFrame = 1.0f / framesPerSecond;
        this.frame = 0;
        this.totalElapsed = 0;
        this.paused = false;
        
        this.frameWidth = texture.getWidth() / frameCount;
        this.frameHeight = texture.getHeight();
    }
    
    public void setFlipY(boolean flipY) {
        this.flipY = flipY;
    }
    
    /// Updating the animation. deltaTime is the elapsed time since last frame.
    public boolean updateFrame(float deltaTime) {
        if (this.paused)
            return false;

        this.totalElapsed += deltaTime;
        // A loop rather than an if, so a long deltaTime advances several frames at once and keeps
        // the remainder in totalElapsed.
        while (totalElapsed >= timePerFrame) {
            
            if (loop) {
                frame++;
                frame %= (frameCount);
                totalElapsed -= timePerFrame;
            }
            else if (frame>=(frameCount-1)) {
                // A non-looping animation stays on its last frame. It pauses and reports true only
                // on this call; later calls return false until Play is called.
                this.Pause();
                return true;
            }
            else {
                frame++;
                totalElapsed -= timePerFrame;
            }
        }
        
        // Recomputed on each update so that a replaced texture is picked up.
        this.frameWidth = texture.getWidth() / frameCount;
        this.frameHeight = texture.getHeight();
        return false;
    }

    /// Draws based on the current frame and cell size.
    /// spriteBatch: the SpriteBatch to draw with.
    /// x, y: location in pixels to draw.
    public void drawFrame(SpriteBatch spriteBatch, 
            float x, float y,
            final Color overlayColor) {
        this.drawFrame(spriteBatch, this.frame,
            x, y, 0, 1, overlayColor);
    }

    public void drawFrame(SpriteBatch spriteBatch, int frame,
            float x, float y, float rotation,
            float scaleFactor, final Color overlayColor) {
        if (sourceOffset==null) {
            sourceRect = new Rectangle(this.frameWidth * frame,
                0, this.frameWidth, this.frameHeight);
        }
        else {
            // Frames step by frameWidth from sourceOffset.x. The source region's width and height
            // come from sourceOffset.
            sourceRect = new Rectangle(this.frameWidth * frame + sourceOffset.x,
                sourceOffset.y, sourceOffset.width, sourceOffset.height);
        }
        
        // The batch tint is set only for this draw and reset to white afterwards, so later draws
        // on the same batch are not tinted.
        spriteBatch.setColor(overlayColor);
        // The x and y arguments are the point where the origin lands. The origin is also
        // the pivot for rotation and scale. Rotation comes in radians and is multiplied by 180/π
        // to get degrees.
        spriteBatch.draw(texture, x - origin.x, y - origin.y, origin.x, origin.y, frameWidth, frameHeight, scaleFactor,
        scaleFactor, rotation*MathUtils.radiansToDegrees, (int)sourceRect.x, (int)sourceRect.y, (int)sourceRect.width, (int)sourceRect.height, false, flipY);
        spriteBatch.setColor(Color.WHITE);
    }
    
    public void drawFrame(SpriteBatch spriteBatch,
            float x, float y, float rotation, float scaleFactor,
            final Color overlayColor) {

        if (sourceOffset==null) {
            sourceRect = new Rectangle(this.frameWidth * frame,
                0, this.frameWidth, this.frameHeight);
        }
        else {
            sourceRect = new Rectangle(this.frameWidth * frame + sourceOffset.x,
                sourceOffset.y, sourceOffset.width, sourceOffset.height);
        }

        spriteBatch.setColor(overlayColor);
        spriteBatch.draw(texture, x - origin.x, y - origin.y, origin.x, origin.y, frameWidth, frameHeight, scaleFactor,
        scaleFactor, rotation*MathUtils.radiansToDegrees, (int)sourceRect.x, (int)sourceRect.y, (int)sourceRect.width, (int)sourceRect.height, false, flipY);
        spriteBatch.setColor(Color.WHITE);
    }

    /// Returns true if the sprite animation is currently paused.
    public boolean IsPaused() {
        return this.paused;
    }
    
    /// Resets the current animation.
    public void Reset() {
        // Leaves the paused state as it is, so an animation that has finished still needs Play to
        // run again.
        this.frame = 0;
        this.totalElapsed = 0;
    }
    
    /// Stops the current animation.
    public void Stop() {
        // Pausing and rewinding leaves the animation showing frame 0.
        this.Pause();
        this.Reset();
    }
    
    /// Plays the current animation.
    public void Play() {
        this.paused = false;
    }
    
    /// Pauses the current animation.
    public void Pause() {
        this.paused = true;
    }
    
}
