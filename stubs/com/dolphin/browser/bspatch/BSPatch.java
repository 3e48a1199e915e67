/*
 * Stand-in for the maker's native bspatch binding (not available here): rebuilds newFile from
 * oldFile and a bsdiff patch with the Java bspatch of io.sigpipe:jbsdiff. Returns 0 on success,
 * 1 on failure.
 */
package com.dolphin.browser.bspatch;

import android.util.Log;

import com.mobile.client.StreamUtils;

import io.sigpipe.jbsdiff.Patch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class BSPatch {

    private BSPatch() {
    }

    public static int applyBSPatch(String oldFile, String newFile, String patchFile) {
        OutputStream out = null;
        try {
            byte[] oldBytes = readAll(new File(oldFile));
            byte[] patchBytes = readAll(new File(patchFile));
            out = new FileOutputStream(newFile);
            Patch.patch(oldBytes, patchBytes, out);
            out.close();
            out = null;
            return 0;
        } catch (Exception e) {
            Log.w("BSPatch", "patch failed", e);
            new File(newFile).delete();
            return 1;
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream((int) file.length());
            StreamUtils.copy(in, buffer);
            return buffer.toByteArray();
        } finally {
            in.close();
        }
    }
}
