package lib.wallpaper.service.base;

import android.service.wallpaper.WallpaperService;

/**
 * Stand-in for the wallpaper library's base service, which can't be had here: a plain
 * WallpaperService whose subclass creates the engine.
 */
public abstract class BaseWallpaperService extends WallpaperService {
}
