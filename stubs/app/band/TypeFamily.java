// Stands in for the UI toolkit's font weights, one per kind of text.
package app.band;

public final class TypeFamily {
    public static final TypeFamily display = new TypeFamily(600);
    public static final TypeFamily headline = new TypeFamily(700);
    public static final TypeFamily body = new TypeFamily(400);
    public static final TypeFamily small = new TypeFamily(500);
    public static final TypeFamily label = new TypeFamily(500);

    final int weight;

    private TypeFamily(int weight) {
        this.weight = weight;
    }
}
