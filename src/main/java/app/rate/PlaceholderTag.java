/*
 * Empty class whose only content is the interface it implements.
 */
package app.rate;

public class PlaceholderTag implements f.g.b.f.a.f.a<Object> {

}
