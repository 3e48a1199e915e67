package com.mobile.onelocker.util;

import java.io.File;
import java.io.FileFilter;

/**
 * File filter accepting readable files whose names are all digits
 */
final class NumericFileFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            // The whole name must be digits: "123" passes, "12a" and an empty name do not.
            return file.canRead() && file.getName().matches("\\d+");
        }
}
