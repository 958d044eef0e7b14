/*
 * Holds every asset the game draws or plays: atlases, the background and workshop textures, the
 * sounds and the ScreenLayout. It also serves as the WorldView that dialogs use to reach the ui
 * atlas and the layout. loadAll fills the fields in a fixed order and calls context.syncHost
 * before each group of loads. Until loadAll has run, the public fields are null and the lookups
 * fail. Spinner atlases load later, one per id on first request, and backgrounds are swapped on
 * demand, with the old texture disposed.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.privacy.WorldView;
import app.ui.ScreenLayout;
import app.util.NumberFormat;

/**
 * Recursos.
 */
public class Level implements WorldView {

    public ScreenLayout layout;
    public TextureAtlas uiAtlas;
    public TextureAtlas particlesAtlas;
    public TextureAtlas backsAtlas;
    public TextureAtlas langsAtlas;
    public TextureAtlas appsAtlas;
    public TextureRegion backRegion, workshopRegion;
    public Texture backTexture, workshopTexture;
    public TextureAtlas wheelAtlas;
    /**
     * One slot per wheel level, indexed by spinner id minus one; a null entry means that atlas is
     * not loaded yet.
     */
    public TextureAtlas[] spinnerAtlases;
    public TextureAtlas piecesAtlas;
    public TextureCache textureCache;
    public Sound changeSound;
    public Sound chatSound;
    public Sound wheelSound;
    public Sound wheelOkSound;
    public Sound bellSound;
    public Sound badSound1;
    public Sound badSound2;
    public Sound tickSound;
    public Sound hintSound;
    public Sound applauseSound;
    public Sound buttonSound;
    public Sound coinSound;
    public Sound noSound;
    private Pixmap pixmap = null;

    /**
     * Supplies the settings read by the spinner lookup and the syncHost calls made during loadAll.
     */
    private final GameContext context;

    public Level(GameContext context) {
        this.context = context;
    }

    /**
     * An empty tag or an unknown region falls back to "en". This returns null if "en" is missing
     * too. It needs loadAll first.
     */
    public TextureRegion findLangRegion(String langTag) {
        if (NumberFormat.isEmpty(langTag)) {
            langTag = "en";
        }

        TextureAtlas.AtlasRegion region = langsAtlas.findRegion(langTag);

        if (region == null) {
            region = langsAtlas.findRegion("en");
        }

        return region;
    }

    /**
     * For example, a saved spinner of 1000, written by Settings.saveCurrentDesign for a custom
     * set, falls outside the range unless levels has that many entries, and then shows spinner 1.
     */
    public TextureAtlas getCurrentSpinnerAtlas() {
        int spinnerId = context.getSettings().spinner;
        // Settings outside 1..levels.length use spinner 1.
        if (spinnerId <= 0 || spinnerId > WheelLevels.levels.length) {
            spinnerId = 1;
        }

        return getSpinnerAtlas(spinnerId);
    }

    /**
     * Ids are 1-based and loaded lazily once. Id 3 loads "images/spinner03.atlas" into index 2.
     * The cache array exists only after loadAll.
     */
    public TextureAtlas getSpinnerAtlas(int spinnerId) {
        if (spinnerId < 1 || spinnerId > WheelLevels.levels.length) {
            spinnerId = 1;
        }

        // Ids run from 1 while the array runs from 0, so id 1 uses slot 0.
        int arrayIndex = spinnerId - 1;

        if (spinnerAtlases[arrayIndex] == null) {
            // The atlas is kept in the array for later calls, and nothing here disposes it.
            spinnerAtlases[arrayIndex] = new TextureAtlas(
                    Gdx.files.internal(NumberFormat.format("images/spinner%02d.atlas", spinnerId)));
        }

        return spinnerAtlases[arrayIndex];
    }

    public void loadBackground(int bkIndex) {
        // Index 0 or below keeps the current background. Index 4 loads "images/back04.jpg".
        if (bkIndex > 0) {
            // The screen that showed the old one is rebuilt around the new region.
            if (backTexture != null) backTexture.dispose();
            backTexture = loadTexture(NumberFormat.format("images/back%02d.jpg", bkIndex));
            // Linear filtering smooths the image when it is scaled to the screen size.
            backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            backRegion = new TextureRegion(backTexture);
        }
    }

    private Texture loadTexture(String path) {
        return new Texture(Gdx.files.internal(path));
    }

    /**
     * Must run before the find and spinner lookups, which use the fields set here.
     */
    public void loadAll() {
        context.syncHost();
        uiAtlas = new TextureAtlas(Gdx.files.internal("images/uicontrols.atlas"));

        context.syncHost();
        backsAtlas = new TextureAtlas(Gdx.files.internal("images/backs.atlas"));

        context.syncHost();
        langsAtlas = new TextureAtlas(Gdx.files.internal("images/langs.atlas"));

        context.syncHost();
        particlesAtlas = new TextureAtlas(Gdx.files.internal("images/particles.atlas"));

        context.syncHost();
        appsAtlas = new TextureAtlas(Gdx.files.internal("images/quarzoapps.atlas"));

        context.syncHost();
        wheelAtlas = new TextureAtlas(Gdx.files.internal("images/wheel.atlas"));

        context.syncHost();
        piecesAtlas = new TextureAtlas(Gdx.files.internal("images/pieces.atlas"));

        // Sized to the level count, with every entry null until getSpinnerAtlas fills it.
        spinnerAtlases = new TextureAtlas[WheelLevels.levels.length];

        // Created after the atlases, in the same pass, so nothing reads it before loadAll.
        textureCache = new TextureCache();

        context.syncHost();
        // The workshop texture is loaded once here, unlike the back textures, which loadBackground
        // replaces.
        workshopTexture = loadTexture("images/backworkshop.jpg");
        workshopTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        workshopRegion = new TextureRegion(workshopTexture);

        context.syncHost();
        // The layout is built only after the atlases and textures, and init takes the context.
        layout = new ScreenLayout();
        layout.init(context);

        context.syncHost();
        // libGDX Sound loads each whole file into memory, so every effect is ready to play without
        // delay.
        applauseSound = loadSound("sounds/applause.wav");
        badSound1 = loadSound("sounds/bad1.wav");
        badSound2 = loadSound("sounds/bad2.wav");
        bellSound = loadSound("sounds/bell.wav");
        buttonSound = loadSound("sounds/button.wav");
        chatSound = loadSound("sounds/chat.wav");
        coinSound = loadSound("sounds/coinadd.wav");
        hintSound = loadSound("sounds/hint.wav");
        noSound = loadSound("sounds/no.wav");
        tickSound = loadSound("sounds/tick.wav");
        changeSound = loadSound("sounds/change01.wav");
        wheelSound = loadSound("sounds/wheel.wav");
        wheelOkSound = loadSound("sounds/wheelok.wav");
    }

    private Sound loadSound(String path) {
        return Gdx.audio.newSound(Gdx.files.internal(path));
    }

    /**
     * Null until loadAll has run; ConsentDialog reaches it through the WorldView interface.
     */
    @Override
    public TextureAtlas getUiAtlas() {
        return uiAtlas;
    }

    /**
     * Null until loadAll has run; dialogs take their padding and cell sizes from it.
     */
    @Override
    public ScreenLayout getScreenLayout() {
        return layout;
    }

    public TextureRegion findRegion(String name) {
        // Null when uiAtlas has no region of that name.
        return uiAtlas.findRegion(name);
    }
}
