/*
 * ServerManagedPolicy passes each preference's name as the key and reads a value back only under
 * the name it was stored with.
 */
package com.galvizo.wakevoice.deskclock.play;

import java.security.GeneralSecurityException;

/** Hides the stored licence responses from a reader of the preference file. */
public interface Obfuscator {

    String obfuscate(String original, String key);

    /** Throws when the text was not made by this obfuscator for this key (tampered or foreign). */
    String unobfuscate(String obfuscated, String key) throws GeneralSecurityException;
}
