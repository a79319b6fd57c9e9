/*
 * Declares an empty class that has no members of its own.
 */
package app.option.crop;

public class CropPlaceholder {
}
