/*
 * Supplies archive bytes as an InputStream that an implementation opens on request.
 */
package com.obvifen.zippo.source;

import java.io.IOException;
import java.io.InputStream;

public interface InputSource {
    public InputStream openStream() throws IOException;
}
