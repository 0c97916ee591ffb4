package nl.nordetix.config;

/**
 * A value that the Configurable classes store as one String. An implementing class also gives a
 * public constructor taking that String, which rebuilds the value.
 */
public interface StringSerializable {

    String serialize();
}
