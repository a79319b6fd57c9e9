package f.g.b.f.a.f;

/**
 * Stand-in (no counterpart): a short library name under which app.rate.PlaceholderTag is declared. The tag declares no
 * members, so this type has none to implement.
 */
public interface a<T> {
}
