/*
 * Live wallpaper service that hands out a new NebulaWallpaperEngine, tied to this service, for
 * each engine requested.
 */
package com.garvivo.nebulander;

import android.service.wallpaper.WallpaperService;

import lib.wallpaper.service.base.BaseWallpaperService;

public class LWPService extends BaseWallpaperService {

	@Override
	public WallpaperService.Engine onCreateEngine() {		
		return new NebulaWallpaperEngine(this);
	}

}
