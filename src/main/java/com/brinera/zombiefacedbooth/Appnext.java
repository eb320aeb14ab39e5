/*
 * Declares a class whose only member is a field of its own type.
 */
package com.brinera.zombiefacedbooth;

public class Appnext {

    /**
     * Starts as null, since no initializer or constructor here assigns it.
     */
    Appnext appnext;

}
