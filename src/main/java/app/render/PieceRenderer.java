/*
 * Draws a Design into two OpenGL textures: a 600x600 board for who 1 and a 260x260 knob showing
 * the goal piece for any other who. getTexture builds the bitmaps, textures, pieces sheet with its
 * atlas, asset loader and 600x600 pixel buffer on first use. It then posts a task to the GL thread
 * that redraws the chosen bitmap only when its design key has changed, and uploads it. drawTile
 * and drawOverlay compose pieces through drawPiece, which either copies atlas regions or builds a
 * filled piece in a cached temporary bitmap via applyFill. All drawing and uploads run under one
 * static lock.
 */
package app.render;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.game.BoardGenerator;
import app.game.Design;
import graphics.BitmapUtils;
import graphics.LruBitmapCache;
import app.util.NumberFormat;

/**
 * Renderiza un Design a una Texture de OpenGL
 */
 public class PieceRenderer {
    /**
     * Volatile because it is cleared and set by getTexture on the calling thread; it is cleared
     * again when any bitmap has been recycled.
     */
    private volatile boolean initialized = false;
    private volatile boolean rendering = false;
    /**
     * Static, so the GL tasks of every instance share one lock around drawing and upload.
     */
    private static Object lock = new Object();

    private Bitmap tileBitmap;
    private Bitmap overlayBitmap;

    private Bitmap piecesBitmap;

    private TextureAtlas atlas;

    private AssetBitmapLoader assetLoader;

    private Texture tileTexture;
    private Texture overlayTexture;

    /**
     * Keys of what was last drawn into tileBitmap and overlayBitmap; a matching key skips the
     * redraw and only re-uploads the existing pixels.
     */
    private String lastTileKey = "";
    private String lastOverlayKey = "";

	private LruBitmapCache bitmapCache;
    
    /**
     * Scratch buffer for applyFill, shared by the tile and the temporary piece bitmaps, which must
     * hold at most 600*600 pixels for getPixels to fit.
     */
    private int[] pixelBuffer; //600x600

    /**
     * Pinta el relleno en targetBitmap
     */
    private void applyFill(Activity theactivity, Design.Paint fill, Bitmap targetBitmap, float scale) {
        int width = targetBitmap.getWidth();
        int height = targetBitmap.getHeight();
        
        Bitmap textureBitmap = null;
        if (fill.type == Design.PaintType.TEXTURE) {
            textureBitmap = assetLoader.getAsset(theactivity, fill.texture+".jpg");
            // A missing texture image leaves the bitmap unchanged.
            if (textureBitmap == null) return;
        }
        
        // Reads the whole bitmap row by row into the start of the buffer, using the width as
        // stride.
        targetBitmap.getPixels(pixelBuffer, 0, width, 0, 0, width, height);

        int fillColorRGB = fill.color & 0x00FFFFFF; // RGB del fill
        
        for (int i = 0; i < pixelBuffer.length; i++) {
            int pixelColor = pixelBuffer[i];
            
            if (pixelColor == Color.TRANSPARENT) continue;
            
            int baseColor;
            if (fill.type == Design.PaintType.SOLID) {
                baseColor = fill.color;
            } else {
                int x = i % width;
                int y = i / width;
                // Coordinates are scaled and then wrapped, so the image tiles: x 500 at scale 1.0
                // on a 256-wide image samples column 244.
                int texX = Math.round((x * scale)) % textureBitmap.getWidth();
                int texY = Math.round((y * scale)) % textureBitmap.getHeight();
                baseColor = textureBitmap.getPixel(texX, texY);
            }
            
            // Si no es blanco puro, aplicar RGB del fill conservando el alpha del pixel
            if (pixelColor != 0xFFFFFFFF) {
                // For example, pixel 0x80123456 with fill 0xFFAA0000 becomes 0x80AA0000; only
                // opaque white pixels take the solid colour or the texture sample.
                pixelBuffer[i] = fillColorRGB | (pixelColor & 0xFF000000);
            } else {
                pixelBuffer[i] = baseColor;
            }
        }
        
        targetBitmap.setPixels(pixelBuffer, 0, width, 0, 0, width, height);
    }

    /**
     * Pinta una pieza en el canvas
     */
    private void drawPiece(Activity theactivity, Canvas canvas, int presetIndex, int startShape, Design.Surface surface, boolean isSpinner) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        final float boardSide = 600f;
        float left, top, side;
        float scale;

        BoardGenerator.Placement preset = BoardGenerator.getPreset(startShape, presetIndex);
        if (preset != null) {
            left = preset.posX;
            top = preset.posY;
            scale = preset.scale;
        } else {
            left = top = 0f;
            scale = 1.0f;
        }

        // Example: posX 0.5 with scale 0.25 gives side 150 and left 300 - 75 = 225.
        side = boardSide * scale;
        left = left * boardSide - side / 2f;
        top = top * boardSide - side / 2f;

        // The knob ignores the placement and fills its whole 260x260 bitmap, but the preset scale
        // still feeds scaleDetail.
        if (isSpinner) {
            side = 260f;
            top = 0f;
            left = 0f;
        }

        // Unpainted pieces and shapes that isSpecial rejects are copied straight from their plain
        // region; shape 7, for example, uses "p07".
        if (surface.paint == null || !BoardGenerator.isSpecial(surface.shape)) {
            // pieza sin relleno: se copia tal cual
            final Rect srcBloc = findRegion(NumberFormat.format("p%02d", surface.shape));
            final Rect dstRect = new Rect(Math.round(left), Math.round(top), Math.round(left + side), Math.round(top + side));
            canvas.drawBitmap(piecesBitmap, srcBloc, dstRect, paint);
        } else {
            // pieza con relleno: base, relleno y capa superior en un bitmap temporal
            Rect blockRegion = findRegion(NumberFormat.format("p%02db", surface.shape)); //pXXb
            if (blockRegion == null) return; //esto no debería pasar!
            // Temporary bitmaps are cached by region size, so shapes with equal-sized regions
            // reuse one bitmap, which is erased before each use.
            final String cacheName = "cache."+blockRegion.width()+"."+blockRegion.height();
            Bitmap tempBitmap = bitmapCache.get(cacheName);
            if (tempBitmap == null) {
                tempBitmap = BitmapUtils.createBitmap(blockRegion.width(), blockRegion.height(), Bitmap.Config.ARGB_8888);
                bitmapCache.put(cacheName, tempBitmap);
            }
            tempBitmap.eraseColor(Color.TRANSPARENT);
            final Canvas tempCanvas = new Canvas(tempBitmap);
            final Rect srcBloc = findRegion(NumberFormat.format("p%02db", surface.shape));
            final Rect dstBloc = new Rect(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());
            tempCanvas.drawBitmap(piecesBitmap, srcBloc, dstBloc, paint);
            // Relates temporary-bitmap pixels to board pixels so the texture grain matches the
            // tile's; scale 0.25 with a 300-wide region gives 0.5.
            float scaleDetail = scale * (boardSide / blockRegion.width());
            applyFill(theactivity, surface.paint, tempBitmap, scaleDetail);
            // The "s" region is drawn after the fill, so it keeps its own colours.
            final Rect srcFBloc = findRegion(NumberFormat.format("p%02ds", surface.shape));
            final Rect dstFBloc = new Rect(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());
            tempCanvas.drawBitmap(piecesBitmap, srcFBloc, dstFBloc, paint);
            final Rect destRect = new Rect(Math.round(left), Math.round(top), Math.round(left + side), Math.round(top + side));
            // A null source rect draws the whole temporary bitmap, stretched into the piece's
            // place.
            canvas.drawBitmap(tempBitmap, null, destRect, paint);
        }
    }

    /**
     * Pinta overlayBitmap
     */
    private void drawOverlay(Activity theactivity, Design design) {
        overlayBitmap.eraseColor(Color.TRANSPARENT);
        final Canvas canvas = new Canvas(overlayBitmap);
        Design.Surface surface = design.goal;
        // Preset 0 is the goal's placement, which isSpinner then replaces with the full overlay.
        drawPiece(theactivity, canvas, 0, design.start.shape, surface, true);
    }

    /**
     * Pinta en fondo
     */
    private void drawTile(Activity theactivity, Design design) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        // e.g. shape 3 gives "t03"; the "b" region is filled, then the "r" region is drawn over it
        // unfilled.
        String typeName = NumberFormat.format("t%02d", design.start.shape);
        // Erasing first keeps the previous design from showing through transparent parts of the
        // new regions.
        tileBitmap.eraseColor(Color.TRANSPARENT);
        final Canvas bgBackCanvas = new Canvas(tileBitmap);
        Rect bg = findRegion(typeName + "b");
        bgBackCanvas.drawBitmap(piecesBitmap, bg, new Rect(0, 0, 600, 600), paint);
        // The start paint recolours what has been drawn so far, at scale 1 because the tile is
        // board-sized.
        applyFill(theactivity, design.start.paint, tileBitmap, 1.0f);

        Rect fg = findRegion(typeName + "r");
        bgBackCanvas.drawBitmap(piecesBitmap, fg, new Rect(0, 0, 600, 600), paint);

        // The goal uses preset 0 and slots 0..2 use presets 1..3, so slots needs at least
        // three entries.
        drawPiece(theactivity, bgBackCanvas, 0, design.start.shape, design.goal, false);
        drawPiece(theactivity, bgBackCanvas, 1, design.start.shape, design.slots[0], false);
        drawPiece(theactivity, bgBackCanvas, 2, design.start.shape, design.slots[1], false);
        drawPiece(theactivity, bgBackCanvas, 3, design.start.shape, design.slots[2], false);
    }

    /**
     * Reserva el buffer de pixeles, reintentando con garbage collection si falta memoria
     */
    private void allocateBuffers() {
        // Si ya hay buffer del tamaño correcto, reutilizarlo
        if (pixelBuffer != null && pixelBuffer.length == 600 * 600) {
            return;
        }
        
        // Intentar asignación con recuperación de OOM
        final int MAX_ATTEMPTS = 10;
        // Up to 10 attempts, with a GC before and after pauses of 10, 60, 110 up to 460 ms; if all
        // fail, the method returns without a buffer.
        for (int attempt = 0; attempt < MAX_ATTEMPTS; attempt++) {
            try {
                pixelBuffer = new int[600 * 600];
                return; // Éxito
            } catch (OutOfMemoryError e) {
                System.gc();
                
                // Pausas progresivas
                try {
                    Thread.sleep(10 + (attempt * 50));
                } catch (Exception sleepException) {
                    // Ignorar interrupciones
                }
                System.gc();
            }
        }
    }
    
    private Rect findRegion(String name) {
        // Atlas regions are in pixels of pieces.png, which is loaded separately as piecesBitmap,
        // so the Rect indexes that bitmap; an unknown name gives null.
        TextureAtlas.AtlasRegion r = atlas.findRegion(name);
        if (r!=null) {
            int w = r.getRegionWidth();
            int x = r.getRegionX();
            int h = r.getRegionHeight();
            int y = r.getRegionY();
            return new Rect(x, y, x + w, y + h);
        } else {
            return null;
        }

    }
    
    public Texture getTexture(Activity activity, Design design, int who) {
        // A missing or empty design returns null without drawing.
        if (design==null || design.isEmpty()) {
            return null;
        }

        // If any bitmap has been recycled, the setup below runs again and replaces every object.
        if (initialized) {
            if (tileBitmap != null && tileBitmap.isRecycled()) {
                initialized = false;
            }
            if (overlayBitmap != null && overlayBitmap.isRecycled()) {
                initialized = false;
            }
            if (piecesBitmap != null && piecesBitmap.isRecycled()) {
                initialized = false;
            }
        }



        if (!initialized) { // Crear bitmaps y textures (solo la primera vez)
            try {
                tileBitmap = BitmapUtils.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
                tileTexture = new Texture(tileBitmap.getWidth(), tileBitmap.getHeight(), Pixmap.Format.RGBA8888);
                tileTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

                overlayBitmap = BitmapUtils.createBitmap(260, 260, Bitmap.Config.ARGB_8888);
                overlayTexture = new Texture(overlayBitmap.getWidth(), overlayBitmap.getHeight(), Pixmap.Format.RGBA8888);
                overlayTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

                piecesBitmap = BitmapUtils.loadBitmap(activity, "images/pieces.png");

                atlas = new TextureAtlas(Gdx.files.internal("images/pieces.atlas"));

                assetLoader =  new AssetBitmapLoader();
                assetLoader.loadAssetList(activity);

				
                bitmapCache = new LruBitmapCache(99, 99);				

                allocateBuffers();

                // Resetear caches
                lastTileKey = "";
                lastOverlayKey = "";
                initialized = true;
            } catch (Exception e) {
                // Nothing is drawn, and the next call tries the setup again.
                return null;
            }
        }

        

        // Ejecutar pintado en thread de OpenGL
        Gdx.app.postRunnable(new Runnable() {
           @Override
           public void run() {
                // Drawing and upload happen later on the GL thread, so the texture returned below
                // keeps its old contents until this task runs; the static lock keeps these tasks
                // from overlapping across instances.
                synchronized (lock) {
                    rendering = true;
                    Bitmap bitmap;
                    Texture texture;
                    if (who == 1) {
                        // The board depends on the whole design, so its key is the serialised
                        // design; the knob depends only on the goal, so its key is the goal's
                        // text.
                        String currentKey = design.serialize();
                        if (!currentKey.equals(lastTileKey)) {
                            drawTile(activity, design);
                            lastTileKey = currentKey;
                        }
                        bitmap = tileBitmap;
                        texture = tileTexture;
                    } else {
                        String currentKey = design.goal.toText();
                        if (!currentKey.equals(lastOverlayKey)) {
                            drawOverlay(activity, design);
                            lastOverlayKey = currentKey;
                        }
                        bitmap = overlayBitmap;
                        texture = overlayTexture;
                    }
    
                    // Subir bitmap a textura
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getTextureObjectHandle());
                    // Uploads the full bitmap as level 0, replacing the contents the Texture was
                    // created with.
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                    rendering = false;
                }
           }
        });
        
        // Devolver la textura; su contenido se actualiza en el thread de OpenGL
        if (who==1) {
            return tileTexture;
        } else {
            return overlayTexture;
        }
    }    
    
}
