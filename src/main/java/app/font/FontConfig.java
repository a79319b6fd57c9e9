package app.font;

import java.util.Map;

import app.base.BaseActivity;

/**
 * Font display names: the same map as BaseActivity.fontMaps (font file name without extension to
 * the name shown in the font lists), filled by MaterialConfig from the font catalogue.
 */
public class FontConfig {
    public static final Map<String, String> fontMaps = BaseActivity.fontMaps;
}
