/*
 * Loads full-screen JPEG textures from the internal textures folder by name and keeps each one for
 * reuse. Repeated requests for the same name return the same Texture object.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import app.util.NumberFormat;

import java.util.ArrayList;

/**
 * For convenient handling of various background-images
 */
public class TextureCache {

    private ArrayList<CacheEntry> entries = new ArrayList<>();

    private static class CacheEntry {

        String name;
        Texture texture;

        CacheEntry(String name, Texture texture) {
            this.name = name;
            this.texture = texture;
        }
    }

    /**
     * load the background-ressource or bring the cached one..
     */
    public Texture loadTexture(String name) {

        // Empty names yield null and leave the cache untouched.
        if (NumberFormat.isEmpty(name)) {
            return null;
        }

        // Linear search by exact name; entries are only ever added.
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).name.equals(name)) {
                return entries.get(i).texture;
            }
        }

        // A name like "sky" loads textures/sky.jpg.
        Texture texture = new Texture(Gdx.files.internal("textures/" + name + ".jpg"));

        entries.add(new CacheEntry(name, texture));
        return texture;
    }
}
