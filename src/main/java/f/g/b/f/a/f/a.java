package f.g.b.f.a.f;

/**
 * A short library name under which app.rate.PlaceholderTag is declared. The tag declares no
 * members, so this type has none to implement.
 */
public interface a<T> {
}
