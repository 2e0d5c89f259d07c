package s4;

/**
 * The one "no value" result: what a block returns when it has nothing to give back.
 */
public final class j_2 {
    public static final j_2 a = new j_2();

    private j_2() {
    }
}
