/*
 * Wraps an icon name and asset path through a two-argument constructor with an empty body.
 */
package app.resource.icon;

public class IconResource {
    public IconResource(String name, String path) {
    }
}
