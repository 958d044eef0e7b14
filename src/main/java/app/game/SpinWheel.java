/*
 * Builds a scene2d wheel widget whose children are up to three images, with input listeners that
 * setupDrawables creates and setInputEnabled attaches or removes. Pointer input goes two ways:
 * touchListener picks the zone under the pointer, sets onMiddleRing and reports kicks, while
 * dragListener feeds onDrag, which moves the knob and dial or rotates the dial and, on release,
 * calls startSpin. Each act call slows and rotates the dial while spinning, samples its rotation,
 * reports a speed sample every 0.1 seconds and fires segment callbacks. The input path and the
 * frame loop share angularVelocity, spinning and onMiddleRing, and draw uses the dial's position
 * to place the shadow.
 */
package app.game;

import app.ui.VelocityTracker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.Random;

/**
 * Wheel control
 *
 * Consists of a shadow image, a dial image and a knob image.
 * Dragging the knob moves the dial and the knob together.
 * Dragging the dial rotates it; releasing it starts a spin based on the sampled rotation speed.
 *
 * The listener is told about segment changes, spin start and stop, speed samples and kicks.
 */
public class SpinWheel extends Table {
    /**
     * Center of the dial, recomputed from its current position in this table's coordinates, so it
     * follows the dial when the knob is dragged; draw uses it for the shadow offset.
     */
    public float getCenterX(){
        return dialImage.getX() + (dialImage.getWidth() / 2);
    }
    public float getCenterY(){
        return dialImage.getY() + (dialImage.getHeight() / 2);
    }

    /**
     * Packed RGBA value used to tint the shadow image.
     */
    public static final Color shadowColor=new Color(0x202020a0);
    /**
     * Point at 0.6 of the bounds width and height, in this table's coordinates, from which draw
     * measures the dial's shift.
     */
    private float shadowReferenceX;
    private float shadowReferenceY;

    private DragListener dragListener;

    private InputListener touchListener;
    /**
     * Pointer position from the previous drag event; knob drags move by the difference from it.
     */
    private float lastDragX;
    private float lastDragY;

    private boolean spinning;
    /**
     * True while the pointer is over the dial but not the knob; act then applies friction each
     * frame. touchUp clears it whatever was hit.
     */
    private boolean onMiddleRing;

    /**
     * Set by setupDrawables; draw and the knob drag limits read its width and height.
     */
    private Rectangle bounds=null;
    /**
     * Shadow drawn under the dial, offset by the dial's distance from the reference point
     */
    private Image shadowImage=null;
    private Image dialImage=null;
    private Image knobImage=null;
    private boolean shadowVisible=false;
    /**
     * The flag is kept for images created later, applied at once to an existing shadow, and also
     * checked by draw.
     */
    public void setShadowVisible(boolean visible) {
        this.shadowVisible = visible;
        if (shadowImage!=null){
            shadowImage.setVisible(shadowVisible);
        }
    }
    /**
     * Tracks whether the listeners are attached, so setInputEnabled adds or removes them only when
     * the value changes.
     */
    private boolean inputEnabled = false;

    private boolean dragMoved = false;

    /**
     * Starts at zero, so the first act call reports a speed sample at once.
     */
    private float tickTimer = 0;

    private long spinStartTime = 0;

    private long lastUpdateTime =0;

    /**
     * Milliseconds between spin start and the last spin update, in seconds: 2500 ms gives 2.5.
     * After a stop it keeps the last spin's length.
     */
    public float getSpinTime() {
        return (lastUpdateTime - spinStartTime) / 1000f;
    }



    //Previous values for spin rate calculation
    private long lastSpeedTime=0;
    private float lastRotation=0;





    /**
     * onTick and onSegmentChange are called together on every segment change. onSpeedSample is
     * called about every 0.1 seconds, and onKick gets the angular velocity, times 3 for the knob
     * or 1 for the dial in touch events.
     */
    public interface SpinListener {
        void onTick();
        void onSpinStart();
        void onSpinStop(int segment);
        void onSpeedSample(float speed, float spinTime);
        void onSegmentChange();
        void onKick(float kickPerSecond);

    }

    //Track if the user is dragging the knob or the dial
    //Zones
    // 1 = grabbed knob
    // 2 = grabbed dial
    // 0 = neither
    private int dragZone=0;
    /**
     * Dial center captured when a dial grab starts; angleAt measures pointer angles around it.
     */
    private float centerX = 0;
    private float centerY = 0;
    /**
     * Set after initial grab so delta is kept relative from there.
     * Otherwise it begins to hop as the grab point can be offset from dial
     */
    private boolean angleInitialized = false;
    /**
     * Rotation at grab start plus every raw drag step. It is sampled into dragSamples while
     * spinning.
     */
    private float grabRotation = 0;
    /**
     * Angle of the pointer at the previous drag step, so each step rotates by the change alone and
     * the dial does not jump to the grab point.
     */
    private float lastGrabAngle = 0;


    /**
     * 1 or -1; startSpin stores the sign here and keeps angularVelocity non-negative.
     */
    float spinDirection = 0;
    float angularVelocity = 0;
    /**
     * Degrees per second squared subtracted by updateSpin, chosen at random by startSpin and
     * changed while spinning.
     */
    float deceleration = 0;
    private final int segments;
    private final float sizeScale;
    private final float knobScale;

    /**
     * Counts segment changes; the segment count itself is in segments.
     */
    private int segmentChanges = 0;
    /**
     * -1 means no segment is recorded yet; checkSegment then sets a baseline without notifying.
     */
    private int lastSegment = -1;
    private SpinListener listener;
    private Random random;
    /**
     * Filled with the dial rotation on every act call; its rate becomes the release speed.
     */
    private VelocityTracker speedSamples;
    /**
     * Reset at each dial grab and filled only while already spinning, so a drag on a moving wheel
     * can be averaged with the frame samples.
     */
    private VelocityTracker dragSamples;



    /**
     * Returns revolutions per minute since the previous call, rounded. The first call only stores
     * a baseline and returns 0. Example: 90 degrees in 0.25 s is 360 degrees per second, 1
     * revolution per second, 60.
     */
    private float getSpinSpeed() {
        if (dialImage ==null){
            return 0;
        }
        float currentRotation;
        long currentTime;
        float deltaTime;
        float ret =0;

        if (lastSpeedTime ==0){
            lastRotation = dialImage.getRotation();
            lastSpeedTime =System.currentTimeMillis();
        }else {
            currentRotation = dialImage.getRotation();
            currentTime = System.currentTimeMillis();
            deltaTime = (currentTime - lastSpeedTime) / 1000f;
            // The absolute value makes the result the same for both directions.
            float rotationPerSecond = (Math.abs(currentRotation - lastRotation) / deltaTime);
            float bps = rotationPerSecond / 360f;
            ret = Math.round(bps * 60f);
            lastSpeedTime =currentTime;
            lastRotation=currentRotation;
        }
        return ret;
    }
    /**
     * Inclusive box test on the actor's position and size. The points come from listeners on this
     * table and the images are its children, so both use the table's coordinates.
     */
    private boolean hits(Actor img, float x, float y) {
        if (img == null){
            return false;
        }
        return (x) >= img.getX() && x <= img.getX()+ img.getWidth() && y>=img.getY()
                && y<=img.getY()+ img.getHeight();

    }

    /**
     * act calls the listener without a null check, so a listener is needed once the widget is on
     * stage.
     */
    public SpinWheel(int segmentCount, float sizeScale, float knobScale, SpinListener listener) {
        super();
        this.segments = segmentCount;
        this.sizeScale = sizeScale;
        this.knobScale = knobScale;

        this.listener = listener;
        this.random = new Random();
        this.speedSamples = new VelocityTracker(10);
        this.dragSamples = new VelocityTracker(10);

    }


    @Override
    public void act(float delta) {
        super.act(delta);
        //Spinning the wheel
        if(spinning) {
            // Friction only applies while a finger rests on the dial ring. It scales the speed on
            // top of the normal deceleration.
            if (onMiddleRing) {
                applyFriction();
            }
            updateSpin(delta);
        }
        // Samples the dial's rotation, because getRotation is overridden, whether or not the wheel
        // is spinning.
        speedSamples.pushValue(getRotation(), System.currentTimeMillis());

        tickTimer -= delta;
        //  Reporting tick for time interval
        if (tickTimer < 0) {

            listener.onSpeedSample(getSpinSpeed(), getSpinTime());

            // Reset to 0.1 rather than lowered by 0.1, so one long frame gives one report and the
            // spacing grows with frame length.
            tickTimer = 0.1f;
        }


        // Runs after rotation so segment callbacks reflect this frame's movement.
        checkSegment();
    }

    /**
     * Returns the dial's rotation, not the table's own, so everything that reads rotation sees the
     * dial; 0 before setup.
     */
    @Override
    public float getRotation() {
        if (dialImage == null){
           return 0;
        }
        return dialImage.getRotation();
    }

    /**
     * Does nothing unless all three inputs are present; the dial and knob textures are wrapped in
     * full-size regions.
     */
    public void setupFromTextures(Rectangle bounds, TextureRegion shadow, Texture dial, Texture knob) {
        if (shadow == null|| dial==null ||knob==null){
            return;
        }

        setupDrawables(bounds,
                new TextureRegionDrawable(shadow),
                new TextureRegionDrawable(new TextureRegion(dial)),
                new TextureRegionDrawable(new TextureRegion(knob))
        );

    }

    /**
     * Missing regions become null drawables, and setupDrawables skips those images.
     */
    public void setupFromAtlas(Rectangle bounds, TextureAtlas atlas) {
        if (atlas == null){
            return;
        }

        TextureAtlas.AtlasRegion shadow=atlas.findRegion("p0");
        TextureAtlas.AtlasRegion dial=atlas.findRegion("p1");
        TextureAtlas.AtlasRegion knob=atlas.findRegion("p2");

        setupDrawables(bounds,
                shadow==null?null:new TextureRegionDrawable(shadow),
                dial==null?null:new TextureRegionDrawable(dial),
                knob==null?null:new TextureRegionDrawable(knob)
        );

    }
    /**
     * Lays out the shadow, dial and knob images inside the given bounds and creates the input listeners.
     * @param position
     * @param shadow
     * @param dial
     * @param knob
     */
    public void setupDrawables(Rectangle position, Drawable shadow, Drawable dial, Drawable knob) {
        bounds=position;
        // Side of the dial: the smaller of width and height, scaled. For 400 by 300 with sizeScale
        // 0.9 it is 270.
        float size=bounds.width*sizeScale<bounds.height*sizeScale?bounds.width*sizeScale:bounds.height*sizeScale;
        // The images are children of this table, so they are centred in its own coordinates.
        Vector2 centerPoint=new Vector2(bounds.width/2, bounds.height/2);
        // Relative to the table's own origin, like the image positions.
        shadowReferenceX =bounds.getWidth()*0.6f;
        shadowReferenceY =bounds.getHeight()*0.6f;





        // position must not be null; its origin places the table and its size becomes the table's
        // size.
        setPosition(position.getX(),position.getY());
        setSize(position.width, position.height);
        if (shadow != null) {
            shadowImage = new Image(shadow);
            // 0.5 percent larger than the dial, centred on the same point.
            shadowImage.setSize(size*1.005f, size*1.005f);
            shadowImage.setOrigin(shadowImage.getWidth() / 2, shadowImage.getHeight() / 2);
            shadowImage.setPosition(centerPoint.x -(shadowImage.getWidth() / 2), centerPoint.y -(shadowImage.getHeight() / 2));
            shadowImage.setColor(shadowColor);
            shadowImage.setVisible(shadowVisible);
            addActor(shadowImage);
        }


        if (dial!=null) {
            dialImage = new Image(dial);
            dialImage.setSize(size, size);

            dialImage.setOrigin(dialImage.getWidth() /2, dialImage.getHeight()/2);
            dialImage.setPosition(centerPoint.x-(dialImage.getWidth()/2), centerPoint.y -(dialImage.getHeight()/2));
            addActor(dialImage);
            // Starts the dial at a random whole angle from 0 to 359, which also sets
            // checkSegment's first baseline.
            dialImage.setRotation(random.nextInt(360));

        }

        if (knob!=null) {
            knobImage = new Image(knob);
            knobImage.setSize(size * knobScale, size * knobScale);
            knobImage.setOrigin(knobImage.getWidth() /2, knobImage.getHeight() /2);
            knobImage.setPosition(centerPoint.x - knobImage.getWidth() /2, centerPoint.y - knobImage.getHeight() /2);
            addActor(knobImage);
        }



        // Drag events reach onDrag as state 1 at start, 2 while moving and 3 at stop, the last
        // only if dragMoved is still false.
        dragListener = new DragListener() {
            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // onDrag runs before lastDragX and lastDragY are updated, so knob moves use the
                // previous point.
                onDrag(x, y, 2);
                lastDragX = x;
                lastDragY = y;
            }

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                lastDragX = x;
                lastDragY = y;
                dragMoved = false;

                onDrag(x, y, 1);

            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {
                if (!dragMoved) {
                    onDrag(x, y, 3);
                }
            }
        };

        // Touch events pick the zone from the knob first, since it lies over the dial: the knob
        // gives power 3, the dial 1, elsewhere 0.
        touchListener=new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                int power=0;

                if (hits(knobImage,x,y)){
                    onMiddleRing =false;
                    power=3;
                }else if (hits(dialImage,x,y)){
                    onMiddleRing =true;
                    power=1;

                }else{
                    onMiddleRing =false;
                    power=0;
                }
                // A kick is reported only over an image and only while angularVelocity is above
                // 500.
                if (power>0 && angularVelocity>500) {
                    listener.onKick(angularVelocity * power);
                }
                // Returning true keeps this listener receiving drag and up events for the touch.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                int power=0;

                if (hits(knobImage,x,y)){

                    onMiddleRing =false;
                    power=3;

                }else if (hits(dialImage,x,y)){
                    onMiddleRing =true;
                    power=1;
                }else{
                    onMiddleRing =false;
                    power=0;
                }

                if (power>0 && angularVelocity>500) {
                    listener.onKick(angularVelocity * power);
                }

            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                if (hits(knobImage,x,y)){
                    onMiddleRing =false;
                }else if (hits(dialImage,x,y)){
                    onMiddleRing =false;
                }else{
                    onMiddleRing =false;
                }
            }
        };

    }


        /**
         * State 1 records which zone was grabbed and clears the angle baseline. Other states move
         * or rotate for that zone. State 3 also rotates by the release step before the momentum
         * handling.
         */
        void onDrag(float x, float y, int state) {



            if (state ==1){
                if (hits(knobImage,x,y)){
                    dragZone =1;
                }else  if (hits(dialImage,x,y)){
                    dragZone =2;
                }else{
                    dragZone=0;
                }
                angleInitialized=false;
            }else {
                if (dragZone == 1) {
                    float deltaX = x - lastDragX;
                    float deltaY = y - lastDragY;
                    // Knob position is its lower-left corner in table coordinates.
                    float lastX=knobImage.getX();
                    float lastY=knobImage.getY();
                    // The knob may pass the left and bottom edges by a third of its width and stop
                    // two thirds of a width short of the right and top edges. A step that would
                    // leave this range is dropped whole, not clamped.
                    float slideLeftLimit=-(knobImage.getWidth() * 0.33f);
                    float slideRightLimit=(knobImage.getWidth()*0.66f);

                    if (lastX+deltaX > slideLeftLimit && lastX+deltaX < bounds.width-slideRightLimit &&
                            lastY+deltaY > slideLeftLimit && lastY+deltaY < bounds.height-slideRightLimit) {

                        dialImage.moveBy(deltaX, deltaY);
                        knobImage.moveBy(deltaX, deltaY);
                        if (angularVelocity > 500) {
                            listener.onKick(angularVelocity);

                        }
                    }
                } else if (dragZone == 2) {
                    if (!angleInitialized) {
                        centerX = dialImage.getX() + ((dialImage.getWidth()) / 2);
                        centerY = dialImage.getY() + ((dialImage.getHeight()) / 2);

                        grabRotation = dialImage.getRotation();
                        lastGrabAngle = angleAt(x, y);
                        angleInitialized = true;
                        dragSamples.reset();
                    }
                    // angleDelta wraps across the 0/360 boundary, so a step from 350 to 10 degrees
                    // counts as +20.
                    float newAngle = angleAt(x, y);

                    float dif = angleDelta(newAngle, lastGrabAngle);
                    if (!spinning) {
                        dialImage.rotateBy(dif);
                    }else if (spinning){
                        // While spinning, positive steps pass unchanged and negative ones are
                        // scaled by 1/angularVelocity when that velocity exceeds 1: at 200, a step
                        // of 4 stays 4 but -4 becomes -0.02.
                        float clampDrag=1.0f/angularVelocity;

                        dialImage.rotateBy(Math.max(dif,clampDrag*dif));
                    }
                    lastGrabAngle = newAngle;
                    // grabRotation adds the raw step, not the scaled one applied to the dial.
                    grabRotation += dif;
                    if (spinning) {
                        dragSamples.pushValue(grabRotation, System.currentTimeMillis());
                    }

                }
            }
            // Only a dial grab gives momentum on release; knob drags never start a spin.
            if (state ==3 && dragZone == 2) {
                //Manage angular change momentum

                float speed = speedSamples.getRate();

                // On a wheel already spinning, the speed is the mean of the frame samples' rate
                // and the drag samples' rate.
                if (spinning) {
                    float dragNaturalSpeed=dragSamples.getRate();
                    speed+=dragNaturalSpeed;
                    speed/=2;

                }

                startSpin(speed);
            }
        }


    /**
     * Math.round rounds halves up: 540 gives 2 and -540 gives -1.
     */
    private int roundToTurns(float val){

        return Math.round(val / 360);
    }

    /**
     * The index, 0 to segments-1, of the segment line nearest the dial's rotation: with 3 segments,
     * 10 degrees gives 0, 130 gives 1 and -100 gives 2.
     */
    private int currentSegment(){

        return dialImage ==null?0:Math.floorMod(roundToTurns(dialImage.getRotation() * segments), segments);
    }
    /**
     * Fires once per change seen between frames, so a jump over several segments in one frame
     * counts once.
     */
    private void checkSegment(){

        if (lastSegment ==-1){
             lastSegment =currentSegment();
        }else{
            int segment=currentSegment();
            if (segment != lastSegment){
                listener.onTick();
                listener.onSegmentChange();
                lastSegment =segment;
                segmentChanges ++;
            }
        }
    }


    /**
     * Runs once per frame, so the loss depends on frame rate: from 1000, 60 frames leave about 86.
     */
    private void applyFriction() {
        float impact=0.96f;
        angularVelocity *=impact;

    }

    /**
     * Resets the grab baseline and spin timers, then sets the speed, direction and deceleration
     * before notifying the listener.
     */
    private void startSpin(float speed) {
        int chance = random.nextInt(100);

        lastUpdateTime =spinStartTime=System.currentTimeMillis();
        angleInitialized=false;

        float speedMultiplier = 1.0f;

            // chance is 0 to 99: 2 percent multiply by 1 to 6, 8 percent by 1 to 4, 20 percent by
            // 1 to 3, 20 percent by 1 to 2, and the lowest 50 values keep 1.
            if (chance >= 98) {
                speedMultiplier = 5.0f * random.nextFloat() + 1.0f;
            } else if (chance >= 90) {
                speedMultiplier = 3.0f * random.nextFloat() + 1.0f;
            } else if (chance >= 70) {
                speedMultiplier = 2.0f * random.nextFloat() + 1.0f;
            } else if (chance >= 50) {
                speedMultiplier = 1.0f * random.nextFloat() + 1.0f;
            }


        float baseSpeed = 400.0f;
        float maxSpeed = 800.0f;

        // The speed is scaled by a random factor from 400 to 1200: speed 2 with nextFloat 0.5
        // gives 2 times 800, 1600, before the multiplier.
        float startingSpeed = speed * ((maxSpeed) * random.nextFloat() + baseSpeed) * speedMultiplier;
        angularVelocity = startingSpeed;
        // A negative speed sets direction -1 and keeps the magnitude, so later checks compare only
        // non-negative values.
        if (angularVelocity < 0){
            spinDirection = -1f;
            angularVelocity= Math.abs(angularVelocity);
        }else {
            spinDirection = 1f;
        }

        // From 50 to 150.
        deceleration = random.nextFloat() * 100f + 50f;
        // Listener sees onSpinStart before spinning is set, with the new velocity already in
        // place.
        listener.onSpinStart();
        spinning = true;
    }


    /**
     * Speed loss uses the delta argument, while the rotation step uses the Gdx graphics delta.
     */
    private void updateSpin(float delta) {

        float deltaTime = Gdx.graphics.getDeltaTime();
        float velocity;

        lastUpdateTime =System.currentTimeMillis();
        // Stopping happens on the frame after speed falls to about zero, and notifies the listener
        // with the final segment.
        if (angularVelocity <= 0.0001f) {
            //Stop spinning
            stopSpin();
            angularVelocity = 0;
            deceleration = 0;
        } else {
            // Above 1000 deceleration grows by 0.01 percent each frame. Below 1000, any value over
            // 50 is redrawn from 20 to 80 each frame until one of 50 or less sticks. At exactly
            // 1000 neither branch runs.
            if (angularVelocity > 1000f) {
                deceleration*=1.0001f;
            } else if (angularVelocity < 1000f && deceleration > 50f) {
                deceleration = 20f + (random.nextFloat() * 60f);
            }
            velocity = angularVelocity;
            velocity -= (deceleration * delta);
            angularVelocity = velocity;
            velocity *= spinDirection;
            // Direction is applied only to the step, so angularVelocity stays a magnitude.
            dialImage.rotateBy((deltaTime * velocity));

        }
    }


    /**
     * Sets spinning false before the callback, so a listener sees the wheel as stopped.
     */
    private void stopSpin() {
        lastUpdateTime =System.currentTimeMillis();
        spinning = false;
        listener.onSpinStop(currentSegment());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        if (shadowVisible && shadowImage!=null && dialImage!=null) {
            //Offset the shadow by the dial's distance from the reference point, clamped to +-0.025 of the dial width

            float drawDistance = dialImage.getWidth();
            float xCord = getCenterX();
            float yCord = getCenterY();
            // The dial's offset from the reference, as a fraction of the bounds, times 0.1 and
            // clamped to 0.025. Width 500 and center at 250 give (250 - 300) / 500 * 0.1 = -0.01,
            // and a 400-wide dial moves the shadow by -4.
            float offsetX=((xCord -shadowReferenceX)/bounds.getWidth())*0.1f;
            float offsetY=((yCord -shadowReferenceY)/bounds.getHeight())*0.1f;
            if ((offsetX > 0.025f)) {
                offsetX = 0.025f;
            }else if ((offsetX < -0.025f)) {
                offsetX = -0.025f;
            }
            if ((offsetY > 0.025f)) {
                offsetY = 0.025f;
            }else if ((offsetY < -0.025f)) {
                offsetY = -0.025f;
            }

            // Placed relative to the dial's corner and turned with it, before the children draw.
            shadowImage.setPosition(dialImage.getX() + ((offsetX) * drawDistance),
                    dialImage.getY() + ((offsetY) * drawDistance));
            shadowImage.setRotation(dialImage.getRotation());
        }
        super.draw(batch, parentAlpha);
    }

    /**
     * Does nothing until setupDrawables has created both listeners.
     */
    public void setInputEnabled(boolean enable) {


        if (touchListener!=null && dragListener!=null  && inputEnabled !=enable) {
            inputEnabled = enable;
            if (enable) {

                addListener(touchListener);
                addListener(dragListener);
            }else {
                removeListener(touchListener);
                removeListener(dragListener);
            }

        }
    }






    /**
     * Difference between two angles in degrees, wrapped once towards the -180..180 range.
     *
     * @param current
     * @param last
     * @return
     */
    public float angleDelta(float current,float last){

        float ret= current -last;
        // 10 and 350 give -340, which becomes 20. Only one wrap is applied.
        if(ret < -180.0f)
        {
            ret  += 360.0f;
        }
        else if(ret > 180.0f)
        {
            ret  -= 360.0f;
        }

        return ret;
    }



    /**
     * Needs centerX and centerY from the current grab.
     */
    public float angleAt(float pointerX, float pointerY) {
        float angle = (float) Math.toDegrees(Math.atan2(pointerY - centerY, pointerX -centerX));

        // atan2 gives -180 to 180 degrees, so the result lies in 0 to 360: a pointer straight
        // right of center gives 180.
        return angle+180f;
    }


}
