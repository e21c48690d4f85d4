/*
 * Accepts a file whose name contains, anywhere, a run of 32 consecutive digits or lowercase
 * letters. A run of 31 does not count, and an uppercase letter breaks a run.
 */
package app.clean.model;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PatternFilenameFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String filename) {
        Pattern pattern = Pattern.compile("[\\da-z]{32}");
        Matcher matcher = pattern.matcher(filename);
        return matcher.find();
    }
}
