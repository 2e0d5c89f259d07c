/*
 * fail always throws NullPointerException, because throwing null raises one.
 */
package app.stub;

public final class ThrowingStub {
    public ThrowingStub() {
    }

    public final void fail() {
        throw null;
    }
}
