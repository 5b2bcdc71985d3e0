/*
 * Declares a class with no fields or methods of its own.
 */
package nl.jaldatix.tagmanager;

public class ContainerHolderSingleton {
}
