package rh;

/**
 * rx.functions.Action1 under its shrunk name: a step run on one value. It is a functions.Action,
 * so both the list helpers and rx subscribers take it.
 */
public interface b_2<T> extends functions.Action<T> {
}
