/*
 * InputSource that delegates each openStream call to viewer.openArchiveStream, so every read of
 * the archive gets whatever stream the viewer opens at that moment.
 */
package com.obvifen.zippo;

import com.obvifen.zippo.source.InputSource;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input source reading the archive of the viewer's intent.
 */

class ViewerStreamSource implements InputSource {
    final ZippoViewerActivity viewer;

    ViewerStreamSource(ZippoViewerActivity viewer) {
        this.viewer = viewer;
    }

    @Override
    public InputStream openStream() throws IOException {
        return viewer.openArchiveStream();
    }
}
