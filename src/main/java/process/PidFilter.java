/*
 * Filename filter that accepts only names made entirely of ASCII digits, such as "1234", and
 * rejects "self" or an empty name.
 */
package process;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public final class PidFilter implements FilenameFilter {
    public Pattern pattern = Pattern.compile("^[0-9]+$");

    @Override
    public boolean accept(File filename, String name) {
        return this.pattern.matcher(name).matches();
    }
}
