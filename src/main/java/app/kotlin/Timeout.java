package app.kotlin;

/**
 * The time limit of a source or sink.
 */
public class Timeout {
}
