/*
 * Loads images from the assets' textures folder as Android bitmaps, optionally scaled to a square
 * size, and caches them in an LruBitmapCache keyed by name and size. loadAssetList must run before
 * getAsset, because it creates the cache that getAsset passes to the static loadScaledAsset.
 * getAsset always asks for the unscaled image.
 */
package app.render;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;

import display.DisplayUtils;
import graphics.BitmapUtils;
import graphics.LruBitmapCache;

public class AssetBitmapLoader {
	
	private  int iFl__Asset_Records;
	private  int iFl__Asset_TextureSize;
	private  LruBitmapCache oFl__Asset_Cache=null;
	private  ArrayList<String> sFl__Asset_Files=new ArrayList<String>();
	
	
	public AssetBitmapLoader() {
        
		iFl__Asset_Records=0;
		iFl__Asset_TextureSize=0;
		oFl__Asset_Cache=null;
	}	
	
	// Carga un asset de "textures" escalado a asset_size (0 = sin escalar), usando la caché
	public static Bitmap loadScaledAsset(final Activity activity, final LruBitmapCache aFl__Cache, final String asset_name, final int asset_size) {
		Bitmap new_asset=null;
		// For example, "wood.jpg" at size 0 gives "ASSET_wood.jpg_0", so one file asked for at two
		// sizes takes two cache entries.
		String key = "ASSET_"+asset_name+"_"+asset_size;
		
		new_asset= aFl__Cache.get(key);
		// A recycled bitmap still in the cache counts as missing and is loaded again.
		if (new_asset==null || new_asset.isRecycled()) {
            Bitmap loaded_asset = BitmapUtils.loadTextureBitmap(activity,"textures" + File.separator + asset_name);
            if (loaded_asset==null) return null; 
			if (asset_size==0) {
				new_asset=loaded_asset;
			} else {
				int retry=0;
				boolean keepTrying=true;
				// Scaling is tried up to 10 times, with a GC and a pause of 100+retry ms after
				// each OutOfMemoryError; if all fail, null is returned and nothing is cached.
				while (keepTrying && (retry<10)) {	   			
					try {
						new_asset = Bitmap.createScaledBitmap(loaded_asset, asset_size,asset_size,true);
						if (new_asset != null) {
							keepTrying = false;
						}
					} catch (OutOfMemoryError e) {
						try {
							System.gc();
							Thread.sleep(100+retry);
						} catch (Exception e2) {}
					}
					retry++;
				}
			}
			if (new_asset!=null) {
				aFl__Cache.put(key, new_asset);
			}
		}	    	
		return new_asset;
	}	   	
	
	public void loadAssetList(Activity activity) {
			iFl__Asset_TextureSize = (int) DisplayUtils.dpToPx(activity, 13.0f);
	        oFl__Asset_Cache = new LruBitmapCache(100, 100);
			try {
	            String textures[] = activity.getAssets().list("textures");
	            for (String nextAsset : textures) {
	            	sFl__Asset_Files.add(nextAsset);
	            }
	        } catch (Exception e) {}
	        iFl__Asset_Records=sFl__Asset_Files.size();
	}  	
	       
    public synchronized Bitmap  getAsset(Activity activity, String nextAssetFile) {
    	return loadScaledAsset(activity, oFl__Asset_Cache, nextAssetFile, 0);
    }	
    
	
}
