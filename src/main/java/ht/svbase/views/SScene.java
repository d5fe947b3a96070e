package ht.svbase.views;

/**
 * The scene shown by a model view. It holds no state on the Java side yet.
 */
public class SScene {
}
