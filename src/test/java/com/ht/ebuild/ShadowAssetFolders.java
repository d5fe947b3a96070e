package com.ht.ebuild;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * The assets as a device lists them, for the tests and the start: Robolectric lists a file of an
 * asset folder among the root's names by its path ("Fonts/HT_bold.ttf"), where a device lists the
 * folder ("Fonts"). Registered in robolectric.properties.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class ShadowAssetFolders extends ShadowArscAssetManager14 {

	@Implementation(minSdk = 34)
	protected static String[] nativeList(long ptr, String path) throws IOException {
		String[] names = ShadowArscAssetManager10.nativeList(ptr, path);
		if (names == null) {
			return null;
		}
		Set<String> listed = new LinkedHashSet<String>();
		for (String name : names) {
			listed.add(name.contains("/") ? name.substring(0, name.indexOf('/')) : name);
		}
		return listed.toArray(new String[0]);
	}
}
