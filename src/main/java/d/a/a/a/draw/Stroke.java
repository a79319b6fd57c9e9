/*
 * Plain value holder for one finished stroke: its Path, its width, and whether it was drawn by
 * hand, copied or erased. Shape types can be passed to the setter, but only mode, width and path
 * can be read back.
 */
package d.a.a.a.draw;

import android.graphics.Path;

public class Stroke {
    public enum EditMode {
        HAND,
        COPY,
        ERASER
    }

    public enum ShapeType {
        HAND_WRITE,
        ARROW,
        LINE,
        FILL_CIRCLE,
        HOLLOW_CIRCLE,
        FILL_RECT,
        HOLLOW_RECT
    }

    public EditMode mode;
    public float width;
    public Path path;

    public Stroke() {
    }

    public Path getPath() {
        return path;
    }

    public EditMode getMode() {
        return mode;
    }

    public float getWidth() {
        return width;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public void setMode(EditMode mode) {
        this.mode = mode;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setShapeType(ShapeType shapeType) {
        // the shape type is not stored
    }
}
