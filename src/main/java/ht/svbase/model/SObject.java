package ht.svbase.model;

/**
 * An object of the scene known by a native id and a name.
 */
public interface SObject {

    int getID();

    String getName();
}
