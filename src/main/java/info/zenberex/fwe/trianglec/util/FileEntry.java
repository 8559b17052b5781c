/*
 * Checked exception whose two constructors only pass an optional message to Exception.
 */
package info.zenberex.fwe.trianglec.util;

@SuppressWarnings("serial")
public class FileEntry extends Exception {
    public FileEntry() {
        super();
    }

    public FileEntry(String message) {
        super(message);
    }
}
