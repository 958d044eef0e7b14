/*
 * Answers whether a keyed item of a given kind is unlocked and what it costs, caching one entry
 * per kind and key. Lookups go through find. On a miss, find derives the value (tier reward for
 * kind 1, texture price for kind 3, glass price for kind 4) and reads the persisted flag from
 * libGDX Preferences. unlock writes the flag and updates the cached entry.
 */
package app.game;

import com.badlogic.gdx.Preferences;

import java.util.ArrayList;

/**
 * Almacenamiento de recompensas y precios de niveles y objetos.
 */
public class ProgressStore {

	private class Unlock {
		int type;
		String key;
		boolean unlocked;
		int value;

		Unlock(int type, String key, boolean unlocked, int value) {
			this.type = type;
			this.key = key;
			this.unlocked = unlocked;
			this.value = value;
		}
	}

	private final Preferences prefs;
	private ArrayList<Unlock> entries;

	public ProgressStore(Preferences prefs) {
		entries = new ArrayList<>();
		this.prefs = prefs;
	}

	/**
	 * Kind 2 is always unlocked, and any item whose derived value is 0 is unlocked without reading
	 * preferences.
	 */
	public boolean isUnlocked(int kind, String key) {
		if (kind == 2) {
			return true;
		}

		Unlock entry = find(kind, key);
		return (entry == null ? true : entry.unlocked);
	}

	/**
	 * Persists the flag first, then updates the cache, so later isUnlocked calls see the change
	 * without rereading preferences.
	 */
	public void unlock(int kind, String key) {
		saveFlag(kind, key);

		Unlock entry = find(kind, key);
		if (entry != null) {
			entry.unlocked = true;
		}
	}

	public int getValue(int kind, String key) {
		if (kind == 2) {
			return 0;
		}

		Unlock entry = find(kind, key);
		return (entry == null ? 0 : entry.value);
	}

	/**
	 * Entries are never removed, so each kind and key reads preferences at most once. For kind 1,
	 * the key must be numeric because it is parsed as the tier.
	 */
	private Unlock find(int type, String key) {
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).type == type && entries.get(i).key.equals(key)) {
				return entries.get(i);
			}
		}

		int value = 0;
		if (type == 1) {
			value = BoardGenerator.rewardForTier(Integer.parseInt(key));
		} else if (type == 3) {
			value = WordLists.getPrice(1, key);
		} else if (type == 4) {
			value = WordLists.getPrice(2, key);
		}

		boolean unlocked = (value == 0 ? true : loadFlag(type, key));
		Unlock entry = new Unlock(type, key, unlocked, value);
		entries.add(entry);
		return entry;
	}

	/**
	 * For kind 3 and key 'mat00', the preference key is 'obj_bgt_3_mat00'. A missing preference
	 * reads as locked.
	 */
	private boolean loadFlag(int type, String key) {
		return prefs.getBoolean("obj_bgt_" + type + "_" + key, false);
	}

	private void saveFlag(int type, String key) {
		prefs.putBoolean("obj_bgt_" + type + "_" + key, true).flush();
	}
}
