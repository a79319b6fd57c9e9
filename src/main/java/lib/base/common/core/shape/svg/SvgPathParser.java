package lib.base.common.core.shape.svg;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

/** Turns SVG path data (the "d" attribute of a shape file) into a Path, with androidx's PathParser. */
public class SvgPathParser {
    public Path parse(String pathData) {
        return PathParser.createPathFromPathData(pathData);
    }

    public Path parsePath(String pathData) {
        return parse(pathData);
    }
}
